/*
 * Shows the confirmation screen after a detailed demand is published, with two actions: browse
 * matching venues or call the hotline. onCreate reads the city, event type, head count and tag
 * extras, builds the views, and sends all clicks to the shared onClick. The browse action turns
 * those extras into search criteria. It closes any open search, merchant detail and results
 * screens through their static activity references, opens a fresh results list and finishes this
 * screen.
 */
package com.landetra.taohuichang.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.landetra.taohuichang.R;
import com.landetra.taohuichang.common.base.BaseActivity;
import com.landetra.taohuichang.common.style.TitleStyle;
import com.landetra.taohuichang.common.utils.Utils;
import com.landetra.taohuichang.merchant.MerchantDetailActivity;
import com.landetra.taohuichang.search.Control.SearchActivity;
import com.landetra.taohuichang.search.Control.SearchResultsActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class DetailSuccessActivity extends BaseActivity {

	/**
	 * Set from the "tag" extra. Only the value "inquiry" changes the hint text. A missing extra
	 * leaves it null, which the constant-first equals in initView accepts.
	 */
	private String tag = "";

	private TextView inquiryTV;
	private ImageView callIV;
	private TextView hintTV;

	private String cityName;

	private String eventType;
	private String peoples;
	private HashMap searchData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_success);

		searchData = new HashMap();

		Intent intent = getIntent();

		cityName = intent.getStringExtra("cityName");
		eventType = intent.getStringExtra("eventType");
		peoples = intent.getStringExtra("peoples");
		tag = intent.getStringExtra("tag");

		initView();
		doListener();
	}

	private void initView() {

		initTitle(TitleStyle.LEFT, "发布成功");

		inquiryTV = (TextView) findViewById(R.id.tv_inquiry);
		callIV = (ImageView) findViewById(R.id.iv_call);
		hintTV = (TextView) findViewById(R.id.tv_hint);
		if ("inquiry".equals(tag)) {
			hintTV.setText("更多合适场地");
		}
	}

	private void doListener() {

		titleLeftLayout.setOnClickListener(this);

		inquiryTV.setOnClickListener(this);
		callIV.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		super.onClick(v);

		switch (v.getId()) {
		case R.id.tv_inquiry:

			MobclickAgent.onEvent(mContext, "demand_success_inquiry");
			// Each finish has its own try, so a screen that was never opened (its static reference
			// is null) does not stop the others from closing.
			try {
				SearchResultsActivity.activity.finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				MerchantDetailActivity.activity.finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				SearchActivity.activity.finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
			Intent findIntent = new Intent(mContext, SearchResultsActivity.class);

			// The results screen gets the values received from the launching intent plus a fixed
			// area value, so its search starts from the demand just published.
			searchData.put("cityNam", cityName);
			searchData.put("venueUse", eventType);
			searchData.put("numberBegin", peoples);
			searchData.put("areaName", "不限");
			findIntent.putExtra("data", searchData);
			startActivity(findIntent);
			finish();

			break;
		case R.id.iv_call:
			MobclickAgent.onEvent(mContext, "detail_success_call");
			Utils.doCall(this, "400-000-0000");
			break;
		}
	}
}
