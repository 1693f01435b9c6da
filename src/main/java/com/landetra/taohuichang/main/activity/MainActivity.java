/*
 * Hosts the app's four main tabs in a view pager, in the order main, consultant, inquiry and mine,
 * and checks for a newer app version when created. checkVersion posts the version code and
 * download channel to the server. mHandler reads the "extend" field of the reply; only "-4" shows
 * a dialog with the version id and description. onDialogClick then uses the clicked object's
 * string as a version id and starts an APK download for it.
 */
package com.landetra.taohuichang.main.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.landetra.taohuichang.R;
import com.landetra.taohuichang.common.THCHttp.HttpClient;
import com.landetra.taohuichang.common.THCHttp.ResponseParser;
import com.landetra.taohuichang.common.application.FragmentAction;
import com.landetra.taohuichang.common.application.ThcApplication;
import com.landetra.taohuichang.common.base.ViewPagerActivity;
import com.landetra.taohuichang.common.interfaces.IDialogClickListener;
import com.landetra.taohuichang.common.interfaces.IFragmentClickListener;
import com.landetra.taohuichang.common.tasks.TaskDownLoadApk;
import com.landetra.taohuichang.common.ui.InfoDialog;
import com.landetra.taohuichang.common.utils.TLog;
import com.landetra.taohuichang.consultant.fragment.ConsultantFragment;
import com.landetra.taohuichang.inquiry.fragment.InquiryFragment;
import com.landetra.taohuichang.main.fragment.MainFragment;
import com.landetra.taohuichang.mine.fragment.MineFragment;

import java.util.HashMap;

import org.json.JSONException;

public class MainActivity extends ViewPagerActivity implements IFragmentClickListener, IDialogClickListener {

	public static final int REQUEST_LOGIN = 100;
	public static final int REQUEST_SETTING = 200;
	/**
	 * Set in onCreate to the current instance, so it can be reached statically.
	 */
	public static MainActivity activity;

	private ConsultantFragment mConsultantFragment;
	private InquiryFragment mInquiryFragment;
	private MainFragment mMainFragment;
	private MineFragment mMineFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);


		// The "page" extra, 0 when absent, is stored in the inherited remindPage before init runs.
		remindPage = this.getIntent().getIntExtra("page", 0);
		init(false, false);
		activity = this;
		checkVersion();
	}

	@Override
	protected void initViewPager(boolean hasBottomWindow) {
		super.initViewPager(hasBottomWindow);

		// 限制预读的页面数量
		pager.setOffscreenPageLimit(3);
	}

	@Override
	protected void initFragment() {

		mMainFragment = new MainFragment();

		mMineFragment = new MineFragment();

		mConsultantFragment = new ConsultantFragment();

		mInquiryFragment = new InquiryFragment();

		// The add order sets each fragment's page index, from 0 (main) to 3 (mine).
		// super.initFragment runs only after the list is filled.
		list.add(mMainFragment);
		list.add(mConsultantFragment);
		list.add(mInquiryFragment);
		list.add(mMineFragment);

		super.initFragment();
	}

	@Override
	public void onFragmentClick(FragmentAction action, Object data) {
	}

	// 接口传值
	@Override
	public void onDialogClick(Object obj) {

		// The object's string form becomes the id query value in the download address.
		doDownLoad(obj.toString());
	}

	private void doDownLoad(String id) {

		Toast.makeText(mContext, "开始下载", Toast.LENGTH_SHORT).show();
		TaskDownLoadApk downLoadApk = new TaskDownLoadApk(this);
		downLoadApk.execute("http://app.meetingvenue.example/app/versionDownload?id=" + id);
		TLog.out(id + "-------------------");
	}

	private void checkVersion() {

		HashMap paramMap = new HashMap();
		paramMap.put("versionNo", ThcApplication.getVersionCode());
		paramMap.put("system", "ANDROID");
		paramMap.put("channelNo", ThcApplication.getDownSoure());
		paramMap.put("version", "1.0");
		HttpClient httpClient = new HttpClient(mContext, mHandler, "http://app.meetingvenue.example/uapi?method=taohuichang.member.versionupdate", paramMap);
		httpClient.getRequestToArray();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg != null) {

				if (!"".equals(msg.obj)) {

					ResponseParser re = null;
					try {
						re = (ResponseParser) msg.obj;
						String extend = re.getJsonString("extend");

						// A null obj, a failed cast or a missing field throws, the catch below
						// handles it, and the reply is dropped. The codes "0", "1", "-1" and any
						// unlisted value do nothing.
						switch (extend) {
						case "-4":

							try {
								String id = re.getReturnJsonObject("info").getString("id");
								String description = re.getReturnJsonObject("info").getString("description");
								InfoDialog d = new InfoDialog(MainActivity.this, description, "建议更新", id, false);
								d.show();
							} catch (JSONException e) {
								e.printStackTrace();
							}

							break;
						case "0":

							break;
						case "1":

							break;
						case "-1":

							break;
						default:

							break;

						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		}
	};

}
