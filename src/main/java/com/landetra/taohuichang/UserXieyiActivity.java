/*
 * Shows the registration agreement, an HTML page bundled in the app assets, in a WebView, with a
 * back control that finishes the activity. onCreate sets the layout, then init finds the views and
 * loads the page, then the back listener is attached.
 */
package com.landetra.taohuichang;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

/**
 * 用户注册协议Activity
 */
public class UserXieyiActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout backRL;
	private WebView xieyiWV;
	private WebSettings webSet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_xieyi);
		// init must run first because it assigns backRL, which setOnClickListener uses.
		init();
		setOnClickListener();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_xieyi_back_relativeLayoutId:
			finish();
			break;

		default:
			break;
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		backRL = (RelativeLayout) findViewById(R.id.user_xieyi_back_relativeLayoutId);
		xieyiWV = (WebView) findViewById(R.id.xieyi_webViewId);

		webSet = xieyiWV.getSettings();
		webSet.setJavaScriptEnabled(true);
		// Applies to pages that declare no charset of their own.
		webSet.setDefaultTextEncodingName("utf-8");

		xieyiWV.loadUrl("file:///android_asset/regist_xieyi.html");
	}

	private void setOnClickListener() {
		backRL.setOnClickListener(this);
	}
}
