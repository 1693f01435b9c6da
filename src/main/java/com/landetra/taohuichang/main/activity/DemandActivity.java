/*
 * Collects a meeting demand (city, event type, dates, head count, contact) and posts it to the
 * server. Baidu location fills the city at start, while SelectCityActivity, SelectTypeActivity and
 * SelectTimeActivity return choices through onActivityResult into fields that publishDemand later
 * reads. On publish, a logged-in user posts at once; otherwise isRegister logs in with the phone
 * and the SMS code requested by getIdentify, and isRegHandler stores the returned profile before
 * calling publishDemand. Each request answers on its own MyHandler, where what 0 means success, -1
 * re-enables the publish button and -100 shows a forced-update dialog.
 */
package com.landetra.taohuichang.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.blueware.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.landetra.taohuichang.R;
import com.landetra.taohuichang.common.THCHttp.HttpClient;
import com.landetra.taohuichang.common.THCHttp.ResponseParser;
import com.landetra.taohuichang.common.application.ThcApplication;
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
import com.landetra.taohuichang.meetingplace.SelectCityActivity;
import com.landetra.taohuichang.meetingplace.SelectTimeActivity;
import com.landetra.taohuichang.meetingplace.SelectTypeActivity;
import com.landetra.taohuichang.meetingplace.dbhelper.UtilFinalDbHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import net.tsz.afinal.FinalDb;

import org.json.JSONException;

public class DemandActivity extends BaseActivity implements IDialogClickListener{
	private RelativeLayout mrl_city, mrl_type,mrl_time,identifyLayout;
	private TextView tv_city_nam, tv_type_nam, tv_time_nam;
	private EditText peopleET,linkmanET,phoneET,identifyET;
	private Button identifyBtn, publishBtn;
	private EnableUtil enableUtil;
	/**
	 * Index of the chosen type in the type picker, -1 while none is chosen; it is sent to
	 * SelectTypeActivity and read back from its result.
	 */
	private int pos = -1;
	private String identify,linkman;
	/**
	 * Sent as eventType, so it stays "-1" until a type is picked.
	 */
	private String selectTypeId = "-1";
	private String nameType = "";
	/**
	 * Both default to now plus 86,400,000 ms (24*60*60*1000), which is tomorrow; equal values make
	 * publishDemand send a single-day event.
	 */
	private long startT = System.currentTimeMillis() + 24 * 60 * 60 * 1000, endT = System
			.currentTimeMillis() + 24 * 60 * 60 * 1000;
	/**
	 * cityId starts as "394" and is replaced by the location lookup or the city picker;
	 * publishDemand falls back to sending the city name only when cityId is empty.
	 */
	private String cityId = "394",peoples = "",phoneNumber;
	public String currentCityName;
	/**
	 * Seconds left on the SMS-code countdown that myRunnable shows on identifyBtn; it is reset to
	 * 60 when the countdown ends.
	 */
	private int lastTime = 60;
	private boolean lock,isOnly;
	private String timeName;
	/**
	 * Half-day codes from SelectTimeActivity: 2 is sent as FORENOON, 3 as AFTERNOON, and any other
	 * value, including the initial 0, as FULL_DAY.
	 */
	private int startType,endType;
	private FinalDb mDb;
	private UserInfo userInfo;
	
	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_demand);
		userInfo = new UserInfo(mContext);
		// Local database that the location callback uses to map a city name to cityId.
		mDb = new ThcApplication().getFinalDb();
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(myListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setAddrType("all");
		option.setCoorType("bd09ll");
		// Asks for a fix every 60 s, so the callback can keep overwriting the city until the
		// listener is unregistered.
		option.setScanSpan(60000);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
		mLocationClient.requestLocation();
		initView();
		// Runs after initView because EnableUtil is built from the views found there.
		setEnable();
		setListener();
	}

	private void initView() {
		initTitle(TitleStyle.LEFT, "发布需求");
		mrl_city = (RelativeLayout) findViewById(R.id.rl_city);
		mrl_type = (RelativeLayout) findViewById(R.id.rl_type);
		mrl_time = (RelativeLayout) findViewById(R.id.rl_time);
		tv_city_nam = (TextView) findViewById(R.id.tv_city_nam);
		tv_type_nam = (TextView) findViewById(R.id.tv_type_nam);
		tv_time_nam = (TextView) findViewById(R.id.tv_time_nam);
		peopleET = (EditText) findViewById(R.id.tv_peoples);
		linkmanET = (EditText) findViewById(R.id.et_linkman);
		phoneET = (EditText) findViewById(R.id.et_phone);
		identifyET = (EditText) findViewById(R.id.et_identify);
		identifyBtn = (Button) findViewById(R.id.btn_identify);
		publishBtn = (Button) findViewById(R.id.btn_publish);
		identifyLayout = (RelativeLayout) findViewById(R.id.layout_identify);
		// A logged-in user skips SMS login, so the code row is hidden and the phone is fixed to
		// the account's mobile.
		if (userInfo.isLogin) {
			identifyLayout.setVisibility(View.GONE);
			linkmanET.setText(userInfo.getUserName());
			phoneET.setText(userInfo.getMobile());
			phoneET.setEnabled(false);
		}
		// startT is in milliseconds, while Utils.getStrTime is given seconds as a string, so the
		// value is divided by 1000 first.
		tv_time_nam.setText(Utils.getStrTime(startT/1000 + "", "yyyy年MM月dd日") + " 全天");
	}

	private void setListener() {
		titleLeftLayout.setOnClickListener(this);
		mrl_city.setOnClickListener(this);
		mrl_type.setOnClickListener(this);
		mrl_time.setOnClickListener(this);
		identifyBtn.setOnClickListener(this);
		publishBtn.setOnClickListener(this);
	}

	/**
	 * Registers the inputs that EnableUtil links to publishBtn. The code field is only added when
	 * logged out, because that is the only case where a code is typed.
	 */
	private void setEnable() {
		enableUtil = new EnableUtil(publishBtn);
		enableUtil.addTextView(tv_type_nam);
		enableUtil.addNewEditor(peopleET);
		enableUtil.addNewEditor(linkmanET);
		enableUtil.addNewEditor(phoneET);
		if (!userInfo.isLogin) {
			enableUtil.addNewEditor(identifyET);
		}
	}

	

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.rl_city:
				// 跳转到选择地点界面
				Intent intent = new Intent(this, SelectCityActivity.class);
				// Request codes 100, 112 and 113 are the ones handled in onActivityResult.
				startActivityForResult(intent, 100);
			break;
			
			case R.id.rl_type:
				// 跳转到选择类型界面
				Intent typeIntent = new Intent(this, SelectTypeActivity.class);
				// The current selection is passed in so the picker opens on it.
				typeIntent.putExtra("selectTypeId", selectTypeId);
				typeIntent.putExtra("cityNam", currentCityName);
				typeIntent.putExtra("pos", pos);
				startActivityForResult(typeIntent, 112);
				break;
				
			case R.id.rl_time:
				Intent timeIntent = new Intent(this, SelectTimeActivity.class);
				timeIntent.putExtra("startT", startT);
				timeIntent.putExtra("endT", endT);
				timeIntent.putExtra("startType", startType);
				timeIntent.putExtra("endType", endType);
				timeIntent.putExtra("isOnly", isOnly);	
				startActivityForResult(timeIntent, 113);
				break;
			
			case R.id.btn_identify:
				getIdentify();
				
			break;
			
			case R.id.btn_publish:
				MobclickAgent.onEvent(mContext, "publish_demand");
				if (userInfo.isLogin) {
					publishDemand();
				}else {
					isRegister();
				}
				// Disabled straight after sending to block a second submit; the handlers re-enable
				// it on what -1, and success finishes the activity.
				publishBtn.setEnabled(false);
			
				break;
			default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 100:// 地点
					// Stops later location fixes from overwriting the city and cityId picked by
					// hand.
					mLocationClient.unRegisterLocationListener(myListener);
					currentCityName = data.getStringExtra("name");
					cityId = data.getStringExtra("cityId");
					try {
						tv_city_nam.setText(currentCityName);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 112:// 类型
					selectTypeId = data.getStringExtra("selectTypeId");
					nameType = data.getStringExtra("nameType");
					pos = data.getIntExtra("pos", -1);
					tv_type_nam.setText(nameType);
					break;
				case 113:// 日期时间

					// These defaults match the field initializers, tomorrow at the same time.
					startT = data.getLongExtra("startT",
							System.currentTimeMillis() + 24 * 60 * 60 * 1000);
					endT = data.getLongExtra("endT",
							System.currentTimeMillis() + 24 * 60 * 60 * 1000);
					startType = data.getIntExtra("startType", 1);
					endType=data.getIntExtra("endType", 1);
					isOnly = data.getBooleanExtra("isOnly", true);
					timeName = data.getStringExtra("timeName");
					tv_time_nam.setText(timeName);
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void onDestroy() {
		// Removes the listener and stops the client so no later fix writes to this activity's
		// views.
		mLocationClient.unRegisterLocationListener(myListener);
		mLocationClient.stop();
		super.onDestroy();
	}
	@Override
	public void onDialogClick(Object obj) {
		// obj is appended as the id query parameter of the APK download URL.
		Toast.makeText(mContext, "开始下载", Toast.LENGTH_SHORT).show();
		TaskDownLoadApk download = new TaskDownLoadApk(mContext);
		AsyncTaskInstrumentation.execute(download, "http://app.example/app/versionDownload?id="
				+ obj);
	}
	private Handler getHandler = new MyHandler(this){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ResponseParser parser = null;
			// Each handler treats msg.obj as the ResponseParser for its request; parser stays null
			// if the cast throws.
			if (msg != null && !"".equals(msg.obj)) {
				try {
					parser = (ResponseParser) msg.obj;
				} catch (Exception e) {
					e.printStackTrace();
				}
				switch (msg.what) {
					case -1:
						break;
					case 0:
						// Starts the 60-second countdown on identifyBtn.
						handler.post(myRunnable);
						UiTools.myToastString(mContext, "验证码已发送");
						break;
					case -100:
						try {
							// The update id and description are both read from the "info" object
							// of the reply.
							String id = parser.getReturnJsonObject("info")
									.getString("id");
							String description = parser.getReturnJsonObject(
									"info").getString("description");
							InfoDialog dialog = new InfoDialog(mContext,
									description, "强制更新", id, false);
							dialog.show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
				}
			}
		}
	};
	private Handler isRegHandler = new MyHandler(this) {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ResponseParser parser = null;
			if (msg != null && !"".equals(msg.obj)) {
				try {
					parser = (ResponseParser) msg.obj;
				} catch (Exception e) {
					e.printStackTrace();
				}
				UserInfo userInfo;
				switch (msg.what) {
					case -1:
						publishBtn.setEnabled(true);
						break;
					case 0:
						// The returned profile is saved before publishDemand runs, because
						// publishDemand builds a fresh UserInfo and reads userId and mobile from
						// it.
						userInfo = new UserInfo(mContext);
						userInfo.setUserId(parser.getJsonLong("userId"));
						userInfo.setUserName(parser.getJsonString("name"));
						userInfo.setMobile(parser.getJsonString("mobile"));
						userInfo.setEmail(parser.getJsonString("email"));
						userInfo.setCompany(parser.getJsonString("company"));
						userInfo.setHongbao(parser.getJsonString("hongbao"));
						userInfo.setPortrait(parser.getJsonString("portrait"));
						userInfo.setLogin(true);
						publishDemand();
						break;
					case -100:
						try {
							String id = parser.getReturnJsonObject("info")
									.getString("id");
							String description = parser.getReturnJsonObject(
									"info").getString("description");
							InfoDialog dialog = new InfoDialog(mContext,
									description, "强制更新", id, false);
							dialog.show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
				}
			}
		}
	};
	private Handler publishHandler = new MyHandler(this) {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ResponseParser parser = null;
			if (msg != null && !"".equals(msg.obj)) {
				try {
					parser = (ResponseParser) msg.obj;
				} catch (Exception e) {
					e.printStackTrace();
				}
				switch (msg.what) {
					case 0:
						// On success the success screen opens and this activity finishes, so Back
						// does not return to the filled form.
						Intent publishIntent = new Intent(mContext,
								DemandSuccessActivity.class);
						startActivity(publishIntent);
						finish();
						break;
					case -1:
						publishBtn.setEnabled(true);
						break;
					case -100:
						try {
							String id = parser.getReturnJsonObject("info")
									.getString("id");
							String description = parser.getReturnJsonObject(
									"info").getString("description");
							InfoDialog dialog = new InfoDialog(mContext,
									description, "强制更新", id, false);
							dialog.show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
				}
			}
		}
	};
	/**
	 * Requests an SMS code for the typed phone; the reply goes to getHandler.
	 */
	private void getIdentify() {
		phoneNumber=phoneET.getText().toString().trim();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("mobile", phoneNumber);
		paramMap.put("action", "moet:memberdynamic:login");
		paramMap.put("version", "1.0");
		// Only numbers shorter than 11 characters are rejected; longer input is still sent.
		if (phoneNumber.length() < 11) {
			UiTools.myToastString(mContext, "请输入正确的手机号");
		}else {
		HttpClient client = new HttpClient(mContext, getHandler,
				"http://app.example/uapi?method=taohuichang.sms.send",paramMap );
		client.getRequestToArray();
		}
	}
	/**
	 * Logs in with the phone as login and the SMS code as password, with type "1"; isRegHandler
	 * then publishes on success.
	 */
	private void isRegister(){
		phoneNumber=phoneET.getText().toString().trim();
		identify=identifyET.getText().toString().trim();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("login", phoneNumber);
		paramMap.put("password", identify);
		paramMap.put("type","1");
		paramMap.put("version", "1.0");
		HttpClient client = new HttpClient(mContext,isRegHandler,"http://app.example/uapi?method=taohuichang.member.login",paramMap);
		client.getRequestToArray();
	}
	
	private void publishDemand() {
		peoples=peopleET.getText().toString().trim();
		linkman=linkmanET.getText().toString().trim();
		phoneNumber=phoneET.getText().toString().trim();
		// Re-created so it reflects a login that isRegHandler has just saved.
		userInfo = new UserInfo(mContext);
		HashMap<String, String> paramMap = new HashMap<String, String>();
		if (!cityId.isEmpty()) {
			paramMap.put("cityId", cityId + "");
		} else {
			paramMap.put("city", currentCityName);
		}
		paramMap.put("source", "ANDROID");
		// Different start and end times send both dates and both half-day codes. With the defaults
		// (startT == endT and startType 0), only gmtEventBegin (tomorrow as yyyyMMdd) and
		// gmtEventOperatingBegin FULL_DAY are sent.
		if ((startT != endT)) {
			paramMap.put("gmtEventBegin", Utils.getStrTime((startT / 1000) + "",
					"yyyyMMdd"));
			paramMap.put("gmtEventEnd", Utils
							.getStrTime((endT / 1000) + "", "yyyyMMdd"));
			String s,e;
			if (startType==2) {
				s="FORENOON";
			}else if (startType==3) {
				s="AFTERNOON";
			}else {
				s="FULL_DAY";
			}
			if (endType==2) {
				e="FORENOON";
			}else if (endType==3) {
				e="AFTERNOON";
			}else {
				e="FULL_DAY";
			}
			paramMap.put("gmtEventOperatingBegin", s);
			paramMap.put("gmtEventOperatingEnd",e);
		} else {
			paramMap.put("gmtEventBegin", Utils.getStrTime((startT / 1000) + "",
					"yyyyMMdd"));
			String s;
			if (startType==2) {
				s="FORENOON";
			}else if (startType==3) {
				s="AFTERNOON";
			}else {
				s="FULL_DAY";
			}
			paramMap.put("gmtEventOperatingBegin", s);
		}
		// The head count is sent as typed, after trimming.
		paramMap.put("peopleMinCount",peoples);
		paramMap.put("eventType", selectTypeId);
		// memberId and operatorId both take the stored user id; operator takes the stored mobile.
		paramMap.put("memberId",userInfo.getUserId()+"");
		paramMap.put("linkman", linkman);
		paramMap.put("phone", phoneNumber);
		paramMap.put("operatorId",userInfo.getUserId()+"");
		paramMap.put("operator", userInfo.getMobile());
		paramMap.put("operatorOrgId", "0");
		paramMap.put("version", "1.0");
		HttpClient httpClient = new HttpClient(mContext, publishHandler,
				"http://app.example/uapi?method=taohuichang.demandMember.add", paramMap);
		httpClient.getRequestToArray();
	}
	/**
	 * 实现定位回调监听
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Receive Location
			if (location != null) {
				currentCityName = location.getCity();
				// Strips a trailing "市", so both the label and the FindCityId lookup use the name
				// without it.
				if (currentCityName != null && currentCityName.endsWith("市")) {
					currentCityName = currentCityName.substring(0,
							currentCityName.length() - 1);
				}
				// With no city name, the label shows 未定位 and cityId keeps its previous value.
				if (TextUtils.isEmpty(currentCityName)) {
					tv_city_nam.setText("未定位");
				} else {
					tv_city_nam.setText(currentCityName);
					cityId = UtilFinalDbHelper.FindCityId(mDb, currentCityName);
				}
			}
		}
	}
	/**
	 * Posts myRunnable once per second for the countdown.
	 */
	private Handler handler=new Handler();
	// 验证码倒计时，每秒刷新一次按钮文字
	private Runnable myRunnable = new Runnable() {

		@Override
		public void run() {
			// Trace: the first run turns 60 into 59 and shows "59S". The run that shows "0S"
			// schedules one more run, which sees 0 and restores the button text instead of posting
			// again.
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
}
