/*
 * List adapter for venue types that shows each placeName in the search-screen row layout. getCount
 * treats a null list as empty, but getItem and getView index the list directly.
 */
package com.landetra.taohuichang.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landetra.taohuichang.R;
import com.landetra.taohuichang.search.Model.PlaceModel;

import java.util.List;

/**
 * 场馆类型列表
 */
public class PlaceModelAdapter extends BaseAdapter {

	private Context mContext;
	private List<PlaceModel> list;

	public PlaceModelAdapter(Context context, List<PlaceModel> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_screen, null);
			// The check icon is hidden once, when the row is inflated; recycled rows keep it
			// hidden because nothing here shows it again.
			convertView.findViewById(R.id.iv_ischecked).setVisibility(View.GONE);
		}
		((TextView) convertView.findViewById(R.id.tv_item_name)).setText(list.get(position).getPlaceName());
		return convertView;
	}
}
