/*
 * Shown after a demand is published, it offers two next steps. Inquiry finishes the running
 * MainActivity through its static reference and starts a new one with page extra 2. Find-place
 * opens FindMeetingPlaceActivity. Both steps finish this screen.
 */
package com.landetra.taohuichang.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.landetra.taohuichang.R;
import com.landetra.taohuichang.common.base.BaseActivity;
import com.landetra.taohuichang.common.style.TitleStyle;
import com.landetra.taohuichang.meetingplace.FindMeetingPlaceActivity;
import com.umeng.analytics.MobclickAgent;

public class DemandSuccessActivity extends BaseActivity {

	private TextView findPlaceTV, inquiryTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_demand_success);
		initView();
		setListener();
	}

	private void initView() {
		initTitle(TitleStyle.LEFT, "发布需求");
		findPlaceTV = (TextView) findViewById(R.id.tv_find_place);
		inquiryTV = (TextView) findViewById(R.id.tv_inquiry);
	}

	private void setListener() {
		titleLeftLayout.setOnClickListener(this);
		findPlaceTV.setOnClickListener(this);
		inquiryTV.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_inquiry:
			MobclickAgent.onEvent(mContext, "demand_success_inquiry");
			// The existing MainActivity is closed first so the new one opening on page 2 is not
			// stacked on top of it.
			MainActivity.activity.finish();
			Intent inquiryIntent = new Intent(this, MainActivity.class);
			inquiryIntent.putExtra("page", 2);
			startActivity(inquiryIntent);
			finish();
			break;
		case R.id.tv_find_place:
			MobclickAgent.onEvent(mContext, "demand_success_find");
			Intent findIntent = new Intent(this, FindMeetingPlaceActivity.class);
			startActivity(findIntent);
			finish();
			break;
		}
	}
}
