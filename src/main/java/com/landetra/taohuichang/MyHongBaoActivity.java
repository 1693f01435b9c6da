/*
 * Shows the user's hongbao balance read from the shared userInfo preferences, with a back area
 * that closes the screen. The value is read once in init, called from onCreate, so it reflects
 * what was stored when the screen opened.
 */
package com.landetra.taohuichang;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MyHongBaoActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout backRL = null;
	private TextView hongbaoBalance = null;
	
	// 存储用户数据
	private SharedPreferences sp = null;
	private String hongbao = null;
	private Context context = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_hongbao);
		
		init();
		setOnClickListener();
	}
	
	private void init() {
		backRL = (RelativeLayout) findViewById(R.id.my_hongbao_back_relativeLayoutId);
		hongbaoBalance = (TextView) findViewById(R.id.my_hongbao_yue_textViewId);
		
		try {
			context = createPackageContext("com.landetra.taohuichang", Context.CONTEXT_IGNORE_SECURITY);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// This is the same userInfo file that MyActivity uses; a missing HONGBAO key gives null,
		// which setText shows as empty.
		sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		hongbao = sp.getString("HONGBAO", null); // 获取用户可用红包余额
		
		hongbaoBalance.setText(hongbao);
	}
	
	private void setOnClickListener() {
		backRL.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()) {
		case R.id.my_hongbao_back_relativeLayoutId:
			finish();
			break;
		}
	}

}
