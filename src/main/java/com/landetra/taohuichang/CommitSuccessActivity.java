/*
 * Confirmation screen shown after a request is submitted; the back area and the OK button both
 * just close it, returning to the screen below.
 */
package com.landetra.taohuichang;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

/**
 * 需求提交成功
 */
public class CommitSuccessActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout backRL;
	private Button okButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commit_success);

		backRL = (RelativeLayout) findViewById(R.id.commit_success_back_relativeLayoutId);
		okButton = (Button) findViewById(R.id.commit_success_ok_buttonId);
		backRL.setOnClickListener(this);
		okButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Falls through so both views share the same close action.
		case R.id.commit_success_back_relativeLayoutId:
		case R.id.commit_success_ok_buttonId:
			finish();
			break;

		default:
			break;
		}
	}
}
