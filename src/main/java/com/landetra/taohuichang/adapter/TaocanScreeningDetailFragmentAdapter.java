/*
 * Shows a list of strings as rows, each with a text and a check icon, and marks the row at the
 * stored selection. That row gets a white background, an accent text color and a visible check
 * icon. Every other row gets fixed default colors and a hidden icon. Owners call setSelectItem and
 * then refresh the list for the change to show.
 */
package com.landetra.taohuichang.adapter;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landetra.taohuichang.R;
import com.landetra.taohuichang.utils.StringUtils;

import java.util.List;

public class TaocanScreeningDetailFragmentAdapter extends BaseAdapter {

	private List<String> screeningDetailList;
	private Fragment fragment;
	private LayoutInflater mLayoutInflater;
	/**
	 * Selected position. It starts at -1, which no row has, so initially nothing is checked.
	 */
	private int selectItem = -1;

	public TaocanScreeningDetailFragmentAdapter(Fragment fragment, List<String> screeningDetailList) {
		this.screeningDetailList = screeningDetailList;
		this.fragment = fragment;
		// The inflater is fetched via getActivity, which requires the fragment to be attached when
		// the adapter is created.
		mLayoutInflater = (LayoutInflater) fragment.getActivity()
				.getSystemService(fragment.getActivity().LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return screeningDetailList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return screeningDetailList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The position is used as the item id.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;

		// A row is inflated only when no view is recycled. Its TextView and ImageView are cached
		// in a ViewHolder tag so that reused rows skip findViewById.
		if (convertView == null) {

			convertView = mLayoutInflater.inflate(
					R.layout.taocan_screening_detail_fragment_item, null);

			viewHolder = new ViewHolder();

			viewHolder.screeningDetailTV = (TextView) convertView
					.findViewById(R.id.taocan_screening_detail_fragment_item_textViewId);
			viewHolder.checkIV = (ImageView) convertView
					.findViewById(R.id.taocan_screening_detail_fragment_item_imageViewId);

			convertView.setTag(viewHolder);

		} else {

			viewHolder = (ViewHolder) convertView.getTag();

		}

		if (screeningDetailList != null) {
			
			viewHolder.screeningDetailTV.setText(StringUtils.valueOf(screeningDetailList.get(position)));

		}

		// All three visual properties are reset in each branch, because a reused view still shows
		// whatever its previous row set. For example, if row 4 was selected and its view now binds
		// row 11, the icon is hidden again. GONE removes the icon from the layout instead of
		// leaving blank space.
		if(position == selectItem) {
			convertView.setBackgroundColor(Color.WHITE);
			viewHolder.screeningDetailTV.setTextColor(Color.parseColor("#00aa85"));
			viewHolder.checkIV.setVisibility(View.VISIBLE);
		}
		else {
			convertView.setBackgroundColor(Color.parseColor("#f4f4f8"));
			viewHolder.screeningDetailTV.setTextColor(Color.parseColor("#292929"));
			viewHolder.checkIV.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	/**
	 * This only records the index, and the list shows it after the caller calls
	 * notifyDataSetChanged.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}
	
	public final class ViewHolder {

		public TextView screeningDetailTV;
		public ImageView checkIV;

	}

}
