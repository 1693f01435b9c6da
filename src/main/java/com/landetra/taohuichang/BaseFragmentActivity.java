/*
 * Same as the plain base screen but built on the support FragmentActivity, so fragment-hosting
 * screens also lose the system title when they set content after super.onCreate.
 */
package com.landetra.taohuichang;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

/**
 * 含Fragment的页面基类：页面自带标题栏，不要系统标题
 */
public class BaseFragmentActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}
