/*
 * Resets a password by phone number and SMS code. The code button is clickable only while the
 * username matches the mobile pattern. Tapping it starts a 300-second countdown on a Timer and
 * sends the SMS request on VerificationThread. Submit runs isEmpty, then FindPasswordThread sends
 * the hashed password with the code. Both threads, and the timer, report only through handler
 * codes 0-7, which update the views on the UI thread. The count field is shared between the timer
 * thread, which decrements it, and handler, which displays it.
 */
package com.landetra.taohuichang;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.landetra.taohuichang.decrypt.utils.MyMD5Coder;
import com.landetra.taohuichang.httpUtils.HttpUtils;
import com.landetra.taohuichang.jacksonUtils.JacksonTools;
import com.landetra.taohuichang.view.ProgressView;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FindPasswordActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout backRL;
	private EditText usernameET;// 用户名
	private EditText verificationCodeET;// 验证码
	private Button verificationButton;// 获取验证码按钮
	private EditText passwordET;// 密码
	private EditText secondPasswordET;// 再次输入密码
	private Button commitButton;// 提交
	private Toast mToast = null;

	private ProgressView progressView;

	// 定时器
	private Timer timer;
	/**
	 * Timer and task are replaced by a new pair on every startCount call.
	 */
	private TimerTask timerTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_password);
		init();
		setOnClickListener();
		// The code button starts disabled and becomes clickable only once a valid number is typed.
		setYZ(false);

		// All three callbacks run the same check; beforeTextChanged still sees the old text, so
		// the state set by afterTextChanged is the one that remains. Because this runs on every
		// edit, changing the number during a countdown makes the button clickable until the next
		// tick sets it back.
		usernameET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				if (isMobileNO(usernameET.getText().toString())) {
					setYZ(true);
				} else {
					setYZ(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				if (isMobileNO(usernameET.getText().toString())) {
					setYZ(true);
				} else {
					setYZ(false);
				}

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (isMobileNO(usernameET.getText().toString())) {
					setYZ(true);
				} else {
					setYZ(false);
				}
			}
		});

	}

	private void init() {
		progressView=(ProgressView)findViewById(R.id.find_progressId);
		backRL = (RelativeLayout) findViewById(R.id.find_password_back_relativeLayoutId);
		usernameET = (EditText) findViewById(R.id.find_password_username_editTextId);
		verificationCodeET = (EditText) findViewById(R.id.find_password_yanzheng_editTextId);
		verificationButton = (Button) findViewById(R.id.find_password_yanzheng_buttonId);
		passwordET = (EditText) findViewById(R.id.find_password_password_editTextId);
		secondPasswordET = (EditText) findViewById(R.id.find_password_second_password_editTextId);
		commitButton = (Button) findViewById(R.id.find_password_commit_buttonId);
	}

	private void setOnClickListener() {
		backRL.setOnClickListener(this);
		verificationButton.setOnClickListener(this);
		commitButton.setOnClickListener(this);
		progressView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.find_password_back_relativeLayoutId:
			this.finish();
			break;
		case R.id.find_password_yanzheng_buttonId:
			// The countdown starts before the request thread; its first tick has zero delay, so
			// the button is disabled almost at once.
			startCount();
			new VerificationThread().start();
			break;
		case R.id.find_password_commit_buttonId:// 提交
			if (isEmpty()) {
				progressView.show();
				new FindPasswordThread().start();
			}
			break;
		default:
			break;
		}
	}

	// 检验
	public boolean isEmpty() {
		boolean b = false;
		String usernameStr = usernameET.getText().toString();
		String verificationCodeStr = verificationCodeET.getText().toString();
		String passwordStr = passwordET.getText().toString();
		String secondPasswordStr = secondPasswordET.getText().toString();
		if (TextUtils.isEmpty(usernameStr)) {
			showToast("用户名不能为空!");
		} else if(TextUtils.isEmpty(verificationCodeStr)){
			showToast("验证码不能为空！");
		}else if(!isNumeric(verificationCodeStr)||verificationCodeStr.length()!=6){
			showToast("验证码只能为数字且长度为6！");
		} else if (TextUtils.isEmpty(passwordStr) || TextUtils.isEmpty(secondPasswordStr)) {
			showToast("密码不能为空!");
		} else if (!isMobileNO(usernameStr)) {
			showToast("用户名格式不正确!");
		} else if (passwordStr.length() < 6 || passwordStr.length() > 32) {
			showToast("密码长度应在6-32位!");
		} else if (!passwordStr.equals(secondPasswordStr)) {
			showToast("两次输入的密码不一致!");
		} else
			b = true;
		return b;
	}

	// 验证手机号

	public boolean isMobileNO(String mobiles) {
		Pattern p = Pattern.compile("^1[3-9]\\d{9}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	// 吐司防连击
	private void showToast(String msg) {
		if (mToast == null) {
			mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(msg);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}

	// 改变获取验证码按钮状态
	private void setYZ(boolean b) {
		// Only clickability and appearance change; the button stays enabled.
		if (b) {
			verificationButton.setClickable(true);
			verificationButton.setBackgroundResource(R.drawable.regist_yanzheng_drawable_selector);
			verificationButton.setTextColor(Color.parseColor("#ffffff"));
		} else {
			verificationButton.setClickable(false);
			verificationButton.setBackgroundResource(R.drawable.yanzheng_default);
			verificationButton.setTextColor(Color.parseColor("#cccccc"));
		}
	}

	// 倒计时
	int count = 300;

	/**
	 * Trace: count is set to 300; each run posts code 0 and then decrements. The run that finds
	 * count at 0 cancels the timer and posts code 1, which is about 300 seconds after the first
	 * run.
	 */
	public void startCount() {
		count = 300;
		timer = new Timer();
		timerTask = new TimerTask() {
			public void run() {
				if (count > 0) {
					handler.sendEmptyMessage(0);
				} else {
					timer.cancel();
					handler.sendEmptyMessage(1);
				}
				count--;
			}
		};
		timer.schedule(timerTask, 0, 1000);
		if (count == 0) {
			timer.cancel();
		}
	}

	// handler处理
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Codes 0-1 come from the countdown, 2-4 from the password reset, 5-7 from the SMS
			// request.
			switch (msg.what) {
			case 0:// 改变按钮状态
				verificationButton.setText(count + "");
				setYZ(false);
				break;
			case 1:
				verificationButton.setText("重新获取");
				setYZ(true);
				break;
			case 2:// 密码修改成功
				progressView.hide();
				showToast("密码修改成功！");
				break;
			case 3:// 密码修改失败
				progressView.hide();
				// Case 3 shows the server's "msg" text, passed in the Bundle under "message".
				Bundle data=msg.getData();
				String message=data.getString("message");
				showToast(message);
				break;
			case 4:// 链接超时
				progressView.hide();
				showToast("链接超时！");
				break;
			case 5:
				showToast("验证码已发送,注意查收!");
				break;
			case 6:
				showToast("请求失败,请稍后重试！");
				break;
			case 7:
				showToast("链接超时！");
				break;
			}

		}
	};

	private class VerificationThread extends Thread {
		@Override
		public void run() {

			// The number is appended as typed; the button is clickable only after it matched the
			// digits-only pattern.
			String url = getResources().getString(R.string.address_ip_test) + "/gateway/sendsmsreset?mobile="
					+ usernameET.getText().toString();
			try {
				String json = HttpUtils.getJsonContent(url);
				System.out.println(json);

				if (!json.equals("")) {
					Map<String, Object> map = JacksonTools.jsonToMap(json, true);
					System.out.println(map);
					Boolean executed = (Boolean) map.get("executed");
					if (executed) {
						Map<String, Object> map1 = JacksonTools.jsonToMap((String) map.get("content"), true);
						System.out.println(map1);
						Boolean success = (Boolean) map1.get("success");
						Boolean executed1 = (Boolean) map1.get("executed");
						System.out.println(success + "----" + executed1);

						// Both inner flags true gives code 5, otherwise 6; a false outer flag, an
						// empty reply or any exception all give code 7.
						if (success && executed1) {
							System.out.println("验证码已发送,注意查收!");
							handler.sendEmptyMessage(5);
						} else {
							System.out.println("该手机号码已超过短信发送条数（3条/天）");
							handler.sendEmptyMessage(6);
						}
					} else {
						handler.sendEmptyMessage(7);
					}
				} else {
					System.out.println("链接超时！");
					handler.sendEmptyMessage(7);
				}
			} catch (Exception e) {
				handler.sendEmptyMessage(7);
			}
		}
	}

	private class FindPasswordThread extends Thread {
		@Override
		public void run() {

			String md5Password = "";
			try {
				// The URL carries the value returned by MyMD5Coder.md5, not the typed password.
				md5Password = MyMD5Coder.md5(passwordET.getText().toString());
			} catch (Exception e) {
				e.printStackTrace();
			}

			String url = getResources().getString(R.string.address_ip_test) + "/gateway/resetpasswordnew?mobile="
					+ usernameET.getText().toString() + "&newPassword=" + md5Password +  "&authCode="
					+ verificationCodeET.getText().toString();

			try {

				String json = HttpUtils.getJsonContent(url);
				System.out.println(json);

				if (!json.equals("")) {
					Map<String, Object> map = JacksonTools.jsonToMap(json, true);
					System.out.println(map);
					Boolean executed = (Boolean) map.get("executed");
					if (executed) {
						Map<String, Object> map1 = JacksonTools.jsonToMap((String) map.get("content"), true);
						System.out.println(map1);
						Boolean success = (Boolean) map1.get("success");
						Boolean executed1 = (Boolean) map1.get("executed");
						System.out.println(success + "----" + executed1);

						if (success && executed1) {
							System.out.println("密码修改成功！");
							handler.sendEmptyMessage(2);
							// The activity is finished right after posting code 2, so the success
							// toast appears as the screen closes.
							FindPasswordActivity.this.finish();

						} else {
							System.out.println("操作失败！");
							// The inner "msg" field travels in a Bundle because sendEmptyMessage
							// cannot carry data.
							String message = (String) map1.get("msg");
							Log.v("login_message", message);
							Message msg = new Message();
							msg.what = 3;
							Bundle b = new Bundle();
							b.putString("message", message);
							msg.setData(b);
							handler.sendMessage(msg);
						}
					} else {
						handler.sendEmptyMessage(4);
					}
				} else {
					System.out.println("链接超时！");
					handler.sendEmptyMessage(4);
				}
			} catch (Exception e) {
				handler.sendEmptyMessage(4);
			}
		}
	}

	/**
	 * Matches only ASCII digits, and matches an empty string too; isEmpty handles length and
	 * emptiness separately.
	 */
	private boolean isNumeric(String str) {
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		return isNum.matches();
	}
}
