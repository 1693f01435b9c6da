/*
 * Binds CanYin records to list rows that show the product name, the goods name with a seating
 * capacity, and the price. Rows reuse inflated views through a ViewHolder kept in the view tag.
 * refresh replaces the list and asks the list to redraw. getCount needs a non-null list.
 */
package com.landetra.taohuichang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landetra.taohuichang.R;
import com.landetra.taohuichang.model.CanYin;
import com.landetra.taohuichang.utils.StringUtils;

import java.util.List;

/**
 * 餐饮getView方法adapter
 */
public class CanYinAdapter extends BaseAdapter {
	private List<CanYin> canyinList;
	private Context context;
	private LayoutInflater mLayoutInflater;

	public CanYinAdapter(Context context, List<CanYin> canyinList) {
		this.canyinList = canyinList;
		this.context = context;
		this.mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Stores the list as given, not a copy, so later changes to it appear after the next notify.
	 */
	public void refresh(List<CanYin> canyinList) {
		this.canyinList = canyinList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Throws if the list is null, so the constructor and refresh must both receive a list.
		return canyinList.size();
	}

	@Override
	public Object getItem(int position) {
		return canyinList.get(position);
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
			view = mLayoutInflater.inflate(R.layout.canyin, null);
			holder = new ViewHolder();
			holder.productNameTV = (TextView) view
					.findViewById(R.id.canyin_productName_textViewId);
			holder.goodsNameTV = (TextView) view
					.findViewById(R.id.canyin_goodsName_textViewId);
			holder.priceTV = (TextView) view
					.findViewById(R.id.canyin_price_textViewId);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		if (canyinList != null) {
			// Each child view is checked on its own, so a layout without one of the fields still
			// fills in the rest.
			if (holder.productNameTV != null) {
				holder.productNameTV.setText(StringUtils.valueOf(canyinList
						.get(position).getProductName()));
			}
			if (holder.goodsNameTV != null) {
				// The text is the goods name, then "-可容纳", then the number of people, then "人".
				holder.goodsNameTV.setText(StringUtils
						.getObject(canyinList.get(position).getGoodsName())
						+ "-可容纳"
						+ StringUtils.valueOf(canyinList.get(position)
								.getNumberOfPeople()) + "人");
			}
			if (holder.priceTV != null) {
				holder.priceTV.setText(StringUtils.valueOf(canyinList.get(
						position).getPrice()));
			}
		}
		return view;
	}

	public final class ViewHolder {
		public TextView productNameTV = null;
		public TextView goodsNameTV = null;
		public TextView priceTV = null;
	}
}
