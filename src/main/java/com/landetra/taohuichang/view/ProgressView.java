/*
 * Full-area loading overlay with a spinner above a "loading" label, centered. show and hide only
 * toggle visibility, and GONE also frees the overlay's layout space.
 */
package com.landetra.taohuichang.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 自定义加载圈圈：盖在页面上，显示时拦截下面的点击
 */
public class ProgressView extends LinearLayout {

	public ProgressView(Context context) {
		super(context);
		init(context);
	}

	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		// Being clickable makes the overlay take all touches, so views beneath it get none while
		// it is visible.
		setClickable(true);
		addView(new ProgressBar(context));
		TextView textView = new TextView(context);
		textView.setText("加载中...");
		textView.setTextColor(Color.parseColor("#292929"));
		addView(textView);
	}

	/**
	 * 显示
	 */
	public void show() {
		setVisibility(VISIBLE);
	}

	/**
	 * 隐藏
	 */
	public void hide() {
		setVisibility(GONE);
	}
}
