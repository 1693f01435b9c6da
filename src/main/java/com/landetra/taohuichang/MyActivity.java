/*
 * Shows the profile screen, switching between a logged-out panel and a logged-in panel according
 * to the userInfo preferences. onCreate binds the views and registers this activity as the click
 * listener. onResume re-reads USERNAME, PASSWORD and HONGBAO each time the screen returns to the
 * front, so the panel is always decided by what is stored now. onClick opens the matching screen
 * for each entry and sends the order and hongbao entries to login when isLogin is false. The
 * logout button clears the stored credentials and shows the logged-out panel again.
 */
package com.landetra.taohuichang;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landetra.taohuichang.common.ui.CircleImageView;
import com.landetra.taohuichang.login.LoginActivity;

public class MyActivity extends Activity implements View.OnClickListener {

	private RelativeLayout notLoginRL = null;
	private Button loginButton = null;
	private Button registButton = null;
	private RelativeLayout successLoginRL = null;
	private RelativeLayout shezhiRL = null;
	private CircleImageView headCircleIV = null;
	private TextView usernameTV = null;
	private TextView huiyuanTypeTV = null;
	private TextView hongbaoBalanceTV = null;
	private RelativeLayout myShoucangRL = null;
	private RelativeLayout myOrderRL = null;
	private RelativeLayout myHongbaoRL = null;
	private RelativeLayout myFanganRL = null;
	private RelativeLayout myAboutRL = null;
	private Button exitButton = null;
	
	// 存储用户数据
	private SharedPreferences sp = null;
	/**
	 * isLogin looks only at these two fields, so their values decide which panel shows and where
	 * the order and hongbao entries lead.
	 */
	private String usernameValue = null;
	private String passwordValue = null;
	private String hongbao = null;
	private Context context = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my);

		// init must run after setContentView, because findViewById only finds views in the
		// inflated layout. It must also run before setOnClickListener, which uses the fields that
		// init fills.
		init();		
		setOnClickListener();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, not only at creation, so coming back from the login or
		// register screen picks up newly stored values without recreating the activity.
		try {
			// Gets a context for this app's own package, whose userInfo preferences are the same
			// file that MyHongBaoActivity and MyNewOrderActivity read.
			context = createPackageContext("com.landetra.taohuichang", Context.CONTEXT_IGNORE_SECURITY);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// SharedPreferences数据
        sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        usernameValue = sp.getString("USERNAME", null); // 用户名
        passwordValue = sp.getString("PASSWORD", null); // 密码
        // A missing HONGBAO key gives null, which TextView.setText shows as empty text.
        hongbao = sp.getString("HONGBAO", null); // 红包
        
        // 如果已登录
        if (isLogin()) {
        	notLoginRL.setVisibility(View.GONE);
        	successLoginRL.setVisibility(View.VISIBLE);
        	usernameTV.setText(usernameValue);
        	hongbaoBalanceTV.setText(hongbao);
        	exitButton.setVisibility(View.VISIBLE);
        } else {
        	notLoginRL.setVisibility(View.VISIBLE);
        	successLoginRL.setVisibility(View.GONE);
        	exitButton.setVisibility(View.GONE);
        }
	}
	
	// 按钮点击
	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()) {
		// 登录
		case R.id.my_login_buttonId:
			Intent loginIntent = new Intent(MyActivity.this, LoginActivity.class);
			startActivity(loginIntent);
			break;
			
		// 注册
		case R.id.my_regist_buttonId:
			Intent registIntent = new Intent(MyActivity.this, RegistActivity.class);
			startActivity(registIntent);
			break;
			
		// 我的收藏
		case R.id.my_shoucang_relativeLayoutId:
			Intent shoucangIntent = new Intent(MyActivity.this, MyCollectionActivity.class);
			startActivity(shoucangIntent);
			break;
			
		// 我的需求
		case R.id.my_dingdan_relativeLayoutId:
			Intent orderIntent = null;
			// The order and hongbao entries share one rule: while isLogin is false they open
			// LoginActivity instead, and onResume updates the panels when the user returns.
			if (isLogin()) {
				orderIntent = new Intent(MyActivity.this, MyNewOrderActivity.class);
			} else {
				orderIntent = new Intent(MyActivity.this, LoginActivity.class);
			}
			startActivity(orderIntent);
			break;
			
		// 我的红包
		case R.id.my_hongbao_relativeLayoutId:
			Intent hongbaoIntent = null;
			if (isLogin()) {
				hongbaoIntent = new Intent(MyActivity.this, MyHongBaoActivity.class);
			} else {
				hongbaoIntent = new Intent(MyActivity.this, LoginActivity.class);
			}
			startActivity(hongbaoIntent);
			break;
			
		// 关于淘会场
		case R.id.my_guanyu_relativeLayoutId:
			Intent aboutIntent = new Intent(MyActivity.this, AboutUsActivity.class);
			startActivity(aboutIntent);
			break;
		
		// 注销
		case R.id.my_exit_buttonId:
			// 删除SharedPreferences中的数据
	        SharedPreferences.Editor editor = sp.edit();
	        editor.remove("USERNAME");
	        editor.remove("PASSWORD");
	        editor.commit();
	        // 读取SharedPreferences中需要的数据 
	        sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
			// Both fields now read back null, so isLogin returns false for later clicks until a
			// login stores the keys again.
			usernameValue = sp.getString("USERNAME", null); // 用户名
	        passwordValue = sp.getString("PASSWORD", null); // 密码
	        
	        // 刷新
	        notLoginRL.setVisibility(View.VISIBLE);
        	successLoginRL.setVisibility(View.GONE);
        	exitButton.setVisibility(View.GONE);
			
			break;
		}
	}

	// 实例化
	private void init() {
		notLoginRL = (RelativeLayout) findViewById(R.id.not_login_relativeLayoutId);
		loginButton = (Button) findViewById(R.id.my_login_buttonId);
		registButton = (Button) findViewById(R.id.my_regist_buttonId);
		successLoginRL = (RelativeLayout) findViewById(R.id.success_login_relativeLayoutId);
		shezhiRL = (RelativeLayout) findViewById(R.id.my_shezhiId);
		headCircleIV = (CircleImageView) findViewById(R.id.my_circle_head_Id);
		usernameTV = (TextView) findViewById(R.id.my_username_textViewId);
		huiyuanTypeTV = (TextView) findViewById(R.id.my_huiyuanType_textViewId);
		hongbaoBalanceTV = (TextView) findViewById(R.id.my_hongbaoBalance_textViewId);
		myShoucangRL = (RelativeLayout) findViewById(R.id.my_shoucang_relativeLayoutId);
		myOrderRL = (RelativeLayout) findViewById(R.id.my_dingdan_relativeLayoutId);
		myHongbaoRL = (RelativeLayout) findViewById(R.id.my_hongbao_relativeLayoutId);
		myFanganRL = (RelativeLayout) findViewById(R.id.my_fangan_relativeLayoutId);
		myAboutRL = (RelativeLayout) findViewById(R.id.my_guanyu_relativeLayoutId);
		exitButton = (Button) findViewById(R.id.my_exit_buttonId);
	}
	
	// 设置点击
	private void setOnClickListener() {
		shezhiRL.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		registButton.setOnClickListener(this);
		myShoucangRL.setOnClickListener(this);
		myOrderRL.setOnClickListener(this);
		myHongbaoRL.setOnClickListener(this);
		myFanganRL.setOnClickListener(this);
		myAboutRL.setOnClickListener(this);
		exitButton.setOnClickListener(this);
	}
	
	/**
	 * Counts the user as logged in when either value is non-empty. Username "" with password "abc"
	 * gives true, while both null or both "" gives false.
	 */
	public boolean isLogin() {
		if ((usernameValue != null && usernameValue.length() > 0) || (passwordValue != null && passwordValue.length() > 0)) {
			return true;
		} else {
			return false;
		}
	}
	
}
