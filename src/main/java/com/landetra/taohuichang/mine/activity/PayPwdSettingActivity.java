/*
 * A menu screen for an existing payment password: one row opens the change screen and the other
 * starts the forget flow with type "forget". It stores itself in a static field so the last screen
 * of that flow can close it.
 */
package com.landetra.taohuichang.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.landetra.taohuichang.R;
import com.landetra.taohuichang.common.base.BaseActivity;
import com.landetra.taohuichang.common.style.TitleStyle;

/**
 * 支付密码设置
 */
public class PayPwdSettingActivity extends BaseActivity {

	private RelativeLayout changeLayout;
	private RelativeLayout forgetLayout;

	/**
	 * This field is assigned in onCreate and never cleared here; ForgetPayPwdFinishActivity calls
	 * finish on it after a successful reset in the forget path.
	 */
	public static PayPwdSettingActivity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_pwd_setting);
		activity = this;
		initView();
		setListener();
	}

	private void initView() {
		initTitle(TitleStyle.LEFT, "支付密码设置");
		changeLayout = (RelativeLayout) findViewById(R.id.layout_change_pay_pwd);
		forgetLayout = (RelativeLayout) findViewById(R.id.layout_forget_pay_pwd);
	}

	private void setListener() {
		titleLeftLayout.setOnClickListener(this);
		changeLayout.setOnClickListener(this);
		forgetLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = null;
		switch (v.getId()) {
		case R.id.layout_change_pay_pwd:
			intent = new Intent(this, ChangePayPwdActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_forget_pay_pwd:
			intent = new Intent(this, ForgetPayPwdActivity.class);
			// The final step of the flow reads a "type" extra of "forget" to send FORGET_PWD and
			// to close this screen.
			intent.putExtra("type", "forget");
			startActivity(intent);
			break;

		default:
			break;
		}
	}
}
