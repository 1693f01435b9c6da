/*
 * Shows the order detail layout; it reads nothing from its starting intent.
 */
package com.landetra.taohuichang;

import android.os.Bundle;

public class MyOrderDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_detail);
	}
}
