/*
 * Shows the about screen. On creation it reads the version code and version name of the installed
 * package from the PackageManager and puts the name into two text views. Taps on the row layouts
 * all go to the single onClick handler. In that handler, back closes the screen, the introduction
 * and feedback rows open their own activities, and the update row only shows a fixed "already
 * latest" toast.
 */
package com.landetra.taohuichang;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 关于我们
 * 
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener
{

	private int versionCode;
	private String versionName;

	private TextView banbenTV = null;
	private RelativeLayout backRL, jieshaoRL, updateRL, fankuiRL, clearRL,
			shareRL;
	private TextView nowVersionCodeTV = null;
	private Toast mToast = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
		// init must run before setOnClickListener, because listener registration dereferences the
		// row fields that init fills in; reversing the two calls throws a NullPointerException.
		init();
		setOnClickListener();
	}

	private void init()
	{
		versionCode = getVersionCode(this);
		versionName = getVersionName(this);
		backRL = (RelativeLayout) findViewById(R.id.about_us_back_relativeLayoutId);
		banbenTV = (TextView) findViewById(R.id.about_banbenhao_textViewId);
		jieshaoRL = (RelativeLayout) findViewById(R.id.about_jieshao_relativeLayoutId);
		updateRL = (RelativeLayout) findViewById(R.id.about_update_relativeLayoutId);
		nowVersionCodeTV = (TextView) findViewById(R.id.about_update_nowVersionCodeId);
		fankuiRL = (RelativeLayout) findViewById(R.id.about_fankui_relativeLayoutId);
		clearRL = (RelativeLayout) findViewById(R.id.about_clear_relativeLayoutId);
		shareRL = (RelativeLayout) findViewById(R.id.about_share_relativeLayoutId);
		// The header reads "THC" followed by the version name, e.g. "THC1.0" for versionName
		// "1.0", or just "THC" when the lookup failed and returned "".
		banbenTV.setText("THC" + versionName);
		nowVersionCodeTV.setText("当前版本号：" + versionName);

	}

	private void setOnClickListener()
	{
		backRL.setOnClickListener(this);
		jieshaoRL.setOnClickListener(this);
		updateRL.setOnClickListener(this);
		fankuiRL.setOnClickListener(this);
		clearRL.setOnClickListener(this);
		shareRL.setOnClickListener(this);
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.about_us_back_relativeLayoutId:
			AboutUsActivity.this.finish();
			break;
		case R.id.about_jieshao_relativeLayoutId:
			Intent intent = new Intent(this, IntroductionActivity.class);
			startActivity(intent);
			break;
		case R.id.about_update_relativeLayoutId:
			showToast("已是最新版本！");
			break;
		case R.id.about_fankui_relativeLayoutId:
			Intent intent2 = new Intent(this, FanKuiActivity.class);
			startActivity(intent2);
			break;

		}

	}

	/**
	 * 获取当前应用的版本名
	 * */
	private String getVersionName(Context context)
	{
		// Starting from "" means a failed lookup returns an empty name rather than null, so the
		// text concatenations above still work.
		String version = "";
		PackageManager pm = context.getPackageManager();
		PackageInfo pi;
		try
		{
			// The lookup uses the fixed package name with flags 0, which is enough for
			// versionName; if no package has that name, NameNotFoundException is printed and the
			// default is kept.
			pi = pm.getPackageInfo("com.landetra.taohuichang", 0);
			version = pi.versionName;
		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * 获取当前应用的版本号
	 * */
	private int getVersionCode(Context context)
	{
		// 0 is what callers get when the package lookup fails.
		int version = 0;
		PackageManager pm = context.getPackageManager();
		PackageInfo pi;
		try
		{
			pi = pm.getPackageInfo("com.landetra.taohuichang", 0);
			version = pi.versionCode;

		} catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return version;
	}

	private void showToast(String str)
	{
		// One Toast is created and then reused, so repeated taps replace the text of the toast
		// already on screen instead of queueing new toasts.
		if (mToast == null)
		{
			mToast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
		} else
		{
			mToast.setText(str);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}

}
