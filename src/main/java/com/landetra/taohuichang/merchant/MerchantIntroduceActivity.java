/*
 * Shows a shop's introduction from the StoreData passed in the "data" extra. Text fields use a
 * fallback when empty. WIFI and parking codes are mapped to fixed phrases, facility arrays are
 * shown in two grids, and service and feature arrays are shown as joined text.
 */
package com.landetra.taohuichang.merchant;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landetra.taohuichang.R;
import com.landetra.taohuichang.common.base.BaseActivity;
import com.landetra.taohuichang.common.style.TitleStyle;

/**
 * 商铺介绍
 */
public class MerchantIntroduceActivity extends BaseActivity {

	private StoreData storeData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchant_introduce);
		initTitle(TitleStyle.LEFT, "商铺介绍");
		titleLeftLayout.setOnClickListener(this);
		storeData = (StoreData) getIntent().getSerializableExtra("data");
		// Without the extra, an empty StoreData is used, so every field shows its fallback instead
		// of throwing.
		if (storeData == null) {
			storeData = new StoreData();
		}
		initView();
	}

	private void initView() {
		((TextView) findViewById(R.id.tv_name)).setText(textOf(storeData.getName()));
		((TextView) findViewById(R.id.tv_setup_date)).setText(textOf(storeData.getSetupDate()));
		((MoreTextView) findViewById(R.id.tv_contexts)).setText(textOf(storeData.getDescription()));
		// 网络
		if ("T".equals(storeData.getWife())) {
			((TextView) findViewById(R.id.tv_inter_mes)).setText("公共区域免费提供WIFI");
		} else {
			((TextView) findViewById(R.id.tv_inter_mes)).setText("无WIFI");
		}
		// 停车
		TextView parkTV = (TextView) findViewById(R.id.tv_park_mes);
		// Only an exact FREE or CHARGE matches; null or any other value shows no parking.
		if ("FREE".equals(storeData.getPark())) {
			parkTV.setText("免费停车场");
		} else if ("CHARGE".equals(storeData.getPark())) {
			parkTV.setText("付费停车场");
		} else {
			parkTV.setText("无停车场");
		}
		((MyGridView) findViewById(R.id.gv_roomfacility)).setAdapter(new MyAdapter(this, storeData.getRoomFacilities()));
		((MyGridView) findViewById(R.id.gv_facility)).setAdapter(new MyAdapter(this, storeData.getFacilities()));
		((TextView) findViewById(R.id.tv_service_items)).setText(join(storeData.getServiceItems()));
		((TextView) findViewById(R.id.tv_feats)).setText(join(storeData.getFeats()));
	}

	private String textOf(String str) {
		// An empty or null value shows the fixed "none" text.
		return TextUtils.isEmpty(str) ? "暂无" : str;
	}

	private String join(String[] items) {
		// A null or empty array shows the "none" text. Otherwise the items are joined with "、", so
		// {"A","B"} gives "A、B".
		if (items == null || items.length == 0) {
			return "暂无";
		}
		return TextUtils.join("、", items);
	}

	/**
	 * 设施列表
	 */
	class MyAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater;
		private String[] list;

		public MyAdapter(Context context, String[] list) {
			// A null array becomes an empty one, so the grid shows no cells.
			this.list = list == null ? new String[0] : list;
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
			// A new cell is inflated on every call and convertView is not reused.
			View view = layoutInflater.inflate(R.layout.item_context_dialog, null);
			((TextView) view.findViewById(R.id.tv_name)).setText(list[position]);
			return view;
		}
	}
}
