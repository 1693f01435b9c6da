/*
 * Final step of the payment-password flow: it takes a new password twice, checks it locally, and
 * posts it to the account password endpoint. The reply arrives in forgetHandler. On what 0 it
 * shows a toast, finishes the earlier screens of the flow through their static activity fields,
 * and opens a fresh wallet screen. The "type" extra sets the title, the action type sent to the
 * server, the success text, and whether the payment-password settings screen is also closed.
 */
package com.landetra.taohuichang.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.landetra.taohuichang.R;
import com.landetra.taohuichang.common.THCHttp.HttpClient;
import com.landetra.taohuichang.common.THCHttp.ResponseParser;
import com.landetra.taohuichang.common.application.UserInfo;
import com.landetra.taohuichang.common.base.BaseActivity;
import com.landetra.taohuichang.common.style.TitleStyle;
import com.landetra.taohuichang.common.tasks.MyHandler;
import com.landetra.taohuichang.common.utils.EnableUtil;
import com.landetra.taohuichang.common.utils.UiTools;
import com.landetra.taohuichang.common.utils.Utils;

import java.util.HashMap;

/**
 * 忘记支付密码设置
 */
public class ForgetPayPwdFinishActivity extends BaseActivity {

	private EditText payPwdET;
	private EditText payPwdAgainET;
	private Button finishBtn;
	private String password;
	private String pwdAgain;

	private String type;// forget--忘记  setting--设置
	private String phoneNumber;// 注册手机号码
	private EnableUtil enableUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pay_pwd_finish);
		type = getIntent().getStringExtra("type");
		phoneNumber = getIntent().getStringExtra("phone");
		initView();
		// initView must run before setEnable and setListener, because both use finishBtn, which is
		// only looked up there.
		setEnable();
		setListener();
	}

	private void initView() {
		payPwdET = (EditText) findViewById(R.id.et_new_pay_pwd);
		payPwdAgainET = (EditText) findViewById(R.id.et_new_pay_pwd_again);
		finishBtn = (Button) findViewById(R.id.btn_finish);
		if ("forget".equals(type)) {
			initTitle(TitleStyle.LEFT, "忘记密码");
		} else {
			initTitle(TitleStyle.LEFT, "设置支付密码");
		}
	}

	private void setListener() {
		titleLeftLayout.setOnClickListener(this);
		finishBtn.setOnClickListener(this);
	}

	private void setEnable() {
		enableUtil = new EnableUtil(finishBtn);
		enableUtil.addNewEditor(payPwdET);
		enableUtil.addNewEditor(payPwdAgainET);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_finish:
			forgetPwd();
			break;

		default:
			break;
		}
	}

	private Handler forgetHandler = new MyHandler(this) {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages that are null, or whose obj is the empty string, are ignored; any other obj
			// that is not a ResponseParser makes the cast throw, which is caught and leaves
			// responseParser null.
			if (msg != null && !"".equals(msg.obj)) {
				ResponseParser responseParser = null;
				try {
					responseParser = (ResponseParser) msg.obj;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Only what 0 is handled, so any other code leaves the user on this screen with
				// the fields still filled.
				switch (msg.what) {
				case 0:
					if ("forget".equals(type)) {
						UiTools.myToastString(mContext, "支付密码修改成功");
						// In the forget path the user came through PayPwdSettingActivity, which
						// set its static activity field in onCreate and launched this flow with
						// type "forget".
						PayPwdSettingActivity.activity.finish();
					} else {
						UiTools.myToastString(mContext, "支付密码设置成功");
					}
					// The old wallet screen is closed and a new one is started, so its onResume
					// fetches the account again and sees that a password now exists.
					WalletActivity.activity.finish();
					ForgetPayPwdActivity.activity.finish();
					ForgetPayPwdCheckActivity.activity.finish();
					Intent intent = new Intent(mContext, WalletActivity.class);
					startActivity(intent);
					finish();
					break;
				}
			}
		}
	};

	/**
	 * 确定提交数据
	 * 
	 */
	private void forgetPwd() {
		// Both entries are trimmed first, so leading and trailing spaces neither count toward the
		// length nor break the equality check.
		password = payPwdET.getText().toString().trim();
		pwdAgain = payPwdAgainET.getText().toString().trim();
		// For example, "12345" and "123456" fail here with the length toast before equality is
		// tested, while "123456" and "123457" pass this check and then fail the equality check.
		if (password.length() >= 6 && pwdAgain.length() >= 6) {
			if (password.equals(pwdAgain)) {
				HashMap<String, String> paramMap = new HashMap<String, String>();
				paramMap.put("memberId", new UserInfo(mContext).getUserId()
						+ "");
				// Only the second entry is sent, after Utils.MD5; by this point it equals the
				// first.
				paramMap.put("newPassword", Utils.MD5(pwdAgain));
				String actionType;
				// "forget" maps to FORGET_PWD; any other type, including a missing extra, maps to
				// SET_PWD.
				if ("forget".equals(type)) {
					actionType = "FORGET_PWD";
				} else {
					actionType = "SET_PWD";
				}
				paramMap.put("type", actionType);
				paramMap.put("version", "1.0");
				HttpClient client = new HttpClient(
						mContext,
						forgetHandler,
						"http://app.venuehub.example/uapi?method=venuehub.member.account.pwd",
						paramMap);
				// The call returns at once; its outcome is delivered to forgetHandler.
				client.getRequestToArray();
			} else {
				UiTools.myToastString(mContext, "两次输入密码不一致\n请重新输入！");
			}
		} else {
			UiTools.myToastString(mContext, "密码不能少于6位");
		}
	}
}
