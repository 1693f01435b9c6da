/*
 * Password sign-in screen that also opens the forgot-password, SMS-code login and registration
 * screens. The login request sends the phone number and an MD5 hash of the trimmed password with
 * type 0. The handler maps result 0 to storing the returned profile in UserInfo and closing,
 * result 1 to a not-registered toast, and result -100 to a forced-update dialog whose click
 * downloads the new APK. onCreate publishes the instance in a static field so that the code-login
 * screen can finish it.
 */
package com.landetra.taohuichang.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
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
import com.landetra.taohuichang.common.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;

public class LoginActivity extends BaseActivity implements IDialogClickListener {
	/**
	 * Set in onCreate and never cleared here; FastLoginActivity calls finish on it after its own
	 * login succeeds.
	 */
	public static LoginActivity activity;

	private EditText phoneET, passwordET;
	private TextView forgetTV, fastLoginTV;
	private Button loginBtn;

	private String phoneNumber, password;
	private EnableUtil enableUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		activity = this;

		initView();
		setEnable();
		setListener();
	}

	private void initView() {
		initTitle(TitleStyle.BOTH, "登录", "注册");

		forgetTV = (TextView) findViewById(R.id.tv_forget);
		fastLoginTV = (TextView) findViewById(R.id.tv_fast_login);
		phoneET = (EditText) findViewById(R.id.edit_phone);
		passwordET = (EditText) findViewById(R.id.edit_password);

		loginBtn = (Button) findViewById(R.id.btn_login);
	}

	private void setListener() {
		titleLeftLayout.setOnClickListener(this);
		titleRightText.setOnClickListener(this);

		forgetTV.setOnClickListener(this);
		fastLoginTV.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
	}

	private void setEnable() {
		enableUtil = new EnableUtil(loginBtn);
		enableUtil.addNewEditor(phoneET);
		enableUtil.addNewEditor(passwordET);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_login:
			login();
			break;

		// Opens the same RegisterOneActivity as the title link; only the type extra differs,
		// forget here against register there.
		case R.id.tv_forget: {
			Intent forgetIntent = new Intent(LoginActivity.this, RegisterOneActivity.class);
			forgetIntent.putExtra("type", "forget");
			startActivity(forgetIntent);
		}
			break;

		case R.id.tv_fast_login: {
			Intent fastIntent = new Intent(LoginActivity.this, FastLoginActivity.class);
			startActivity(fastIntent);
		}
			break;

		case R.id.tv_right: {
			Intent registerIntent = new Intent(LoginActivity.this, RegisterOneActivity.class);
			registerIntent.putExtra("type", "register");
			startActivity(registerIntent);
		}
			break;

		default:
			break;
		}
	}

	private void login() {
		phoneNumber = phoneET.getText().toString().trim();
		password = passwordET.getText().toString().trim();

		// Only an 11-character trimmed number is sent, so a 12-character entry gets a toast
		// instead of a request. The password field is not checked here.
		if (phoneNumber.length() == 11) {

			//新建参数集合
			HashMap<String, Object> paramMap = new HashMap<>();
			//添加参数
			paramMap.put("login", phoneNumber);
			// The password is hashed on the client with Utils.MD5, whereas the code login sends
			// its code as typed.
			paramMap.put("password", Utils.MD5(password));
			paramMap.put("type", "0");
			paramMap.put("version", "1.0");

			//添加参数集合，获取响应
			new HttpClient(mContext, mHandler, "http://app.venue-booking.example/uapi?method=taohuichang.member.login", paramMap)
					.getRequestToArray();

		} else {
			UiTools.myToastString(mContext, "请输入正确的手机号码");
		}
	}

	private Handler mHandler = new MyHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null && !"".equals(msg.obj)) {
				ResponseParser parser = null;
				try {
					// A failed cast is logged and leaves parser null for the branches below.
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
					// Hides the soft keyboard through Utils before this screen closes.
					Utils.hideSoftWindow(LoginActivity.this);
					finish();
					break;

				case 1: // 帐号不存在
					UiTools.myToastString(mContext, "帐号不存在，请注册");
					break;

				case -100: // 需要强制更新
					try {
						// Reads id and description from the info object; a JSONException is only
						// logged, so no dialog is shown.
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

	@Override
    public void onDialogClick(Object obj) {
        Toast.makeText(mContext, "开始下载", Toast.LENGTH_SHORT).show();
        new TaskDownLoadApk(mContext).execute("http://app.venue-booking.example/app/versionDownload?id="
                + obj);
    }

}
