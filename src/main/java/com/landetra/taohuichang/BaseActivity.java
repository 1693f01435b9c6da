/*
 * Base for screens that draw their own title bar: subclasses get a window with the system title
 * removed, which works only if they call setContentView after super.onCreate.
 */
package com.landetra.taohuichang;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * 页面基类：页面自带标题栏，不要系统标题
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}
