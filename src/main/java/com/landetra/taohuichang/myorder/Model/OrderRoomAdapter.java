/*
 * Binds a list of room maps to order_room_item rows, showing each room's "name" and its "number"
 * with the 间 suffix. Each row's TextViews are cached in a ViewHorder stored as the view's tag, so
 * recycled rows skip the findViewById lookups.
 */
package com.landetra.taohuichang.myorder.Model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landetra.taohuichang.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 订单房间列表适配器
 * 
 */
public class OrderRoomAdapter extends BaseAdapter {

	private Context context; // 上下文
	/**
	 * The list is held, not copied, so changes to it show after notifyDataSetChanged.
	 */
	private ArrayList roomData;// 数据集合

	public OrderRoomAdapter(Context context, ArrayList dataList) {
		this.context = context;
		roomData = dataList;
	}

	@Override
	public int getCount() {
		return roomData.size();
	}

	@Override
	public Object getItem(int position) {
		return roomData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, since the rows carry no id of their own here.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHorder viewHorder = null;
		// A null convertView means no recycled row is available: inflate one and cache its two
		// TextViews in the tag. Otherwise the cached holder is reused.
		if (convertView == null) {
			viewHorder = new ViewHorder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.order_room_item, null);
			viewHorder.orderName = (TextView) convertView
					.findViewById(R.id.order_item_name);
			viewHorder.orderNum = (TextView) convertView
					.findViewById(R.id.order_item_num);
			convertView.setTag(viewHorder);
		} else {
			viewHorder = (ViewHorder) convertView.getTag();
		}
		// Each element must be a HashMap with non-null "name" and "number" values, since toString
		// is called on both.
		HashMap data = (HashMap) roomData.get(position);
		viewHorder.orderName.setText(data.get("name").toString());
		// For example, a number of 3 is shown as "3间".
		viewHorder.orderNum.setText(data.get("number").toString() + "间");
		return convertView;
	}

	class ViewHorder {
		protected TextView orderName;// 房间名
		protected TextView orderNum;// 房间数量
	}
}
