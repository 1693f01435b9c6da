/*
 * Shows the page for a banner link, taken from the "imgurl" extra, in an in-app WebView with
 * JavaScript on. Links are kept inside that view, and Back steps through its history before the
 * activity closes.
 */
package com.landetra.taohuichang.merchant;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.landetra.taohuichang.R;
import com.landetra.taohuichang.common.base.BaseActivity;
import com.landetra.taohuichang.common.style.TitleStyle;

/**
 * 轮播广告的链接页面
 */
public class BannrWebActivity extends BaseActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bannr_web);
		initTitle(TitleStyle.LEFT, "活动详情");
		titleLeftLayout.setOnClickListener(this);

		webView = (WebView) findViewById(R.id.web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		// 链接在本页面中打开
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		String url = getIntent().getStringExtra("imgurl");
		// With an empty or missing extra, nothing is loaded and the page stays blank.
		if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
		}
	}

	@Override
	public void onBackPressed() {
		// Back first steps through pages opened inside the view, and closes the activity only when
		// there is no history left.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
