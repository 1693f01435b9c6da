/*
 * Binds area name strings to list rows and paints the selected row white and the other rows light
 * grey. The pattern matches the detail adapter: cached child views in a ViewHolder, and a selected
 * index set through setSelectItem. There is no refresh method, so the list given to the
 * constructor is the one shown.
 */
package com.landetra.taohuichang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landetra.taohuichang.R;
import com.landetra.taohuichang.utils.StringUtils;

import java.util.List;

/**
 * 地区选择getView方法adapter
 */
public class AreaFragmentAdapter extends BaseAdapter {
	private List<String> areaList;
	private Fragment fragment;
	private LayoutInflater mLayoutInflater;
	/**
	 * -1 matches no row until a selection is made.
	 */
	private int selectItem = -1;

	public AreaFragmentAdapter(Fragment fragment, List<String> areaList) {
		this.areaList = areaList;
		this.fragment = fragment;
		this.mLayoutInflater = (LayoutInflater) fragment.getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The list must be non-null here, because a null list is not checked in this method.
		return areaList.size();
	}

	@Override
	public Object getItem(int position) {
		return areaList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder = null;
		if (view == null) {
			view = mLayoutInflater.inflate(R.layout.area_fragment_item, null);
			holder = new ViewHolder();
			holder.areaTV = (TextView) view
					.findViewById(R.id.area_fragment_item_textViewId);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		if (areaList != null) {
			holder.areaTV.setText(StringUtils
					.valueOf(areaList.get(position)));
		}
		// The else branch resets recycled rows so that an earlier highlight does not carry over.
		if (position == selectItem) {
			view.setBackgroundColor(Color.WHITE);
		} else {
			view.setBackgroundColor(Color.parseColor("#f4f4f8"));
		}

		return view;
	}

	public final class ViewHolder {
		public TextView areaTV;
	}

	/**
	 * Only stores the index. The caller must notify the list for the row colours to change.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}
}
