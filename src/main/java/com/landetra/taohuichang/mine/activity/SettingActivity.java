/*
 * Settings screen that shows the app version and the image cache size, clears that cache, opens
 * the about page and checks for updates. updateVersion posts the version code, system and channel,
 * and mHandler branches on the reply's "extend" field. On "-4" it stores the info url, id and
 * description and shows an InfoDialog; on "0" it shows an up-to-date toast. The dialog's click
 * reaches onDialogClick, which downloads using the stored id, so a "-4" reply must have arrived
 * first.
 */
package com.landetra.taohuichang.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landetra.taohuichang.R;
import com.landetra.taohuichang.common.THCHttp.HttpClient;
import com.landetra.taohuichang.common.THCHttp.ResponseParser;
import com.landetra.taohuichang.common.application.ThcApplication;
import com.landetra.taohuichang.common.base.BaseActivity;
import com.landetra.taohuichang.common.interfaces.IDialogClickListener;
import com.landetra.taohuichang.common.style.TitleStyle;
import com.landetra.taohuichang.common.tasks.TaskDownLoadApk;
import com.landetra.taohuichang.common.ui.InfoDialog;
import com.landetra.taohuichang.common.utils.ImageFileCacheUtils;
import com.landetra.taohuichang.common.utils.UiTools;

import java.util.HashMap;

import org.json.JSONException;

public class SettingActivity extends BaseActivity implements
		IDialogClickListener {

	private TextView versionNoTV;
	private TextView cacheTV;
	private RelativeLayout clearCacheLayout;
	private RelativeLayout updateLayout;
	private RelativeLayout aboutLayout;

	/**
	 * After countCache this holds the scaled number shown on screen, not bytes; later code only
	 * compares it with zero.
	 */
	private long cacheSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initView();
		setListener();
		// This runs after initView because it writes into cacheTV.
		countCache();
	}

	private void initView() {
		initTitle(TitleStyle.LEFT, "设置");
		updateLayout = (RelativeLayout) findViewById(R.id.layout_update);
		versionNoTV = (TextView) findViewById(R.id.tv_version_no);
		clearCacheLayout = (RelativeLayout) findViewById(R.id.layout_clear_cache);
		aboutLayout = (RelativeLayout) findViewById(R.id.layout_about);
		cacheTV = (TextView) findViewById(R.id.tv_cache);
		versionNoTV.setText("V" + ThcApplication.getVersionName());
	}

	private void setListener() {
		titleLeftLayout.setOnClickListener(this);
		clearCacheLayout.setOnClickListener(this);
		updateLayout.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.layout_clear_cache:
			// Scaling never turns a nonzero size into zero, because division only happens above
			// 1000; for example, 1500 becomes 1. So this test matches whether any cache was found.
			if (cacheSize > 0) {
				// The label is set directly instead of being recounted after removeAllCache.
				cacheTV.setText("0KB");
				ImageFileCacheUtils.removeAllCache();
				cacheSize = 0;
				UiTools.myToastString(mContext, "缓存已清理");
			} else {
				UiTools.myToastString(mContext, "当前无缓存");
			}
			break;
		case R.id.layout_about:
			Intent intent = new Intent(this,AboutActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_update:
			updateVersion();
			break;

		default:
			break;
		}
	}

	/**
	 * 计算缓存的大小
	 */
	private void countCache() {
		// Decimal units with integer division: 2,500,000 shows "2MB", 45,300 shows "45KB" and 800
		// shows "800B". Exactly 1000 stays "1000B" and exactly 1,000,000 shows "1000KB", because
		// the tests are strict.
		cacheSize = ImageFileCacheUtils.getCacheSize();
		// When the size is zero, cacheTV keeps whatever text the layout gave it.
		if (cacheSize > 0) {
			String unit = "B";
			if (cacheSize > 1000 * 1000) {
				cacheSize /= (1000 * 1000);
				unit = "MB";
			} else if (cacheSize > 1000) {
				cacheSize /= 1000;
				unit = "KB";
			}
			cacheTV.setText(cacheSize + unit);
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null && !"".equals(msg.obj)) {
				ResponseParser responseParser = (ResponseParser) msg.obj;
				// Branches on the "extend" string in the reply, not on msg.what.
				switch (responseParser.getJsonString("extend")) {
				case "-4":
					try {
						// If any of the three keys is missing, a JSONException skips the dialog;
						// fields assigned before the failing read keep their new values.
						url = responseParser.getReturnJsonObject("info")
								.getString("url");
						id = responseParser.getReturnJsonObject("info")
								.getString("id");
						description = responseParser
								.getReturnJsonObject("info").getString(
										"description");
						InfoDialog dialog = new InfoDialog(
								SettingActivity.this, description, "建议更新",
								false);
						dialog.show();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case "0":
					UiTools.myToastString(mContext, "当前已是最新版本");
					break;
				default:
					break;
				}
			}
		}
	};

	private void updateVersion() {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("versionNo", ThcApplication.getVersionCode());
		paramMap.put("system", "ANDROID");
		paramMap.put("channelNo", ThcApplication.getDownSoure());
		paramMap.put("version", "1.0");
		HttpClient client = new HttpClient(mContext, mHandler,
				"http://app.venuehub.example/uapi?method=venuehub.member.versionupdate", paramMap);
		client.getRequestToArray();
	}

	/**
	 * These fields are filled only by a "-4" update reply; onDialogClick uses id.
	 */
	private String url;
	private String description;
	private String id;

	@Override
	public void onDialogClick(Object obj) {
		// The stored id is appended as a query parameter to the download address, and
		// TaskDownLoadApk runs with this activity as its context.
		Toast.makeText(mContext, "开始下载", Toast.LENGTH_SHORT).show();
		TaskDownLoadApk task = new TaskDownLoadApk(this);
		task.execute("http://app.venuehub.example/app/versionDownload?id=" + id);
	}
}
