/*
 * Shows the user's own page: a header with the name and mobile number, and rows that open
 * settings, the profile or login screen, orders, wallet, favourites and feedback. onCreateView
 * inflates the layout, finds the views and registers the fragment itself as their click listener;
 * initView has to run before setOnListener because the listener step uses the fields it fills.
 * onResume re-reads the login state every time the page comes back into view. onClick relies on
 * the isLogin value stored there to decide whether a protected screen opens or the user is told to
 * log in first.
 */
package com.landetra.taohuichang.mine.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landetra.taohuichang.R;
import com.landetra.taohuichang.common.application.UserInfo;
import com.landetra.taohuichang.common.fragment.BaseFragment;
import com.landetra.taohuichang.common.ui.CircleImageView;
import com.landetra.taohuichang.common.utils.TLog;
import com.landetra.taohuichang.common.utils.UiTools;
import com.landetra.taohuichang.login.LoginActivity;
import com.landetra.taohuichang.mine.activity.CollectActivity;
import com.landetra.taohuichang.mine.activity.MyOrderActivity;
import com.landetra.taohuichang.mine.activity.SettingActivity;
import com.landetra.taohuichang.mine.activity.UserInfoActivity;
import com.landetra.taohuichang.mine.activity.WalletActivity;
import com.umeng.fb.FeedbackAgent;

public class MineFragment extends BaseFragment {
	private CircleImageView photoIV;
	private TextView userInfoTV;
	private ImageView settingIV;
	private UserInfo userInfo;

	private RelativeLayout infoLayout;
	private RelativeLayout orderLayout;
	private RelativeLayout walletLayout;
	private RelativeLayout collectLayout;
	private RelativeLayout shareLayout;
	private RelativeLayout feedbackLayout;

	/**
	 * Set only in onResume and read in onClick, so a login finished on another screen takes effect
	 * once this page resumes.
	 */
	private Boolean isLogin = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent. mView is the base-class field that initView and the base
		// class read.
		mView = inflater.inflate(R.layout.fragment_mine, null);
		initView();
		setOnListener();
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A new UserInfo is built on each resume rather than kept from creation.
		userInfo = new UserInfo(mContext);
		isLogin = userInfo.isLogin();
		if (isLogin) {
			// Name and mobile are shown on two lines. When logged out, a tap-to-login prompt is
			// shown instead.
			userInfoTV.setText(userInfo.userName + "\n" + userInfo.mobile);
		} else {
			userInfoTV.setText("请点击登录");
		}

		// The portrait is only logged here, and only when it is not empty. No image is loaded into
		// photoIV.
		if (!"".equals(userInfo.getPortrait())) {
			TLog.d("getPortrait ==== ", userInfo.getPortrait());
		}
	}

	private void initView() {
		settingIV = (ImageView) mView.findViewById(R.id.iv_setting);
		infoLayout = (RelativeLayout) mView.findViewById(R.id.layout_info);
		orderLayout = (RelativeLayout) mView.findViewById(R.id.layout_order);
		walletLayout = (RelativeLayout) mView.findViewById(R.id.layout_wallet);
		collectLayout = (RelativeLayout) mView
				.findViewById(R.id.layout_collect);
		shareLayout = (RelativeLayout) mView.findViewById(R.id.layout_share);
		feedbackLayout = (RelativeLayout) mView
				.findViewById(R.id.layout_feedback);
		userInfoTV = (TextView) mView.findViewById(R.id.tv_user_info);
		photoIV = (CircleImageView) mView.findViewById(R.id.iv_user_photo);
		photoIV.setBorderColor(getResources().getColor(R.color.photo_bolder_mine));
	}

	private void setOnListener() {
		// The fragment itself is the listener, so every registered click arrives in onClick below.
		settingIV.setOnClickListener(this);
		infoLayout.setOnClickListener(this);
		orderLayout.setOnClickListener(this);
		walletLayout.setOnClickListener(this);
		collectLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_info:
			// Unlike orders, wallet and favourites, which only show a toast when logged out, the
			// info row sends a logged-out user to the login screen.
			if (isLogin) {
				Intent changeIntent = new Intent(mContext,
						UserInfoActivity.class);
				startActivity(changeIntent);
			} else {
				Intent loginIntent = new Intent(mContext, LoginActivity.class);
				startActivity(loginIntent);
			}
			break;
		// Settings opens whether or not the user is logged in.
		case R.id.iv_setting:
			Intent settingIntent = new Intent(mContext, SettingActivity.class);
			startActivity(settingIntent);
			break;
		case R.id.layout_order:
			if (isLogin) {
				Intent orderIntent = new Intent(mContext, MyOrderActivity.class);
				startActivity(orderIntent);
			} else {
				UiTools.myToastString(mContext, "请先登录");
			}
			break;
		case R.id.layout_wallet:
			if (isLogin) {
				Intent walletIntent = new Intent(mContext, WalletActivity.class);
				startActivity(walletIntent);
			} else {
				UiTools.myToastString(mContext, "请先登录");
			}
			break;
		case R.id.layout_collect:
			if (isLogin) {
				Intent collectIntent = new Intent(mContext,
						CollectActivity.class);
				startActivity(collectIntent);
			} else {
				UiTools.myToastString(mContext, "请先登录");
			}
			break;
		case R.id.layout_feedback:
			// Feedback uses the Umeng agent with the hosting activity and needs no login.
			FeedbackAgent agent = new FeedbackAgent(getActivity());
			agent.startFeedbackActivity();
			break;
		default:
			break;
		}
	}

	/**
	 * No back handling of its own; the override is empty.
	 */
	@Override
	public void doBack() {

	}

}
