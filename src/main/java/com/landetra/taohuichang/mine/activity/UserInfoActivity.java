/*
 * Shows the member's name, mobile number, email and company, read from a UserInfo created in
 * onCreate. No request is sent, so the values are whatever UserInfo returns when the screen opens.
 */
package com.landetra.taohuichang.mine.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.landetra.taohuichang.R;
import com.landetra.taohuichang.common.application.UserInfo;
import com.landetra.taohuichang.common.base.BaseActivity;
import com.landetra.taohuichang.common.style.TitleStyle;

/**
 * 个人信息：显示当前登录会员的资料
 */
public class UserInfoActivity extends BaseActivity {

	private TextView nameTV;// 姓名
	private TextView mobileTV;// 手机号码
	private TextView emailTV;// 邮箱
	private TextView companyTV;// 公司

	private UserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		// userInfo must be created before initView, which reads all four values from it.
		userInfo = new UserInfo(this);
		initView();
		setListener();
	}

	private void initView() {
		initTitle(TitleStyle.LEFT, "个人信息");
		nameTV = (TextView) findViewById(R.id.tv_name);
		mobileTV = (TextView) findViewById(R.id.tv_mobile);
		emailTV = (TextView) findViewById(R.id.tv_email);
		companyTV = (TextView) findViewById(R.id.tv_company);

		nameTV.setText(userInfo.getUserName());
		mobileTV.setText(userInfo.getMobile());
		emailTV.setText(userInfo.getEmail());
		companyTV.setText(userInfo.getCompany());
	}

	private void setListener() {
		// Only the title's left area gets a listener; this class declares no onClick of its own,
		// so the base class handles the click.
		titleLeftLayout.setOnClickListener(this);
	}
}
