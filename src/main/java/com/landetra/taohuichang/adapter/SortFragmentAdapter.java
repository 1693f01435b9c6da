/*
 * Backs a list with plain string rows and highlights the row at the stored selection. The selected
 * row is painted white, and every other row is painted one fixed alternate color. The selection is
 * set through setSelectItem, after which the owner must refresh the list.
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

public class SortFragmentAdapter extends BaseAdapter {

	private List<String> sortList;
	private Fragment fragment;
	private LayoutInflater mLayoutInflater;
	/**
	 * Index of the highlighted row. It starts at -1, which is no valid position, so no row is
	 * highlighted at first.
	 */
	private int selectItem = -1;

	public SortFragmentAdapter(Fragment fragment, List<String> sortList) {
		this.sortList = sortList;
		this.fragment = fragment;
		// The fragment must be attached to an activity here, because the inflater is obtained
		// through getActivity.
		mLayoutInflater = (LayoutInflater) fragment.getActivity()
				.getSystemService(fragment.getActivity().LAYOUT_INFLATER_SERVICE);
	}

	public SortFragmentAdapter() {
		super();
	}

	@Override
	public int getCount() {
		return sortList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return sortList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Item ids are the positions themselves.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;

		// When convertView is null a row is inflated and its TextView is cached in a tag.
		// Otherwise the cached holder is read back from the tag.
		if (convertView == null) {

			convertView = mLayoutInflater.inflate(
					R.layout.sort_fragment_item, null);

			viewHolder = new ViewHolder();

			viewHolder.sortTV = (TextView) convertView
					.findViewById(R.id.sort_fragment_item_textViewId);

			convertView.setTag(viewHolder);

		} else {

			viewHolder = (ViewHolder) convertView.getTag();

		}

		if (sortList != null) {
			
			viewHolder.sortTV.setText(StringUtils.valueOf(sortList.get(position)));

		}

		// The background is set on every bind, not only for the selected row, so that a reused
		// view never keeps a stale highlight. For example, when selectItem is 0 and row 0's view
		// is recycled for row 9, it is reset to the alternate color.
		if(position == selectItem) {
			convertView.setBackgroundColor(Color.WHITE);
		}
		else {
			convertView.setBackgroundColor(Color.parseColor("#f4f4f8"));
		}
		
		return convertView;
	}

	/**
	 * This does not notify the list, so the caller must request a redraw afterward.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}
	
	public final class ViewHolder {

		public TextView sortTV;

	}

}
