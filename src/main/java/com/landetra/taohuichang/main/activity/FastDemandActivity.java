/*
 * Collects a quick venue demand (city, contact phone, remark) and posts it to the server, either
 * for the current user or for another contact person ("clue" mode). Baidu location fills in the
 * city until the user picks one on the city screen. Submitting disables the button and then takes
 * one of two paths. A logged-in user in normal mode goes straight to doFastDemand. Otherwise
 * isRegister first asks the server to check or create a member for the typed phone, and
 * isRegHandler then calls doFastDemand. publishHandler opens the success screen on code 0.
 */
package com.landetra.taohuichang.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.landetra.taohuichang.R;
import com.landetra.taohuichang.common.THCHttp.HttpClient;
import com.landetra.taohuichang.common.THCHttp.ResponseParser;
import com.landetra.taohuichang.common.application.ThcApplication;
import com.landetra.taohuichang.common.application.UserInfo;
import com.landetra.taohuichang.common.base.BaseActivity;
import com.landetra.taohuichang.common.style.TitleStyle;
import com.landetra.taohuichang.common.tasks.MyHandler;
import com.landetra.taohuichang.common.ui.InfoDialog;
import com.landetra.taohuichang.common.utils.EnableUtil;
import com.landetra.taohuichang.common.utils.Utils;
import com.landetra.taohuichang.login.LoginActivity;
import com.landetra.taohuichang.meetingplace.SelectCityActivity;
import com.landetra.taohuichang.meetingplace.dbhelper.UtilFinalDbHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import net.tsz.afinal.FinalDb;

import org.json.JSONException;

public class FastDemandActivity extends BaseActivity {

	/**
	 * Holds the most recently created instance. It is set in onCreate and never cleared in this
	 * class.
	 */
	public static Activity activity;
	private RelativeLayout cityLayout;
	private TextView cityTV;
	private Button fastDemandBtn;
	private Button detailDemandBtn;
	private ImageView callImage;
	private RelativeLayout clueRL;
	private ImageView clueIV;
	private TextView clueHintTV;

	private EditText phoneET;
	private EditText remarkET;
	private EnableUtil enableUtil;
	private FinalDb mDb;

	private int pos = -1;

	private String phoneNumber;
	private String remark;
	/**
	 * Member id the check-and-create call returns for the contact phone. doFastDemand sends it as
	 * memberId in clue mode, so isRegister must succeed before the demand goes out.
	 */
	private Long clueMemberId;
	private String clueMobile;

	/**
	 * True while the user submits for another contact person. It can only be turned on by a
	 * logged-in user. It decides both the phone checks and which member the demand is filed under.
	 */
	private Boolean isClue = false;
	private UserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fast_demand);
		activity = this;

		userInfo = new UserInfo(this);

		initView();
		doListener();
		doLocation();
		setEnable();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A fresh UserInfo is built on every resume, for example after returning from the login
		// screen opened by the clue toggle.
		userInfo = new UserInfo(this);
	}

	@Override
	protected void onDestroy() {
		// start() in doLocation begins repeated requests, so the client is stopped here. The
		// listener is unregistered first.
		mLocationClient.unRegisterLocationListener(myListener);
		mLocationClient.stop();
		super.onDestroy();
	}

	private void initView() {

		initTitle(TitleStyle.LEFT, "发布需求");

		cityLayout = (RelativeLayout) findViewById(R.id.layout_city);
		cityTV = (TextView) findViewById(R.id.tv_city);
		phoneET = (EditText) findViewById(R.id.et_phone);
		remarkET = (EditText) findViewById(R.id.et_remark);
		fastDemandBtn = (Button) findViewById(R.id.btn_fast_demand);
		detailDemandBtn = (Button) findViewById(R.id.btn_detail_demand);
		callImage = (ImageView) findViewById(R.id.iv_call);
		clueRL = (RelativeLayout) findViewById(R.id.rl_clue);
		clueIV = (ImageView) findViewById(R.id.iv_clue);
		clueHintTV = (TextView) findViewById(R.id.tv_clue_hint);

		if (userInfo.isLogin)
			phoneET.setText(userInfo.getMobile());// 已经登录用户
		cityTV.setText(currentCityName);

	}

	private void doListener() {

		titleLeftLayout.setOnClickListener(this);

		cityLayout.setOnClickListener(this);
		fastDemandBtn.setOnClickListener(this);
		detailDemandBtn.setOnClickListener(this);
		callImage.setOnClickListener(this);
		clueRL.setOnClickListener(this);
	}

	private void doLocation() {

		// The listener uses this FinalDb to look up a city id for each located city name.
		mDb = new ThcApplication().getFinalDb();
		mLocationClient = new LocationClient(getApplicationContext());
		myListener = new MyLocationListener();
		// 注册定位监听器
		mLocationClient.registerLocationListener(myListener);
		// 设置地址获取时间
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setAddrType("all");
		option.setCoorType("bd09ll");
		// 60 * 1000 = 60000 ms, so a new fix is requested about once a minute until the client is
		// stopped.
		option.setScanSpan(60 * 1000);
		mLocationClient.setLocOption(option);
		// 启动定位
		mLocationClient.start();
		mLocationClient.requestLocation();
	}

	private void setEnable() {
		enableUtil = new EnableUtil(fastDemandBtn);
		enableUtil.addTextView(cityTV);
		enableUtil.addNewEditor(phoneET);
		enableUtil.addNewEditor(remarkET);
	}

	@Override
	public void onClick(View v) {

		super.onClick(v);

		switch (v.getId()) {
		case R.id.layout_city:

			Intent intent = new Intent(FastDemandActivity.this, SelectCityActivity.class);
			startActivityForResult(intent, 100);

			break;
		case R.id.rl_clue:
			// Turning clue mode off restores the own-number hint and, when logged in, refills the
			// user's mobile. Turning it on clears the field for the contact's number. Without a
			// login it only opens the login screen and leaves isClue false.
			if (isClue) {
				clueIV.setImageResource(R.mipmap.ic_demand_check);
				clueHintTV.setVisibility(View.GONE);
				phoneET.setHint("请输入手机号码");
				if (userInfo.isLogin)
					phoneET.setText(userInfo.getMobile());// 已经登录用户
				isClue = false;
			} else {
				if (userInfo.isLogin) {
					phoneET.setText("");
					phoneET.setHint("请填写活动联系人号码");
					clueIV.setImageResource(R.mipmap.ic_demand_checked);
					clueHintTV.setVisibility(View.VISIBLE);
					isClue = true;
				} else {
					Intent loginIntent = new Intent(this, LoginActivity.class);
					startActivity(loginIntent);
				}
			}
			break;
		case R.id.iv_call:
			MobclickAgent.onEvent(mContext, "demand_more_info");
			Utils.doCall(this, "400-000-0000");
			break;
		case R.id.btn_fast_demand:
			MobclickAgent.onEvent(mContext, "fast_demand");
			// The button stays disabled until a reply arrives, so repeated taps cannot post twice.
			// Validation failures and a -1 reply re-enable it.
			fastDemandBtn.setEnabled(false);
			// Clue mode always goes through isRegister, even when logged in, because the contact's
			// member id must come from the server first.
			if (isClue) {// 第三方条件
				isRegister();// 检查和注册
			} else {
				if (userInfo.isLogin) {// 已经登录用户
					doFastDemand();
				} else {// 未登录用户
					isRegister();// 检查和注册
				}
			}
			break;
		case R.id.btn_detail_demand:
			MobclickAgent.onEvent(mContext, "demand_more_info");
			Intent detailIntent = new Intent(FastDemandActivity.this, DetailDemandActivity.class);
			detailIntent.putExtra("tag", "fast");
			detailIntent.putExtra("cityName", currentCityName);
			detailIntent.putExtra("cityId", cityId);
			startActivity(detailIntent);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 100:
				// After a manual pick the location listener is dropped, so the next periodic fix
				// cannot overwrite the chosen city and id.
				mLocationClient.unRegisterLocationListener(myListener);
				currentCityName = data.getStringExtra("name");
				cityId = data.getStringExtra("cityId");
				try {
					cityTV.setText(currentCityName);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void doFastDemand() {

		phoneNumber = phoneET.getText().toString().trim();
		remark = remarkET.getText().toString().trim();

		// Only the length is checked. A 10-character entry such as 1380013800 is rejected with a
		// toast; 11 or more characters pass.
		if (phoneNumber.length() < 11) {

			Toast.makeText(this, "请输入正确的电话号码", Toast.LENGTH_SHORT).show();
			fastDemandBtn.setEnabled(true);
		} else {
			HashMap paramMap = new HashMap();
			// The city id is preferred. The city name is sent only when the id is empty.
			if (!cityId.isEmpty()) {
				paramMap.put("cityId", "" + cityId);
			} else {
				paramMap.put("city", currentCityName);
			}
			paramMap.put("memo", remark);
			paramMap.put("operatorId", "" + userInfo.getUserId());
			paramMap.put("operator", userInfo.getMobile());
			paramMap.put("operatorOrgId", "0");
			paramMap.put("source", "ANDROID");
			paramMap.put("version", "1.0");
			paramMap.put("phone", phoneNumber);

			// In clue mode the demand is filed under the contact's member id, and the logged-in
			// user is recorded as the one who reported it. Otherwise the current user is the
			// member.
			if (isClue) {// 线索
				paramMap.put("memberId", "" + clueMemberId);
				paramMap.put("isTellMetting", "T");
				paramMap.put("tellMettingMemberId", "" + userInfo.getUserId());
				paramMap.put("tellMettingPhone", userInfo.getMobile());
			} else {
				paramMap.put("memberId", "" + userInfo.getUserId());
				paramMap.put("isTellMetting", "F");
			}

			HttpClient httpClient = new HttpClient(mContext, publishHandler, "http://app.meetingvenue.example/uapi?method=taohuichang.demandMember.quickAdd", paramMap);
			httpClient.getRequestToArray();
		}
	}

	private void isRegister() {
		// 检查手机号是否注册,是否和登录手机号相同

		phoneNumber = phoneET.getText().toString().trim();

		if (phoneNumber.length() < 11) {

			Toast.makeText(this, "请输入正确的电话号码", Toast.LENGTH_SHORT).show();
			fastDemandBtn.setEnabled(true);
		} else if (phoneNumber.equals(userInfo.getMobile())) {
			Toast.makeText(this, "活动联系人号码不能和当前登录号码相同", Toast.LENGTH_SHORT).show();
			fastDemandBtn.setEnabled(true);
		} else {

			HashMap paramMap = new HashMap();
			// The typed number is sent as the login to check. The member fields in the reply are
			// handled by isRegHandler.
			paramMap.put("login", phoneNumber);
			paramMap.put("type", "1");
			paramMap.put("version", "1.0");

			HttpClient httpClient = new HttpClient(mContext, isRegHandler, "http://app.meetingvenue.example/uapi?method=taohuichang.member.checkAndCreate", paramMap);
			httpClient.getRequestToArray();
		}
	}

	/**
	 * Defaults that are shown and sent until a location fix or a city pick replaces them. Both the
	 * listener and onActivityResult write these two fields.
	 */
	public String currentCityName = "重庆";
	private String cityId = "394";
	public LocationClient mLocationClient = null;
	public BDLocationListener myListener;

	// 百度定位接口
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				currentCityName = location.getCity();
				// A trailing 市 is dropped before the name is shown and looked up, so 成都市 becomes
				// 成都. An empty result shows 未定位 and leaves cityId unchanged.
				if (currentCityName != null && currentCityName.endsWith("市")) {
					currentCityName = currentCityName.substring(0, currentCityName.length() - 1);
				}
				if (TextUtils.isEmpty(currentCityName)) {
					cityTV.setText("未定位");
				} else {
					cityTV.setText(currentCityName);
					cityId = UtilFinalDbHelper.FindCityId(mDb, currentCityName);
				}
			}
		}
	}

	private Handler publishHandler = new MyHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Replies whose obj is the empty string are ignored. Otherwise obj is cast to the
			// parsed response.
			if (msg != null && !"".equals(msg.obj)) {
				ResponseParser responseParser = null;
				try {
					responseParser = (ResponseParser) msg.obj;
				} catch (Exception e) {
					e.printStackTrace();
				}
				Intent publishIntent;
				switch (msg.what) {
				case 0:// 获取数据成功

					publishIntent = new Intent(mContext, FastSuccessActivity.class);

					startActivity(publishIntent);
					finish();

					break;
				case -1:// 获取数据失败
					fastDemandBtn.setEnabled(true);
					break;
				case -100:// 强制更新
					try {
						String id = responseParser.getReturnJsonObject("info").getString("id");
						String description = responseParser.getReturnJsonObject("info").getString("description");
						InfoDialog d = new InfoDialog(mContext, description, "强制更新", id, false);
						d.show();
					} catch (JSONException e) {
						e.printStackTrace();
					}

					break;
				}
			}
		}
	};
	private Handler isRegHandler = new MyHandler(this) {
		@Override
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

					// In clue mode only the contact's id and mobile are kept. Otherwise the
					// returned member is stored as the current user's profile but marked not
					// logged in. In both cases the demand is sent right away.
					if (isClue) {
						clueMemberId = responseParser.getJsonLong("userId");
						clueMobile = responseParser.getJsonString("mobile");
					} else {// 返回当前用户信息

						userInfo.setUserId(responseParser.getJsonLong("userId"));
						userInfo.setUserName(responseParser.getJsonString("name"));
						userInfo.setMobile(responseParser.getJsonString("mobile"));
						userInfo.setEmail(responseParser.getJsonString("email"));
						userInfo.setCompany(responseParser.getJsonString("company"));
						userInfo.setHongbao(responseParser.getJsonString("hongbao"));
						userInfo.setPortrait(responseParser.getJsonString("portrait"));
						userInfo.setLogin(false);
					}

					doFastDemand();

					break;
				case -1:
					fastDemandBtn.setEnabled(true);
					break;
				case -100:// 强制更新
					try {
						String id = responseParser.getReturnJsonObject("info").getString("id");
						String description = responseParser.getReturnJsonObject("info").getString("description");
						InfoDialog d = new InfoDialog(mContext, description, "强制更新", id, false);
						d.show();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
			}
		}
	};

}
