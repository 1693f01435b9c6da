/*
 * Shows the about page bundled in the app's assets in a WebView, with JavaScript enabled and UTF-8
 * as the default text encoding. The back layout closes the screen; init must run before
 * setOnClickListener because it finds that view.
 */
package com.landetra.taohuichang;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

/**
 * 关于我们页面
 */
public class IntroductionActivity extends BaseActivity implements View.OnClickListener{
	
	private RelativeLayout backRL;
	
	private WebView introductionWV;
	private WebSettings webSet;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.introduction);
		
		init();
		setOnClickListener();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void init(){
		backRL = (RelativeLayout)findViewById(R.id.introduction_back_relativeLayoutId);
		introductionWV = (WebView)findViewById(R.id.introduction_webViewId);
		webSet = introductionWV.getSettings();
		webSet.setJavaScriptEnabled(true);
		// Pages that declare no encoding of their own are read as UTF-8.
		webSet.setDefaultTextEncodingName("utf-8");
		introductionWV.loadUrl("file:///android_asset/about.html");
	}
	private void setOnClickListener(){
		backRL.setOnClickListener(this);
	}
	
	
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.introduction_back_relativeLayoutId:
			finish();
			break;

		default:
			break;
		}
	}

	
}
