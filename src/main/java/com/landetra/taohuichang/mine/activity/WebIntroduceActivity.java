/*
 * Shows one of two pages in a WebView, chosen by the "fromType" extra: "1" loads the venue booking
 * agreement page, and any other value, including a missing extra, loads the about-us page. Both
 * pages are paths under the R.string.address_ip_test base address, and the title text follows the
 * same choice.
 */
package com.landetra.taohuichang.mine.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.landetra.taohuichang.R;
import com.landetra.taohuichang.common.base.BaseActivity;
import com.landetra.taohuichang.common.style.TitleStyle;

public class WebIntroduceActivity extends BaseActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_introduce);
		initView();
		setListener();
	}

	private void initView() {
		String flag = getIntent().getStringExtra("fromType");
		webView = (WebView) findViewById(R.id.web_view);
		if("1".equals(flag)){
			initTitle(TitleStyle.LEFT, "乐享场地预订协议");
			webView.loadUrl(getString(R.string.address_ip_test) + "/venueaccord.html");
		}else{
			initTitle(TitleStyle.LEFT, "关于我们");
			webView.loadUrl(getString(R.string.address_ip_test) + "/aboutUS.html");
		}
	}

	private void setListener() {
		titleLeftLayout.setOnClickListener(this);
	}

}
