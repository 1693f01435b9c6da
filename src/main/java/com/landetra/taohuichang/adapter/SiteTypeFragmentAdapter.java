/*
 * Shows a list of strings as single-text rows and highlights one of them. The row whose position
 * equals the stored selection gets a white background, and every other row gets one fixed
 * alternate color. Callers change the highlight with setSelectItem and then need the list to
 * redraw.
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

public class SiteTypeFragmentAdapter extends BaseAdapter {

	private List<String> stList;
	private Fragment fragment;
	private LayoutInflater mLayoutInflater;
	/**
	 * Position of the highlighted row. The starting value of -1 matches no position, so nothing is
	 * highlighted until setSelectItem is called.
	 */
	private int selectItem = -1;

	public SiteTypeFragmentAdapter(Fragment fragment,List<String> stList) {
		this.stList = stList;
		this.fragment = fragment;
		// The inflater comes from the fragment's activity, so the fragment must already be
		// attached when this constructor runs.
		mLayoutInflater = (LayoutInflater) fragment.getActivity()
				.getSystemService(fragment.getActivity().LAYOUT_INFLATER_SERVICE);
	}

	public SiteTypeFragmentAdapter() {
		super();
	}

	@Override
	public int getCount() {
		return stList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return stList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The row id is simply the position, so ids move with the list order.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;

		// A row is inflated only when no recycled view is offered. Its TextView lookup is stored
		// in the tag so that reused rows skip findViewById.
		if (convertView == null) {

			convertView = mLayoutInflater.inflate(
					R.layout.st_fragment_item, null);

			viewHolder = new ViewHolder();

			viewHolder.typeTV = (TextView) convertView
					.findViewById(R.id.st_fragment_type_textViewId);

			convertView.setTag(viewHolder);

		} else {

			viewHolder = (ViewHolder) convertView.getTag();

		}

		if (stList != null) {
			
			viewHolder.typeTV.setText(StringUtils.valueOf(stList.get(position)));

		}

		// Both branches set the background because a recycled view may still carry an earlier
		// row's highlight. For example, with selectItem 2, the view that showed row 2 is reset
		// when it is reused for row 7.
		if(position == selectItem) {
			convertView.setBackgroundColor(Color.WHITE);
		}
		else {
			convertView.setBackgroundColor(Color.parseColor("#f4f4f8"));
		}
		
		return convertView;
	}

	/**
	 * Only the index is stored here, with no notifyDataSetChanged. The caller must trigger a
	 * redraw for the highlight to move.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}
	
	public final class ViewHolder {

		public TextView typeTV;

	}

}
