/*
 * Shows the yuyue layout on top of BaseActivity and adds no behaviour of its own.
 */
package com.landetra.taohuichang;

import android.os.Bundle;

public class YuYueActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuyue);
	}

}
