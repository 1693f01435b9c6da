/*
 * Shows the baoliao layout; it adds no behavior beyond BaseActivity.
 */
package com.landetra.taohuichang;

import android.os.Bundle;

/**
 * 报料
 * */
public class BaoliaoActivity extends BaseActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baoliao);
	}

}
