/*
 * Full-screen popup built from a StoreData: setup date, description, WIFI and parking text, plus
 * two grids listing room facilities and general facilities. Each grid is backed by a plain
 * string-array adapter, and the rl_delete area closes the popup.
 */
package com.landetra.taohuichang.merchant;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landetra.taohuichang.R;

public class ContextPopupWindow extends PopupWindow {
	private TextView tv_baes_mes;
	private MoreTextView tv_context;
	private TextView tv_inter_mes;
	private TextView tv_park_mes;
	private MyGridView gv_roomfacility;
	private MyGridView gv_facility;
	private RelativeLayout rl_delete;
	private MyAdapter myadapter;
	private MyAdapter myadapterroom;
	private View mMenuViews;

	@SuppressWarnings("deprecation")
	public ContextPopupWindow(Activity context, StoreData storeData) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		mMenuViews = inflater.inflate(R.layout.context_dialog, null);
		tv_baes_mes = (TextView) mMenuViews.findViewById(R.id.tv_baes_mes);
		tv_context = (MoreTextView) mMenuViews.findViewById(R.id.tv_contexts);
		tv_inter_mes = (TextView) mMenuViews.findViewById(R.id.tv_inter_mes);
		tv_park_mes = (TextView) mMenuViews.findViewById(R.id.tv_park_mes);
		gv_roomfacility = (MyGridView) mMenuViews
				.findViewById(R.id.gv_roomfacility);
		gv_facility = (MyGridView) mMenuViews.findViewById(R.id.gv_facility);
		rl_delete = (RelativeLayout) mMenuViews.findViewById(R.id.rl_delete);
		rl_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		// Concatenation with "" turns the date into text whatever its type.
		tv_baes_mes.setText(storeData.getSetupDate() + "");
		tv_context.setText(storeData.getDescription());
		// Only "T" counts as WIFI; any other value, null included, shows no WIFI.
		if ("T".equals(storeData.getWife())) {
			tv_inter_mes.setText("公共区域免费提供WIFI");
		} else {
			tv_inter_mes.setText("无WIFI");
		}
		// "FREE" and "CHARGE" map to free and paid parking; anything else, null included, shows no
		// parking.
		if ("FREE".equals(storeData.getPark())) {
			tv_park_mes.setText("免费停车场");
		} else if ("CHARGE".equals(storeData.getPark())) {
			tv_park_mes.setText("付费停车场");
		} else {
			tv_park_mes.setText("无停车场");
		}

		try {
			// Both adapter fields are null in a new popup, so the create branch runs each time;
			// any exception is only printed.
			if (myadapterroom == null) {
				myadapterroom = new MyAdapter(context,
						storeData.getRoomFacilities());
				gv_roomfacility.setAdapter(myadapterroom);
			} else {
				myadapterroom.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (myadapter == null) {
				myadapter = new MyAdapter(context,
						storeData.getFacilities());
				gv_facility.setAdapter(myadapter);
			} else {
				myadapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 设置弹出窗体的View
		this.setContentView(mMenuViews);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(context.getResources().getColor(
				R.color.transparent));
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// Outside touches do not dismiss the popup; the rl_delete area does.
		setOutsideTouchable(false);

	}

	/**
	 * One row per array entry with the position as item id; getCount needs a non-null array.
	 */
	class MyAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater;
		private String[] list;

		public MyAdapter(Context context, String[] list) {
			this.list = list;
			layoutInflater = LayoutInflater.from(context);

		}

		@Override
		public int getCount() {

			return list.length;
		}

		@Override
		public Object getItem(int position) {
			return list[position];

		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh row each call without reusing convertView; the result is null only
			// when no inflater was obtained.
			View view = null;
			if (layoutInflater != null) {
				view = layoutInflater.inflate(R.layout.item_context_dialog,
						null);
				TextView textView = (TextView) view.findViewById(R.id.tv_name);
				String str = list[position];
				textView.setText(str);
			}

			return view;
		}
	}
}
