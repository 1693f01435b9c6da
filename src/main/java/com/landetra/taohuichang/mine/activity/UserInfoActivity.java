package com.landetra.taohuichang.mine.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.landetra.taohuichang.R;
import com.landetra.taohuichang.common.application.UserInfo;
import com.landetra.taohuichang.common.base.BaseActivity;
import com.landetra.taohuichang.common.style.TitleStyle;
import com.landetra.taohuichang.common.utils.UiTools;

/**
 * 个人信息：显示当前登录会员的资料，可退出登录
 */
public class UserInfoActivity extends BaseActivity {

	private TextView nameTV;// 姓名
	private TextView mobileTV;// 手机号码
	private TextView emailTV;// 邮箱
	private TextView companyTV;// 公司
	private Button logoutBtn;// 退出登录

	private UserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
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
		logoutBtn = (Button) findViewById(R.id.btn_logout);

		nameTV.setText(userInfo.getUserName());
		mobileTV.setText(userInfo.getMobile());
		emailTV.setText(userInfo.getEmail());
		companyTV.setText(userInfo.getCompany());
	}

	private void setListener() {
		titleLeftLayout.setOnClickListener(this);
		logoutBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_logout:
			userInfo.setLogin(false);
			UiTools.myToastString(mContext, "已退出登录");
			finish();
			break;

		default:
			break;
		}
	}
}
