/*
 * Shows a withdrawal form and sends a withdrawal request when the cash button is pressed; the name
 * and account fields are pre-filled and the balance is loaded from an account-info request.
 * onCreate binds the views, registers the three inputs with EnableUtil against the cash button,
 * wires the clicks, then fires the info request. Each MyHandler gets one request's reply. mHandler
 * fills the form and balance. cashHandler shows a toast on success and runs the info request
 * again, so the form and balance are read afresh.
 */
package com.landetra.taohuichang.mine.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landetra.taohuichang.R;
import com.landetra.taohuichang.common.THCHttp.HttpClient;
import com.landetra.taohuichang.common.THCHttp.ResponseParser;
import com.landetra.taohuichang.common.application.UserInfo;
import com.landetra.taohuichang.common.base.BaseActivity;
import com.landetra.taohuichang.common.tasks.MyHandler;
import com.landetra.taohuichang.common.utils.EnableUtil;
import com.landetra.taohuichang.common.utils.UiTools;

import java.util.HashMap;

import org.json.JSONException;

/**
 * 提现
 * 
 */
public class WithdrawCashActivity extends BaseActivity {

	private RelativeLayout backLayout;

	private TextView balanceTV;

	private EditText nameET;
	private EditText accountEt;
	private EditText moneyET;

	private Button cashBtn;

	/**
	 * Filled from the trimmed inputs on each withdrawCash call; only the request built in that
	 * call reads them.
	 */
	private String name;
	private String account;
	private String money;

	private EnableUtil enableUtil;// 按钮状态工具类

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before setEnable and setListener, because both use the view fields it
		// assigns.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw_cash);
		initView();
		setEnable();
		setListener();
		getAccountInfo();
	}

	private void initView() {
		backLayout = (RelativeLayout) findViewById(R.id.layout_back);
		balanceTV = (TextView) findViewById(R.id.tv_balance);
		nameET = (EditText) findViewById(R.id.et_alipay_name);
		accountEt = (EditText) findViewById(R.id.et_alipay_account);
		moneyET = (EditText) findViewById(R.id.et_cash_money);
		cashBtn = (Button) findViewById(R.id.btn_cash);
	}

	private void setListener() {
		backLayout.setOnClickListener(this);
		cashBtn.setOnClickListener(this);
	}

	/**
	 * 设置按钮的状态
	 */
	private void setEnable() {
		enableUtil = new EnableUtil(cashBtn);
		enableUtil.addNewEditor(nameET);
		enableUtil.addNewEditor(accountEt);
		enableUtil.addNewEditor(moneyET);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.layout_back:
			finish();
			break;
		case R.id.btn_cash:
			withdrawCash();
			break;
		}
	}

	/**
	 * Handed to HttpClient by getAccountInfo; only case 0, marked as success, changes the screen,
	 * and any other what value is ignored.
	 */
	private Handler mHandler = new MyHandler(WithdrawCashActivity.this) {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// An obj equal to the empty string skips all handling.
			if (null != msg && !"".equals(msg.obj)) {
				ResponseParser parser = null;
				try {
					parser = (ResponseParser) msg.obj;
				} catch (Exception e) {
					e.printStackTrace();
				}
				switch (msg.what) {
				// 成功
				case 0:
					try {
						// Server values replace the inputs only when they are non-empty, so a
						// blank realName or aliPayAccount leaves what the user typed.
						if (!"".equals(parser.getJsonString("realName"))) {
							nameET.setText(parser.getJsonString("realName"));
						}
						if (!"".equals(parser.getJsonString("aliPayAccount"))) {
							accountEt.setText(parser
									.getJsonString("aliPayAccount"));
						}
						// Runs after the name and account lines, so a missing account or balance
						// key throws only after those fields are filled; a balance of "12.50"
						// shows as "￥12.50".
						balanceTV.setText("￥"
								+ parser.getReturnJsonObject("account")
										.getString("balance"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
			}
		}
	};

	/**
	 * 获取账户信息
	 */
	private void getAccountInfo() {
		UserInfo userInfo = new UserInfo(mContext);
		HashMap paramMap = new HashMap();
		paramMap.put("userId", userInfo.getUserId() + "");
		paramMap.put("version", "1.0");
		HttpClient httpClient = new HttpClient(mContext, mHandler,
				"http://app.venue-portal.example/uapi?method=taohuichang.member.account.info", paramMap);
		httpClient.getRequestToArray();
	}

	/**
	 * Handed to HttpClient by withdrawCash; on case 0 it calls getAccountInfo so the balance and
	 * fields are read again after the request.
	 */
	private Handler cashHandler = new MyHandler(WithdrawCashActivity.this) {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (null != msg && !"".equals(msg.obj)) {
				try {
					ResponseParser responseParser = (ResponseParser) msg.obj;
				} catch (Exception e) {
					e.printStackTrace();
				}
				switch (msg.what) {
				// 成功
				case 0:
					UiTools.myToastString(mContext, "申请成功");
					getAccountInfo();
					break;
				}
			}
		}
	};

	/**
	 * 提现请求
	 */
	private void withdrawCash() {
		name = nameET.getText().toString().trim();
		account = accountEt.getText().toString().trim();
		money = moneyET.getText().toString().trim();
		// The regex must match the whole string: digits with at most one dot, such as "12",
		// "12.5", ".5" or "12.", pass, and "", "-3", "1.2.3" or "1e5" fail. Because &&
		// short-circuits, parseDouble only sees strings that matched, so it cannot throw here; "0"
		// or "0.00" then fail the greater-than-zero test.
		if (money.matches("\\d*\\.?\\d+|\\d+\\.") && 0.0 < Double.parseDouble(money)) {
			UserInfo user = new UserInfo(mContext);
			HashMap paramMap = new HashMap();
			// Only the amount is checked above; name and account are sent trimmed but otherwise as
			// typed.
			paramMap.put("memberId", user.getUserId() + "");
			paramMap.put("realName", name);
			paramMap.put("alipayAccount", account);
			paramMap.put("withdrawMoney", money);
			paramMap.put("version", "1.0");
			HttpClient httpClient = new HttpClient(mContext, cashHandler,
					"http://app.venue-portal.example/uapi?method=taohuichang.member.account.withdraw", paramMap);
			httpClient.getRequestToArray();
		} else {
			// Every rejected amount, zero included, gets this same prompt.
			UiTools.myToastString(mContext, "请输入提现金额");
		}

	}
}
