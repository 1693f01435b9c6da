/*
 * Shows a shop's location from Intent extras: an optional title, the address, and longitude and
 * latitude as numbers. Fixed fallback text is used for a missing title or address.
 */
package com.landetra.taohuichang.merchant;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.landetra.taohuichang.R;
import com.landetra.taohuichang.common.base.BaseActivity;
import com.landetra.taohuichang.common.style.TitleStyle;

/**
 * 商铺位置：地址和经纬度
 */
public class LocationActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		// An empty or missing title falls back to the fixed default title.
		initTitle(TitleStyle.LEFT, TextUtils.isEmpty(title) ? "定位" : title);
		titleLeftLayout.setOnClickListener(this);

		// An empty or missing address shows the fixed no-address text. Missing coordinates read as
		// 0 and display as "0.0", while 121.5 displays as "121.5".
		String address = intent.getStringExtra("address");
		((TextView) findViewById(R.id.tv_address)).setText(TextUtils.isEmpty(address) ? "暂无地址" : address);
		((TextView) findViewById(R.id.tv_longitude)).setText("" + intent.getDoubleExtra("longitude", 0));
		((TextView) findViewById(R.id.tv_latitude)).setText("" + intent.getDoubleExtra("latitude", 0));
	}
}
