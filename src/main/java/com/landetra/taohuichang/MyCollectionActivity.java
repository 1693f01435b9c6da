/*
 * Shows the shoucang layout, whose only behaviour is to close the screen when the back area is
 * tapped.
 */
package com.landetra.taohuichang;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

public class MyCollectionActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout backRL;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shoucang);
		
		init();
		setOnClickListener();
	}
	
	@Override
	public void onClick(View arg0) {
		// Only the back area is registered, so any other id falls through the switch and does
		// nothing.
		switch (arg0.getId()) {
		case R.id.shoucang_back_relativeLayoutId:
			finish();
			break;
		}
	}
	
	private void init() {
		backRL = (RelativeLayout) findViewById(R.id.shoucang_back_relativeLayoutId);
	}

	private void setOnClickListener() {
		backRL.setOnClickListener(this);
	}
	
}
