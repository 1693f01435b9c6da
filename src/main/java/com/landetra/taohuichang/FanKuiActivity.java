/*
 * Opens the feedback library's feedback screen and finishes at once, so this screen never stays in
 * the back stack.
 */
package com.landetra.taohuichang;

import android.os.Bundle;

import com.umeng.fb.FeedbackAgent;

/**
 * 意见反馈：打开友盟反馈页面
 */
public class FanKuiActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new FeedbackAgent(this).startFeedbackActivity();
		finish();
	}
}

