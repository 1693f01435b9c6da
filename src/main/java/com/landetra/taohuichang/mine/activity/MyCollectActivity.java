/*
 * Shows the user's saved items as a two-page pager built by ViewPagerActivity, with merchants on
 * the first page and areas on the second. The title bar has a back button and an "edit" text.
 * initFragment fills the inherited list before the base class builds the pages.
 */
package com.landetra.taohuichang.mine.activity;

import android.os.Bundle;
import android.view.View;

import com.landetra.taohuichang.R;
import com.landetra.taohuichang.common.application.FragmentAction;
import com.landetra.taohuichang.common.base.ViewPagerActivity;
import com.landetra.taohuichang.common.interfaces.IFragmentClickListener;
import com.landetra.taohuichang.common.style.TitleStyle;
import com.landetra.taohuichang.mine.fragment.CollectAreaFragment;
import com.landetra.taohuichang.mine.fragment.CollectMerchantFragment;

public class MyCollectActivity extends ViewPagerActivity implements
		IFragmentClickListener {

	private CollectAreaFragment areaFragment;
	private CollectMerchantFragment merchantFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collect);
		// dx and layoutWidth are inherited fields set before initView, so they already hold values
		// when init runs; how they are used lies in ViewPagerActivity.
		dx = 30;
		layoutWidth = getWindow().getWindowManager().getDefaultDisplay()
				.getWidth();
		initView();
		setOnListener();
	}

	private void initView() {
		
		initTitle(TitleStyle.BOTH, "我的收藏","编辑");
		
		init(false, false);
	}

	private void setOnListener() {
		titleLeftLayout.setOnClickListener(this);
		titleRightText.setOnClickListener(this);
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
		merchantFragment = new CollectMerchantFragment();
		areaFragment = new CollectAreaFragment();
		// The order of these adds is the page order: the merchant page is index 0 and the area
		// page is index 1.
		list.add(merchantFragment);
		list.add(areaFragment);
		// The base call comes last so that it sees the list already filled.
		super.initFragment();
	}

}
