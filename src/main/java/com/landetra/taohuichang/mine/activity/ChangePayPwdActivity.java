/*
 * Lets the user change the payment password. Three fields feed an EnableUtil tied to the finish
 * button. A click on that button runs local checks in changePwd and, if they pass, sends both
 * passwords through Utils.MD5 in a request whose reply goes to changeHandler. On success the
 * handler closes this screen and, if it is set, the static PayPwdSettingActivity.activity too.
 */
package com.landetra.taohuichang.mine.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.landetra.taohuichang.R;
import com.landetra.taohuichang.common.THCHttp.HttpClient;
import com.landetra.taohuichang.common.application.UserInfo;
import com.landetra.taohuichang.common.base.BaseActivity;
import com.landetra.taohuichang.common.style.TitleStyle;
import com.landetra.taohuichang.common.tasks.MyHandler;
import com.landetra.taohuichang.common.utils.EnableUtil;
import com.landetra.taohuichang.common.utils.UiTools;
import com.landetra.taohuichang.common.utils.Utils;

import java.util.HashMap;

/**
 * 修改支付密码：输入原支付密码和两次新密码
 */
public class ChangePayPwdActivity extends BaseActivity {

	private EditText oldPwdET;// 原支付密码
	private EditText payPwdET;// 新支付密码
	private EditText payPwdAgainET;// 再次输入新密码
	private Button finishBtn;

	private EnableUtil enableUtil;// 按钮使能判断

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pay_pwd);
		initView();
		// setEnable must follow initView, since it passes the button and fields that initView
		// looks up.
		setEnable();
		setListener();
	}

	private void initView() {
		initTitle(TitleStyle.LEFT, "修改支付密码");
		oldPwdET = (EditText) findViewById(R.id.et_old_pay_pwd);
		payPwdET = (EditText) findViewById(R.id.et_new_pay_pwd);
		payPwdAgainET = (EditText) findViewById(R.id.et_new_pay_pwd_again);
		finishBtn = (Button) findViewById(R.id.btn_finish);
	}

	private void setListener() {
		titleLeftLayout.setOnClickListener(this);
		finishBtn.setOnClickListener(this);
	}

	private void setEnable() {
		enableUtil = new EnableUtil(finishBtn);
		enableUtil.addNewEditor(oldPwdET);
		enableUtil.addNewEditor(payPwdET);
		enableUtil.addNewEditor(payPwdAgainET);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_finish:
			changePwd();
			break;

		default:
			break;
		}
	}

	private Handler changeHandler = new MyHandler(this) {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null && !"".equals(msg.obj)) {
				switch (msg.what) {
				// Only code 0 is handled here; other codes get no action beyond the base handler.
				case 0:
					UiTools.myToastString(mContext, "支付密码修改成功");
					if (PayPwdSettingActivity.activity != null) {
						PayPwdSettingActivity.activity.finish();
					}
					finish();
					break;
				}
			}
		}
	};

	/**
	 * 提交修改（原密码由服务器校验，错误时返回 -1 并提示）
	 */
	private void changePwd() {
		// The checks run in this order: length, then match, then difference from the old password.
		// With old 123456 and new entries abcdef and abcdeg, the mismatch message is shown and
		// nothing is sent.
		String oldPwd = oldPwdET.getText().toString().trim();
		String password = payPwdET.getText().toString().trim();
		String pwdAgain = payPwdAgainET.getText().toString().trim();
		// Inputs are trimmed first, so " 12345 " counts as 5 characters and fails the
		// six-character minimum.
		if (oldPwd.length() < 6 || password.length() < 6
				|| pwdAgain.length() < 6) {
			UiTools.myToastString(mContext, "密码不能少于6位");
		} else if (!password.equals(pwdAgain)) {
			UiTools.myToastString(mContext, "两次输入密码不一致\n请重新输入！");
		} else if (password.equals(oldPwd)) {
			UiTools.myToastString(mContext, "新密码不能与原密码相同");
		} else {
			HashMap<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("memberId", new UserInfo(mContext).getUserId() + "");
			paramMap.put("oldPassword", Utils.MD5(oldPwd));
			paramMap.put("newPassword", Utils.MD5(password));
			// The request carries a fixed type of CHANGE_PWD alongside the member id and both
			// hashed passwords.
			paramMap.put("type", "CHANGE_PWD");
			paramMap.put("version", "1.0");
			HttpClient client = new HttpClient(mContext, changeHandler,
					"http://app.venuehub.example/uapi?method=venuehub.member.account.pwd",
					paramMap);
			client.getRequestToArray();
		}
	}
}
