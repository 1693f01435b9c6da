/*
 * Binds Order records to list rows that show a running number, the name, date, total price,
 * deposit and state. Only the two-argument constructor sets the list and the inflater. The
 * no-argument one leaves both null, and getCount and getView need them. There is no refresh
 * method, so the list is fixed at construction. Rows reuse inflated views through a ViewHolder
 * kept in the view tag.
 */
package com.landetra.taohuichang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landetra.taohuichang.R;
import com.landetra.taohuichang.model.Order;
import com.landetra.taohuichang.utils.StringUtils;

import java.util.List;

/**
 * 我的订单getView方法adapter
 */
public class MyOrderAdapter extends BaseAdapter {
	private List<Order> orderList;
	private Context context;
	private LayoutInflater mLayoutInflater;

	/**
	 * Leaves orderList and mLayoutInflater null.
	 */
	public MyOrderAdapter() {
	}

	public MyOrderAdapter(Context context, List<Order> orderList) {
		this.context = context;
		this.orderList = orderList;
		this.mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Needs a non-null list.
		return orderList.size();
	}

	@Override
	public Object getItem(int position) {
		return orderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder = null;

		// Child views are looked up once, when the row is inflated, and read back from the tag
		// when the row is recycled.
		if (view == null) {
			view = mLayoutInflater.inflate(R.layout.my_order_item, null);
			holder = new ViewHolder();
			holder.numberTV = (TextView) view
					.findViewById(R.id.my_order_number_textViewId);
			holder.nameTV = (TextView) view
					.findViewById(R.id.my_order_name_textViewId);
			holder.dateTV = (TextView) view
					.findViewById(R.id.my_order_date_textViewId);
			holder.sumPriceTV = (TextView) view
					.findViewById(R.id.my_order_sumPrice_textViewId);
			holder.depositTV = (TextView) view
					.findViewById(R.id.my_order_deposit_textViewId);
			holder.stateTV = (TextView) view
					.findViewById(R.id.my_order_state_textViewId);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Each field is written only if its view exists in the layout.
		if (orderList != null) {
			if (holder.numberTV != null) {
				// The number comes from the row position, not from the order, so the first row
				// shows 1 and the tenth shows 10 whatever the orders contain.
				holder.numberTV.setText(StringUtils.valueOf(position + 1));
			}
			if (holder.nameTV != null) {
				holder.nameTV.setText(StringUtils.valueOf(orderList.get(
						position).getName()));
			}
			if (holder.dateTV != null) {
				holder.dateTV.setText(StringUtils.valueOf(orderList.get(
						position).getDate()));
			}
			if (holder.sumPriceTV != null) {
				holder.sumPriceTV.setText(StringUtils.valueOf(orderList.get(
						position).getSumPrice()));
			}
			if (holder.depositTV != null) {
				holder.depositTV.setText(StringUtils.valueOf(orderList.get(
						position).getDeposit()));
			}
			if (holder.stateTV != null) {
				holder.stateTV.setText(StringUtils.valueOf(orderList.get(
						position).getState()));
			}
		}
		return view;
	}

	public final class ViewHolder {
		public TextView numberTV = null;
		public TextView nameTV = null;
		public TextView dateTV = null;
		public TextView sumPriceTV = null;
		public TextView depositTV = null;
		public TextView stateTV = null;
	}
}
