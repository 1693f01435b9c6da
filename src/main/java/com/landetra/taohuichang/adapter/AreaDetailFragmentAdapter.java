/*
 * Binds Poi entries to list rows that show each entry's name, with one selected row drawn on
 * white, in green text and with a check icon. The fragment's activity supplies the inflater.
 * refresh swaps in a new list and redraws. setSelectItem only stores the highlighted index, so the
 * caller has to trigger the redraw.
 */
package com.landetra.taohuichang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landetra.taohuichang.R;
import com.landetra.taohuichang.model.Poi;
import com.landetra.taohuichang.utils.StringUtils;

import java.util.List;

public class AreaDetailFragmentAdapter extends BaseAdapter {
	private Fragment fragment;
	private LayoutInflater mLayoutInflater;
	private List<Poi> adList;
	/**
	 * -1 matches no position, so no row is highlighted until setSelectItem is called.
	 */
	private int selectItem = -1;

	public AreaDetailFragmentAdapter(Fragment fragment, List<Poi> adList) {
		this.adList = adList;
		this.fragment = fragment;
		this.mLayoutInflater = (LayoutInflater) fragment.getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void refresh(List<Poi> adList) {
		this.adList = adList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null or empty list gives zero rows, so getView is never called in that case.
		return adList != null && adList.size() > 0 ? adList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return adList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder = null;
		// A new row view is inflated only when no recycled view is passed in. The child lookups
		// are cached in the tag and reused from then on.
		if (view == null) {
			view = mLayoutInflater.inflate(R.layout.area_detail_fragment_item,
					null);
			holder = new ViewHolder();
			holder.adTV = (TextView) view
					.findViewById(R.id.area_detail_fragment_item_textViewId);
			holder.checkIV = (ImageView) view
					.findViewById(R.id.area_detail_fragment_item_imageViewId);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		if (adList != null) {
			holder.adTV.setText(StringUtils.valueOf(adList.get(position)
					.getName()));
		}
		// Both branches set the background, the text colour and the icon, because a recycled view
		// still carries the look of the row it showed before.
		if (position == selectItem) {
			view.setBackgroundColor(Color.WHITE);
			holder.adTV.setTextColor(Color.parseColor("#00aa85"));
			holder.checkIV.setVisibility(View.VISIBLE);
		} else {
			view.setBackgroundColor(Color.parseColor("#f4f4f8"));
			holder.adTV.setTextColor(Color.parseColor("#292929"));
			holder.checkIV.setVisibility(View.GONE);
		}

		return view;
	}

	public final class ViewHolder {
		public TextView adTV;
		public ImageView checkIV;
	}

	/**
	 * Calls no notify method, so the new highlight appears only after the caller invalidates or
	 * refreshes the list.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}
}
