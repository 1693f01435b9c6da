/*
 * Shows the user's orders as a pager of four OrderListFragment pages: all, in progress, finished
 * and cancelled. The pages differ only in the state string each one receives through setState. The
 * inherited dx and layoutWidth fields are set before init runs.
 */
package com.landetra.taohuichang.mine.activity;

import android.os.Bundle;
import android.view.View;

import com.landetra.taohuichang.R;
import com.landetra.taohuichang.common.application.FragmentAction;
import com.landetra.taohuichang.common.base.ViewPagerActivity;
import com.landetra.taohuichang.common.interfaces.IFragmentClickListener;
import com.landetra.taohuichang.common.style.TitleStyle;
import com.landetra.taohuichang.mine.fragment.OrderListFragment;

/**
 * 我的订单
 */
public class MyOrderActivity extends ViewPagerActivity implements
		IFragmentClickListener {

	private OrderListFragment allFragment;
	private OrderListFragment doingFragment;
	private OrderListFragment finishFragment;
	private OrderListFragment cancelFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);
		dx = 30;
		layoutWidth = getWindow().getWindowManager().getDefaultDisplay()
				.getWidth();
		initView();
		setOnListener();
	}

	private void initView() {
		initTitle(TitleStyle.LEFT, "我的订单");
		init(false, false);
	}

	private void setOnListener() {
		titleLeftLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	public void onFragmentClick(FragmentAction action, Object data) {

	}

	@Override
	protected void initFragment() {
		allFragment = new OrderListFragment();
		doingFragment = new OrderListFragment();
		finishFragment = new OrderListFragment();
		cancelFragment = new OrderListFragment();
		
		doingFragment.setState("ING");
		finishFragment.setState("END");
		cancelFragment.setState("CANCEL");
		
		// The order of the adds fixes the page order: 0 is all, 1 is ING, 2 is END and 3 is
		// CANCEL.
		list.add(allFragment);
		list.add(doingFragment);
		list.add(finishFragment);
		list.add(cancelFragment);
		// The base class builds the pages from the list, so it must run after all four adds.
		super.initFragment();
	}

}
