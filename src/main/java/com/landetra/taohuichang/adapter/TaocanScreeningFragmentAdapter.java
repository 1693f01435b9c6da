/*
 * Binds a list of strings to single-text rows and highlights the row at the stored selection. The
 * selected row is white, and every other row uses one fixed alternate background color.
 * setSelectItem changes the selection, and the owner must refresh the list afterward.
 */
package com.landetra.taohuichang.adapter;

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

public class TaocanScreeningFragmentAdapter extends BaseAdapter {

	private List<String> screeningList;
	private Fragment fragment;
	private LayoutInflater mLayoutInflater;
	/**
	 * Index of the highlighted row. Its starting value of -1 is no valid position, so no row
	 * starts highlighted.
	 */
	private int selectItem = -1;

	public TaocanScreeningFragmentAdapter(Fragment fragment, List<String> screeningList) {
		this.screeningList = screeningList;
		this.fragment = fragment;
		// Because the inflater comes from getActivity, the fragment must be attached before this
		// adapter is constructed.
		mLayoutInflater = (LayoutInflater) fragment.getActivity()
				.getSystemService(fragment.getActivity().LAYOUT_INFLATER_SERVICE);
	}

	public TaocanScreeningFragmentAdapter() {
		super();
	}

	@Override
	public int getCount() {
		return screeningList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return screeningList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The row id equals its position.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;

		// Only a missing convertView leads to inflation. The TextView is then cached in the tag so
		// that recycled rows reuse it directly.
		if (convertView == null) {

			convertView = mLayoutInflater.inflate(
					R.layout.taocan_screening_fragment_item, null);

			viewHolder = new ViewHolder();

			viewHolder.screeningTV = (TextView) convertView
					.findViewById(R.id.taocan_screening_fragment_item_textViewId);

			convertView.setTag(viewHolder);

		} else {

			viewHolder = (ViewHolder) convertView.getTag();

		}

		if (screeningList != null) {
			
			viewHolder.screeningTV.setText(StringUtils.valueOf(screeningList.get(position)));

		}

		// The background is set in both branches so that a recycled view never keeps an old
		// highlight. For example, with selectItem 1, the view from row 1 that is reused for row 6
		// gets the alternate color back.
		if(position == selectItem) {
			convertView.setBackgroundColor(Color.WHITE);
		}
		else {
			convertView.setBackgroundColor(Color.parseColor("#f4f4f8"));
		}
		
		return convertView;
	}

	/**
	 * No redraw happens here, so the caller must notify the list after changing the selection.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}
	
	public final class ViewHolder {

		public TextView screeningTV;

	}

}
