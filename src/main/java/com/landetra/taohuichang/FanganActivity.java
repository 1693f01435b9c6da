/*
 * Collects a meeting-demand form (city, activity type, head count, budget, contact name, phone)
 * and submits it to the server in one GET request. City and type are picked on other screens, and
 * their text fields change only when the two broadcasts registered in init arrive; onDestroy
 * unregisters those same receivers. Tapping submit runs the checks in isEmpty, shows the progress
 * view and starts CommitThread off the UI thread. CommitThread parses a two-level JSON reply and
 * posts a result code to handler, which hides the progress view and either opens the success
 * screen or shows a toast.
 */
package com.landetra.taohuichang;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landetra.taohuichang.httpUtils.HttpUtils;
import com.landetra.taohuichang.jacksonUtils.JacksonTools;
import com.landetra.taohuichang.view.ProgressView;

import java.net.URLEncoder;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FanganActivity extends Activity implements View.OnClickListener {
	private RelativeLayout cityRL;
	private TextView cityTV;
	private RelativeLayout typeRL;
	private TextView typeTV;
	private EditText renshuET;
	private EditText yusuanET;
	private EditText contactET;
	private EditText phoneET;
	private Button commitButton;
	private FanganCityReceiver fCityReceiver;
	private FanganTypeReceiver fTypeReceiver;
	/**
	 * Starts at 394 and is replaced by the "id" extra of each city broadcast, or 0 when that extra
	 * is absent; the submit URL sends the city text, not this id.
	 */
	private int cityId = 394;
	/**
	 * One Toast reused by showToast so each new message replaces the text shown instead of queuing
	 * another toast.
	 */
	private Toast mToast = null;
	private ProgressView progressView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fangan);
		init();
		setOnClickListener();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both receivers are registered in init during onCreate, so each registerReceiver call is
		// paired with exactly one unregister here.
		unregisterReceiver(fCityReceiver);
		unregisterReceiver(fTypeReceiver);
	}

	/**
	 * The picker screens are started without waiting for a result; their choice reaches this
	 * screen only through FanganCityReceiver and FanganTypeReceiver.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fangan_city_relativeLayoutId:
			Intent intent = new Intent(this, CityActivity.class);
			intent.putExtra("china_city", "FanganActivity");
			startActivity(intent);
			break;
		case R.id.fangan_type_relativeLayoutId:
			intent = new Intent(this, HuodongTypeActivity.class);
			intent.putExtra("activity_type", "FanganActivity");
			startActivity(intent);
			break;
		case R.id.fangan_commit_buttonId:
			// isEmpty returns true only when every check passes, so the request starts only with
			// valid input; handler hides the progress view once a result code arrives.
			if (isEmpty()) {
				progressView.show();
				new CommitThread().start();
			}
			break;
		default:
			break;
		}
	}

	private void init() {
		progressView=(ProgressView)findViewById(R.id.fangan_progressId);
		cityRL = (RelativeLayout) findViewById(R.id.fangan_city_relativeLayoutId);
		cityTV = (TextView) findViewById(R.id.fangan_city_textViewId);
		typeRL = (RelativeLayout) findViewById(R.id.fangan_type_relativeLayoutId);
		typeTV = (TextView) findViewById(R.id.fangan_type_textViewId);
		renshuET = (EditText) findViewById(R.id.fangan_renshu_editTextId);
		yusuanET = (EditText) findViewById(R.id.fangan_yusuan_editTextId);
		contactET = (EditText) findViewById(R.id.fangan_lianxi_editTextId);
		phoneET = (EditText) findViewById(R.id.fangan_phone_editTextId);
		commitButton = (Button) findViewById(R.id.fangan_commit_buttonId);

		fCityReceiver = new FanganCityReceiver();
		IntentFilter cityFilter = new IntentFilter();
		cityFilter.addAction("com.landetra.action.FANGAN_CITY_ACTION");
		this.registerReceiver(fCityReceiver, cityFilter);

		fTypeReceiver = new FanganTypeReceiver();
		IntentFilter fTypeFilter = new IntentFilter();
		fTypeFilter.addAction("com.landetra.action.FANGAN_SITE_TYPE_ACTION");
		this.registerReceiver(fTypeReceiver, fTypeFilter);
	}

	private void setOnClickListener() {
		cityRL.setOnClickListener(this);
		typeRL.setOnClickListener(this);
		commitButton.setOnClickListener(this);
		// The progress view's id matches no case below, so its clicks fall to default and do
		// nothing.
		progressView.setOnClickListener(this);
	}

	/**
	 * Checks run in a fixed order and stop at the first failure, which gets its own toast; for
	 * example an empty budget with a valid phone shows only the budget message. City and type are
	 * not checked.
	 */
	public boolean isEmpty() {
		boolean b = false;
		String renshuStr = renshuET.getText().toString();
		String yusuanStr = yusuanET.getText().toString();
		String contactStr = contactET.getText().toString();
		String phoneStr = phoneET.getText().toString();
		if (TextUtils.isEmpty(renshuStr)) {
			showToast("请输入活动人数！");
		} else if (TextUtils.isEmpty(yusuanStr)) {
			showToast("请输入预算!");
		} else if (TextUtils.isEmpty(contactStr)) {
			showToast("请输入姓名！");
		} else if (!isMobileNO(phoneStr)) {
			showToast("请输入正确的手机号码!");
		} else
			b = true;
		return b;
	}

	public boolean isMobileNO(String mobiles) {

		/**
		 * 判断手机号码是否符合格式
		 * 
		 */
		Pattern p = Pattern.compile("^1[3-9]\\d{9}$");

		Matcher m = p.matcher(mobiles);

		return m.matches();

	}

	// 吐司防连击
	private void showToast(String msg) {
		if (mToast == null) {
			mToast = Toast.makeText(FanganActivity.this, msg, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(msg);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}

	// 提交需求
	private class CommitThread extends Thread {
		/**
		 * Reads the view texts from this background thread once, then builds the whole request
		 * from those values.
		 */
		public void run() {
			String cityStr = cityTV.getText().toString();
			String typeStr = typeTV.getText().toString();
			String renshuStr = renshuET.getText().toString();
			String yusuanStr = yusuanET.getText().toString();
			String contactStr = contactET.getText().toString();
			String phoneStr = phoneET.getText().toString();

			try {
				// Every field is URL-encoded as UTF-8 except the phone, which already matched the
				// digits-only pattern in isMobileNO.
				String url = getResources().getString(R.string.address_ip_test) + "/gateway/demandcreatenew?meetingDemand.city="
						+ URLEncoder.encode(cityStr, "UTF-8") + "&meetingDemand.activityType="
						+ URLEncoder.encode(typeStr, "UTF-8") + "&meetingDemand.headCount="
						+ URLEncoder.encode(renshuStr, "UTF-8")
						
						+ "&meetingDemand.price="
						+ URLEncoder.encode(yusuanStr, "UTF-8")
						+ "&meetingDemand.linkman="
						+ URLEncoder.encode(contactStr, "UTF-8")
						+ "&meetingDemand.phoneMob=" + phoneStr
						+ "&meetingDemand.source=ANDROID";

				String json = HttpUtils.getJsonContent(url);

				// The reply is an envelope: the outer "executed" must be true, then "content"
				// holds a JSON string that is parsed again, and its "success" and "executed" must
				// both be true for code 0. An empty reply maps to code 2.
				if (!json.equals("")) {
					Map<String, Object> map = JacksonTools.jsonToMap(json, true);
					Boolean executed = (Boolean) map.get("executed");
					if (executed) {
						Map<String, Object> map1 = JacksonTools.jsonToMap((String) map.get("content"), true);
						Boolean success = (Boolean) map1.get("success");
						Boolean executed1 = (Boolean) map1.get("executed");

						if (success && executed1) {
							handler.sendEmptyMessage(0);// 成功
						} else {
							handler.sendEmptyMessage(1);// 失败
						}
					} else {
						handler.sendEmptyMessage(1);// 失败
					}

				} else {
					handler.sendEmptyMessage(2);// 超时
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	class FanganCityReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			String cityName = intent.getStringExtra("city");
			// The current text of cityTV is read, but both branches set the same new name.
			cityId = intent.getIntExtra("id", 0);
			String currentCity = cityTV.getText().toString();
			if (cityName.equals(currentCity)) {
				cityTV.setText(cityName);
			} else {
				cityTV.setText(cityName);
			}

		}
	}

	private class FanganTypeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String s = intent.getStringExtra("type");
			Log.v("type", "--------" + s);
			typeTV.setText(s);
		}
	}

	// handler处理
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				progressView.hide();
				// This screen is not finished, so going back from the success screen returns to
				// the filled form.
				Intent i=new Intent(FanganActivity.this,CommitSuccessActivity.class);
				startActivity(i);
				break;
			case 1:
				progressView.hide();
				showToast("提交失败！");
				break;
			case 2:
				progressView.hide();
				showToast("链接超时！");
				break;
			default:
				break;

			}
		}
	};

}
