/*
 * Shows the app name from resources and the version name from ThcApplication, prefixed with "V",
 * and opens WebIntroduceActivity when the about-us row is tapped. onClick passes each click to the
 * base class first, then handles only the about-us row.
 */
package com.landetra.taohuichang.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.landetra.taohuichang.R;
import com.landetra.taohuichang.common.application.ThcApplication;
import com.landetra.taohuichang.common.base.BaseActivity;
import com.landetra.taohuichang.common.style.TitleStyle;

/**
 * 关于：应用名称与版本，关于我们
 */
public class AboutActivity extends BaseActivity {

	private TextView appNameTV;
	private TextView versionTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initView();
		setListener();
	}

	private void initView() {
		initTitle(TitleStyle.LEFT, "关于");
		appNameTV = (TextView) findViewById(R.id.tv_app_name);
		versionTV = (TextView) findViewById(R.id.tv_version);
		appNameTV.setText(getString(R.string.app_name));
		versionTV.setText("V" + ThcApplication.getVersionName());
	}

	private void setListener() {
		// The title's left area and the about-us row both route to onClick below.
		titleLeftLayout.setOnClickListener(this);
		findViewById(R.id.layout_about_us).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.layout_about_us) {
			startActivity(new Intent(this, WebIntroduceActivity.class));
		}
	}
}
