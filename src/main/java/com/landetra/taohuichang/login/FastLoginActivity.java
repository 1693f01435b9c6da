/*
 * Signs a user in with a phone number and an SMS code. A successful code request starts a
 * one-second countdown, and the lock flag blocks any new request until the countdown reaches zero.
 * The login request sends the code as the password with type 1. A successful login stores the
 * returned profile in UserInfo and closes both this screen and the password login screen. A
 * forced-update reply from either request shows an InfoDialog, and a click on that dialog starts
 * the APK download.
 */
package com.landetra.taohuichang.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.landetra.taohuichang.R;
import com.landetra.taohuichang.common.THCHttp.HttpClient;
import com.landetra.taohuichang.common.THCHttp.ResponseParser;
import com.landetra.taohuichang.common.application.UserInfo;
import com.landetra.taohuichang.common.base.BaseActivity;
import com.landetra.taohuichang.common.interfaces.IDialogClickListener;
import com.landetra.taohuichang.common.style.TitleStyle;
import com.landetra.taohuichang.common.tasks.MyHandler;
import com.landetra.taohuichang.common.tasks.TaskDownLoadApk;
import com.landetra.taohuichang.common.ui.InfoDialog;
import com.landetra.taohuichang.common.utils.EnableUtil;
import com.landetra.taohuichang.common.utils.UiTools;

import java.util.HashMap;

import org.json.JSONException;

public class FastLoginActivity extends BaseActivity implements View.OnClickListener, IDialogClickListener{
	private EditText phoneET, identifyET;
	private Button identifyBtn, loginBtn;

	private String phoneNumber, identify;
	private EnableUtil enableUtil;
	/**
	 * True while a code request is in flight or the countdown is running; getIdentify returns
	 * early while it is set.
	 */
	private boolean lock;

	/**
	 * Seconds left before another code may be requested; the countdown runnable decrements it and
	 * puts it back to 60 on reaching zero.
	 */
	private int lastTime = 60; // 获取验证码的时间间隔

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fast_login);

		initView();
		setEnable();
		setListener();
	}

	private void initView() {
		initTitle(TitleStyle.BOTH, "登录", "注册");

		phoneET =  (EditText) findViewById(R.id.edit_phone);
		identifyET =  (EditText) findViewById(R.id.edit_identify);

		loginBtn = (Button) findViewById(R.id.btn_login);
		identifyBtn = (Button) findViewById(R.id.btn_identify);
	}

	private void setListener() {
		titleLeftLayout.setOnClickListener(this);
		titleRightText.setOnClickListener(this);

		identifyBtn.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
	}

	private void setEnable() {
		enableUtil = new EnableUtil(loginBtn);
		enableUtil.addNewEditor(phoneET);
		enableUtil.addNewEditor(identifyET);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_identify:
			getIdentify();
			break;

		case R.id.btn_login:
			login();
			break;
		case R.id.tv_right: {
			Intent registerIntent = new Intent(FastLoginActivity.this, RegisterOneActivity.class);
			registerIntent.putExtra("type", "register");
			startActivity(registerIntent);
		}
		default:
			break;
		}
	}

	private void getIdentify() {
		// 倒计时期间不重复获取
		if (lock) {
			return;
		}
		phoneNumber = phoneET.getText().toString().trim();
		// Only an 11-character trimmed number is sent, so a 10-digit entry gets the toast and no
		// request. The lock is set before sending, so a second tap cannot start a parallel
		// request.
		if (phoneNumber.length() == 11) {
			lock = true;

			//新建参数集合
			HashMap<String, Object> paramMap = new HashMap<>();
			//添加参数
			paramMap.put("mobile", phoneNumber);
			paramMap.put("action", "moet:memberdynamic:login");
			paramMap.put("version", "1.0");

			//添加参数集合，获取响应
			new HttpClient(mContext, getHandler, "http://app.venue-booking.example/uapi?method=taohuichang.sms.send", paramMap)
					.getRequestToArray();
		} else {
			UiTools.myToastString(mContext, "请输入正确的手机号码");
		}
	}

	private void login() {
		phoneNumber = phoneET.getText().toString().trim();
		identify = identifyET.getText().toString().trim();

		//新建参数集合
		HashMap<String, Object> paramMap = new HashMap<>();
		//添加参数
		paramMap.put("login", phoneNumber);
		// The SMS code goes as the password unhashed with type 1, while LoginActivity sends type 0
		// with an MD5 of the password.
		paramMap.put("password", identify);
		paramMap.put("type", "1");
		paramMap.put("version", "1.0");

		//添加参数集合，获取响应
		new HttpClient(mContext, loginHandler, "http://app.venue-booking.example/uapi?method=taohuichang.member.login", paramMap)
				.getRequestToArray();

	}

	//获取验证码的消息处理器
	private Handler getHandler  = new MyHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The lock is released on every reply, so a failed request allows a retry at once; on
			// success the countdown sets it again.
			lock = false;
			if (msg != null && !"".equals(msg.obj)) {
				ResponseParser parser = null;
				try {
					// If msg.obj is not a ResponseParser, the cast fails and is logged, and parser
					// stays null for the branches below.
					parser = (ResponseParser) msg.obj;
				} catch (Exception e) {
					e.printStackTrace();
				}
				switch (msg.what) {
				case 0: // 请求成功
					// Starts the countdown on the main thread; the first run drops lastTime from
					// 60 to 59 and shows 59S.
					handler.post(myRunnable);
					UiTools.myToastString(mContext, "验证码已发送");
					break;

				case -100: // 需要强制更新
					try {
						// A JSONException while reading info.id or info.description is only
						// logged, and no dialog appears.
						String id = parser.getReturnJsonObject("info").getString(
								"id");
						String description = parser.getReturnJsonObject("info")
								.getString("description");
						new InfoDialog(mContext, description, "强制更新", id,
								false).show();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;

				default:
					break;
				}

			}
		}
	};

	//登录的消息处理器
	private Handler loginHandler = new MyHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null && !"".equals(msg.obj)) {
				ResponseParser parser = null;
				try {
					parser = (ResponseParser) msg.obj;
				} catch (Exception e) {
					e.printStackTrace();
				}
				switch (msg.what) {
					case 0: // 登录成功
						UiTools.myToastString(mContext, "登录成功");
						UserInfo info = new UserInfo(mContext);
						info.setUserId(parser.getJsonLong("userId"));
						info.setUserName(parser.getJsonString("name"));
						info.setMobile(parser.getJsonString("mobile"));
						info.setEmail(parser.getJsonString("email"));
						info.setCompany(parser.getJsonString("company"));
						info.setHongbao(parser.getJsonString("hongbao"));
						info.setPortrait(parser.getJsonString("portrait"));
						info.setLogin(true);
						finish();
						// Also finishes the password screen through the static field that
						// LoginActivity sets in onCreate, so that screen must have been created
						// first.
						LoginActivity.activity.finish();
						break;
					case -100: // 需要强制更新
						try {
							String id = parser.getReturnJsonObject("info").getString(
									"id");
							String description = parser.getReturnJsonObject("info")
									.getString("description");
							new InfoDialog(mContext, description, "强制更新", id,
									false).show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;

					default:
						break;
				}

			}
		}
	};

	//重复获取验证码的计时器
	private Handler handler = new Handler();
	private Runnable myRunnable = new Runnable() {
		@Override
		public void run() {
			// lastTime counts 60 down to 0, showing 59S through 0S, and the run after that resets
			// the label and frees the lock, so the button returns after about 60 seconds.
			if (lastTime == 0) {
				lock = false;
				lastTime = 60;
				identifyBtn.setText("获取验证码");
			} else {
				lock = true;
				lastTime--;
				identifyBtn.setText(lastTime + "S");
				handler.postDelayed(this, 1000);
			}
		}
	};
	@Override
    public void onDialogClick(Object obj) {
        // The dialog's payload is appended as the id query value of the version download URL,
        // which TaskDownLoadApk then fetches.
        Toast.makeText(mContext, "开始下载", Toast.LENGTH_SHORT).show();
        new TaskDownLoadApk(mContext).execute("http://app.venue-booking.example/app/versionDownload?id="
                + obj);
    }
}
