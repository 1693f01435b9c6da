/*
 * Base for screens with a shared title bar. After setContentView a subclass calls initTitle, which
 * finds the title views, sets the title text and shows or hides the back area and right text
 * according to TitleStyle. The back area closes the screen when its clicks reach onClick.
 */
package com.landetra.taohuichang.common.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.landetra.taohuichang.R;
import com.landetra.taohuichang.common.style.TitleStyle;

/**
 * 页面基类：标题栏（返回、标题、右侧文字）
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {
	protected Context mContext;
	protected View titleLeftLayout;
	protected TextView titleText;
	protected TextView titleRightText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
	}

	protected void initTitle(TitleStyle style, String title) {
		initTitle(style, title, "");
	}

	protected void initTitle(TitleStyle style, String title, String rightText) {
		titleLeftLayout = findViewById(R.id.layout_title_left);
		titleText = (TextView) findViewById(R.id.tv_title);
		titleRightText = (TextView) findViewById(R.id.tv_right);
		// NEITHER hides both sides but keeps their space; BOTH shows the right text; any other
		// style shows the right view with empty text.
		titleLeftLayout.setVisibility(style == TitleStyle.NEITHER ? View.INVISIBLE : View.VISIBLE);
		titleText.setText(title);
		titleRightText.setText(style == TitleStyle.BOTH ? rightText : "");
		titleRightText.setVisibility(style == TitleStyle.NEITHER ? View.INVISIBLE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// initTitle does not register this listener, so a subclass must set it on the back area.
		if (v.getId() == R.id.layout_title_left) {
			finish();
		}
	}
}
