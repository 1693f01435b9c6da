/*
 * Wallet screen: on every resume it requests the current user's account info. mHandler, on what 0,
 * stores the account's password field and shows the balance with a ¥ prefix. The password row
 * routes on that stored value: an empty string opens ForgetPayPwdActivity with type "setting", and
 * anything else opens PayPwdSettingActivity. It stores itself in a static field so the
 * password-reset finish screen can close it.
 */
package com.landetra.taohuichang.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landetra.taohuichang.R;
import com.landetra.taohuichang.common.THCHttp.HttpClient;
import com.landetra.taohuichang.common.THCHttp.ResponseParser;
import com.landetra.taohuichang.common.application.UserInfo;
import com.landetra.taohuichang.common.base.BaseActivity;
import com.landetra.taohuichang.common.tasks.MyHandler;

import java.util.HashMap;

/**
 * 我的钱包
 */
public class WalletActivity extends BaseActivity {

	private RelativeLayout backLayout;
	private TextView balanceTV;
	private RelativeLayout pwdLayout;
	private RelativeLayout billLayout;
	private RelativeLayout cashLayout;

	/**
	 * This is used only to decide whether a payment password exists. It stays null until the first
	 * reply, and null does not equal "", so a tap before then opens PayPwdSettingActivity.
	 */
	private String password;

	/**
	 * This is assigned in onCreate; ForgetPayPwdFinishActivity finishes this instance and starts a
	 * new one.
	 */
	public static WalletActivity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet);
		activity = this;
		initView();
		setListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The fetch sits in onResume so that returning from the password, bill or cash screens
		// refreshes both the balance and the password state.
		getAccountInfo();
	}

	private void initView() {
		backLayout = (RelativeLayout) findViewById(R.id.layout_back);
		balanceTV = (TextView) findViewById(R.id.tv_balance);
		pwdLayout = (RelativeLayout) findViewById(R.id.layout_set_pwd);
		billLayout = (RelativeLayout) findViewById(R.id.layout_bill);
		cashLayout = (RelativeLayout) findViewById(R.id.layout_cash);
	}

	private void setListener() {
		backLayout.setOnClickListener(this);
		pwdLayout.setOnClickListener(this);
		billLayout.setOnClickListener(this);
		cashLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = null;
		switch (v.getId()) {
		// This screen handles back through its own layout row rather than the title layout
		// registered in the other activities.
		case R.id.layout_back:
			finish();
			break;
		case R.id.layout_set_pwd:
			// An empty string means the account has no payment password, so the flow to set one is
			// started instead of the settings menu.
			if ("".equals(password)) {
				intent = new Intent(this, ForgetPayPwdActivity.class);
				intent.putExtra("type", "setting");
				startActivity(intent);
			} else {
				intent = new Intent(this, PayPwdSettingActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.layout_bill:
			intent = new Intent(this, BillDetailActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_cash:
			intent = new Intent(this, WithdrawCashActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	private Handler mHandler = new MyHandler(this) {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null && !"".equals(msg.obj)) {
				ResponseParser responseParser = null;
				try {
					responseParser = (ResponseParser) msg.obj;
				} catch (Exception e) {
					e.printStackTrace();
				}
				switch (msg.what) {
				case 0:
					// optString returns "" for a missing key, so an account with no password field
					// counts as having no password.
					password = responseParser.getDataJsonObject("account")
							.optString("password");
					balanceTV.setText("￥"
							+ responseParser.getDataJsonObject("account")
									.optString("balance"));
					break;
				}
			}
		}
	};

	private void getAccountInfo() {
		UserInfo userInfo = new UserInfo(mContext);
		HashMap<String, String> paramMap = new HashMap<String, String>();
		// The account is identified by "userId" here, while the password request in
		// ForgetPayPwdFinishActivity sends "memberId".
		paramMap.put("userId", userInfo.getUserId() + "");
		paramMap.put("version", "1.0");
		HttpClient client = new HttpClient(mContext, mHandler,
				"http://app.venuehub.example/uapi?method=venuehub.member.account.info", paramMap);
		client.getRequestToArray();
	}

}
