/*
 * Runs the phone-number sign-up screen. The verification-code button is enabled only while the
 * username field holds a valid mobile number, and the register button only while the agreement box
 * is checked. Tapping the code button starts a 300-second countdown and a background request for
 * an SMS code. Tapping register checks the fields and then sends the mobile number, the MD5 of the
 * password and the code on a background thread. The timer and both threads report back only
 * through integer message codes to handler, which updates the button, the progress view and the
 * toasts on the main thread.
 */
package com.landetra.taohuichang;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.landetra.taohuichang.decrypt.utils.MyMD5Coder;
import com.landetra.taohuichang.httpUtils.HttpUtils;
import com.landetra.taohuichang.jacksonUtils.JacksonTools;
import com.landetra.taohuichang.login.LoginActivity;
import com.landetra.taohuichang.view.ProgressView;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegistActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout backRL;// 左上角的返回
	private EditText usernameET, verificationCodeET, passwordET; // 用户名，验证码，密码输入框
	private Button verificationButton, registButton;// 验证码，注册按钮
	private CheckBox xieyiCB;// 注册使用协议多选框
	private RelativeLayout useRL; // 用户使用协议
	private ImageView loginIV;// 已有账户登录
	private Timer timer;
	private TimerTask timerTask;
	private ProgressView progressView;// 转圈圈

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist);

		init();
		setOnClickListener();
		xieyiCB.setChecked(true);
		// These calls come after setOnClickListener because registering a click listener makes an
		// Android view clickable; in the other order the verification button would start out
		// accepting clicks.
		setYZ(false);
		setRegist(true);
		/** 当改变用户名输入框内容的时候进行改变判断 */
		usernameET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The same check is repeated in all three callbacks, so the button state follows
				// the latest text; beforeTextChanged sees the text as it was before the edit.
				if (isMobileNO(usernameET.getText().toString())) {
					setYZ(true);
				} else {
					setYZ(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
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

		/** 选择
		 * 
		 * 是否使用协议的复选框时的改变判断 */
		xieyiCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			/**
			 *  点击复选框
			 */
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (xieyiCB.isChecked()) {
					setRegist(true);
				} else {
					setRegist(false);
				}
			}
		});
	}

	/**
	 * 设置验证码按钮图形，背景，字体颜色
	 * 
	 * @param isYZ
	 */
	private void setYZ(boolean isYZ) {
		// Toggles clickability as well as styling, so a disabled button ignores taps instead of
		// merely looking grey.
		if (isYZ) {
			verificationButton.setClickable(true);
			verificationButton
					.setBackgroundResource(R.drawable.regist_yanzheng_drawable_selector);
			verificationButton.setTextColor(Color.parseColor("#ffffff"));
		} else {
			verificationButton.setClickable(false);
			verificationButton.setBackgroundResource(R.drawable.yanzheng_default);
			verificationButton.setTextColor(Color.parseColor("#cccccc"));
		}
	}

	/**
	 * 设置注册按钮是否可点击，背景，字体颜色
	 */
	private void setRegist(boolean isRegist) {
		if (isRegist) {
			registButton.setClickable(true);
			registButton.setBackgroundResource(R.drawable.my_exit_drawable_selector);
			registButton.setTextColor(Color.parseColor("#ffffff"));
		} else {
			registButton.setClickable(false);
			registButton.setBackgroundResource(R.drawable.register_default);
			registButton.setTextColor(Color.parseColor("#cccccc"));
		}
	}

	/**
	 * 初始化布局中的空间
	 */
	private void init() {
		progressView = (ProgressView) findViewById(R.id.regist_progressId);
		backRL = (RelativeLayout) findViewById(R.id.regist_back_relativeLayoutId);
		usernameET = (EditText) findViewById(R.id.regist_username_editTextId);
		verificationCodeET = (EditText) findViewById(R.id.regist_yanzheng_editTextId);
		verificationButton = (Button) findViewById(R.id.regist_yanzheng_buttonId);
		passwordET = (EditText) findViewById(R.id.regist_password_editTextId);
		xieyiCB = (CheckBox) findViewById(R.id.regist_xieyi_checkBoxId);
		useRL = (RelativeLayout) findViewById(R.id.regist_user_use_relativeLayoutId);
		registButton = (Button) findViewById(R.id.regist_regist_buttonId);
		loginIV = (ImageView) findViewById(R.id.regist_login_imageViewId);
	}

	@Override
	public void onClick(View v) {
		// The progress view is also registered as a click listener but has no case here, so its
		// taps fall through to default and do nothing.
		switch (v.getId()) {
		case R.id.regist_back_relativeLayoutId:
			finish();
			break;
		case R.id.regist_yanzheng_buttonId:
			// The countdown starts at once, before the SMS request has answered, and its first
			// tick makes the button unclickable again.
			startCount();
			new VerificationThread().start();
			break;
		case R.id.regist_user_use_relativeLayoutId:
			// 用户使用协议
			Intent intent = new Intent(RegistActivity.this,
					UserXieyiActivity.class);
			startActivity(intent);
			break;
		case R.id.regist_regist_buttonId:
			// isEmpty returns true only when every field passes its check, so the progress view is
			// shown and the request sent only for complete input.
			if (isEmpty()) {
				progressView.show();
				new RegistThread().start();
			}

			break;
		case R.id.regist_login_imageViewId:
			Intent intent1 = new Intent(RegistActivity.this,
					LoginActivity.class);
			startActivity(intent1);
			break;
		default:
			break;
		}
	}

	/**
	 * 添加点击监听器
	 */
	private void setOnClickListener() {
		backRL.setOnClickListener(this);
		verificationButton.setOnClickListener(this);
		registButton.setOnClickListener(this);
		useRL.setOnClickListener(this);
		loginIV.setOnClickListener(this);
		progressView.setOnClickListener(this);
	}

	/**
	 * 注册线程
	 */
	private class RegistThread extends Thread {
		@Override
		public void run() {
			// Only the MD5 hash of the password goes into the URL; the mobile number and code are
			// appended as typed.
			String passwordstr = MyMD5Coder.md5(passwordET.getText().toString());
			String httpUrl = getResources().getString(
					R.string.address_ip_test)
					+ "/gateway/membercreatenew?member.mobile="
					+ usernameET.getText().toString()
					+ "&member.password="
					+ passwordstr
					+ "&authCode=" + verificationCodeET.getText().toString();

			try {// 访问该获取taohuichang数据地址，并将返回的字符串赋给String

				String jsonString = HttpUtils.getJsonContent(httpUrl);
				System.out.println(jsonString);
				// The reply is nested: the outer JSON carries "executed", and its "content" is
				// itself a JSON string that is parsed again for "success", "executed" and "msg".
				if (!jsonString.equals("")) {
					Map<String, Object> map = JacksonTools.jsonToMap(
							jsonString, true);
					System.out.println(map);
					Boolean eBoolean = (Boolean) map.get("executed");
					// A missing "executed" key makes this unboxing throw a NullPointerException,
					// which the catch below turns into message 4, as it does with any other parse
					// failure.
					if (eBoolean) {
						Map<String, Object> map1 = JacksonTools.jsonToMap((String) map.get("content"), true);
						System.out.println(map1);
						Boolean success = (Boolean) map1.get("success");
						Boolean executed = (Boolean) map1.get("executed");
						System.out.println(success + "----" + executed);
						if (success && executed) {
							// The success toast is posted before finish, so it is still handled
							// even though this screen closes.
							handler.sendEmptyMessage(2);
							finish();
						} else {
							// Message 3 carries the server's own "msg" text in the bundle under
							// "message" so the handler can show it.
							String message = (String) map1.get("msg");
							Message msg = new Message();
							msg.what = 3;
							Bundle bundle = new Bundle();
							bundle.putString("message", message);
							msg.setData(bundle);
							handler.sendMessage(msg);

						}

					} else {
						handler.sendEmptyMessage(4);
					}
				} else {
					handler.sendEmptyMessage(4);
				}
			} catch (Exception e) {
				handler.sendEmptyMessage(4);
			}
		}
	}

	/**
	 * 验证码倒计时秒数
	 */
	int count = 60 * 5;

	/**
	 * 验证码计时器
	 */
	public void startCount() {
		// Reset on each call, so every tap restarts the countdown at 300 seconds on a new Timer.
		count = 60 * 5;
		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				// Ticks every 1000 ms starting immediately: counts 300 down to 1 each send message
				// 0, then the 301st tick, at count 0, cancels the timer and sends message 1 to
				// re-enable the button.
				if (count > 0) {
					handler.sendEmptyMessage(0);
				} else {
					timer.cancel();
					handler.sendEmptyMessage(1);
				}
				count--;
			}
		};
		// 启动TimerTask
		timer.schedule(timerTask, 0, 1000);
		// 关闭
		if (count == 0) {
			timer.cancel();
		}
	}

	/**
	 * 任务执行
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Shows count as read when the message is handled, which may already be one less
				// than when the tick was sent.
				verificationButton.setText(count + "");
				setYZ(false);
				break;
			case 1:
				verificationButton.setText("重新获取");
				setYZ(true);
				break;
			case 2:
				progressView.hide();
				showToast("注册成功！");
				break;
			case 3:
				progressView.hide();
				String str = msg.getData().getString("message");
				showToast(str);
				break;
			case 4:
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

			default:
				break;
			}
		}
	};

	/**
	 * 发送验证码线程
	 */
	private class VerificationThread extends Thread {
		@Override
		public void run() {
			String httpUrl = getResources().getString(
					R.string.address_ip_test)
					+ "/gateway/sendsmsreg?mobile="
					+ usernameET.getText().toString();

			try {// 访问该获取taohuichang数据地址，并将返回的字符串赋给String

				String jsonString = HttpUtils.getJsonContent(httpUrl);
				System.out.println(jsonString);
				// Parses the same nested reply shape as RegistThread; any failure to reach or
				// parse it ends in message 7.
				if (!jsonString.equals("")) {
					Map<String, Object> map = JacksonTools.jsonToMap(
							jsonString, true);
					System.out.println(map);
					Boolean eBoolean = (Boolean) map.get("executed");
					if (eBoolean) {
						Map<String, Object> map1 = JacksonTools.jsonToMap((String) map.get("content"), true);
						System.out.println(map1);
						Boolean success = (Boolean) map1.get("success");
						Boolean executed = (Boolean) map1.get("executed");
						System.out.println(success + "----" + executed);
						if (success && executed) {
							System.out.println("验证码已发送,注意查收!");
							handler.sendEmptyMessage(5);
						} else {
							// Message 6 covers any reply where the inner success or executed flag
							// is false, not only the daily limit this log line names.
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

	private Toast mToast = null;

	/**
	 * 显示Toast
	 * 
	 * @param text
	 */
	private void showToast(String text) {
		if (mToast == null) {
			mToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(text);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}

	/**
	 * 手机号验证
	 * 
	 * @param mobiles
	 * @return 验证通过返回true
	 */
	public boolean isMobileNO(String mobiles) {
		// Accepts exactly 11 digits where the first is 1 and the second is 3 to 9; for example
		// "15" followed by nine digits passes, while anything starting with "12" or of length 10
		// fails.
		Pattern p = Pattern.compile("^1[3-9]\\d{9}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/**
	 * 判断输入框内容
	 * 
	 * @return
	 */
	public boolean isEmpty() {
		// Checks run in a fixed order and only the first failure is shown: empty username, empty
		// code, code not six digits, empty password, bad mobile format, then password length
		// outside 6 to 32.
		boolean isTrue = false;
		String usernameStr = usernameET.getText().toString();
		String verificationCodeStr = verificationCodeET.getText().toString();
		String passwordStr = passwordET.getText().toString();

		if (TextUtils.isEmpty(usernameStr)) {
			// 用户名为空时
			showToast("用户名不能为空!");
		} else if (TextUtils.isEmpty(verificationCodeStr)) {
			// 验证码为空
			showToast("验证码不能为空！");
		} else if (!isNumeric(verificationCodeStr)
				|| verificationCodeStr.length() != 6) {
			showToast("验证码只能为数字且长度为6！");
		} else if (TextUtils.isEmpty(passwordStr)) {
			// 密码为空
			showToast("密码不能为空!");
		} else if (!isMobileNO(usernameStr)) {
			// 用户名格式不正确
			showToast("用户名格式不正确!");
		} else if (passwordStr.length() < 6 || passwordStr.length() > 32) {
			// 密码长度不在6~32之间
			showToast("密码长度应在6-32位!");
		} else {
			isTrue = true;
		}
		return isTrue;
	}

	/**
	 * 判断是不是数字
	 * 
	 * @return ：是，返回true；不是，返回false
	 */
	private boolean isNumeric(String str) {
		// "[0-9]*" also matches an empty string; empty codes never reach this check because the
		// earlier isEmpty branch catches them.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		return isNum.matches();
	}
}
