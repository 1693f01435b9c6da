/*
 * Fragment form of the paged screen: it pages through list, uses a CustomRadioGroup as tabs and
 * runs the doWhenChange hook on each selected page. A subclass inflates mView, overrides
 * initFragment and calls init; initTitle also reads its views from mView. The adapter is attached
 * one main-loop turn later, while the listeners and the first tab are set at once.
 */
package com.landetra.taohuichang.common.base;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.landetra.taohuichang.R;
import com.landetra.taohuichang.common.style.TitleStyle;
import com.landetra.taohuichang.common.ui.CustomRadioGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 内含分页的 Fragment：ViewPager（vp_fragment）与标签（rg_tab）联动，切换时调用 doWhenChange()
 */
public class ViewPagerFragment extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener,
		CustomRadioGroup.IOnCheckChangedListener {
	protected View mView;
	protected Context mContext;
	protected ViewPager pager;
	protected CustomRadioGroup radioGroup;
	protected List<Fragment> list = new ArrayList<Fragment>();
	protected int currIndex;
	protected int dx;
	protected int layoutWidth;
	protected View titleLeftLayout;
	protected TextView titleText;
	protected TextView titleRightText;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	protected void initTitle(TitleStyle style, String title) {
		// mView must already be inflated; the right text is always cleared here.
		titleLeftLayout = mView.findViewById(R.id.layout_title_left);
		titleText = (TextView) mView.findViewById(R.id.tv_title);
		titleRightText = (TextView) mView.findViewById(R.id.tv_right);
		titleLeftLayout.setVisibility(style == TitleStyle.NEITHER ? View.INVISIBLE : View.VISIBLE);
		titleText.setText(title);
		titleRightText.setText("");
		titleRightText.setVisibility(style == TitleStyle.NEITHER ? View.INVISIBLE : View.VISIBLE);
	}

	protected void init(boolean hasCursor, boolean hasBottomWindow) {
		// Fills list before the delayed adapter reads it.
		initFragment();
		pager = (ViewPager) mView.findViewById(R.id.vp_fragment);
		radioGroup = (CustomRadioGroup) mView.findViewById(R.id.rg_tab);
		// 所在页面的 FragmentManager 正在执行事务时不能嵌套执行，稍后再装入分页
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				pager.setAdapter(new FragmentPagerAdapter(getFragmentManager()) {
					@Override
					public Fragment getItem(int position) {
						return list.get(position);
					}

					@Override
					public int getCount() {
						return list.size();
					}
				});
			}
		});
		pager.setOnPageChangeListener(this);
		radioGroup.setOnCheckChangedListener(this);
		// Starts on the first tab.
		radioGroup.setCheckedIndex(0);
	}

	protected void initFragment() {
	}

	protected void doWhenChange() {
	}

	/**
	 * Empty hook for subclasses, like initFragment, doWhenChange and onClick.
	 */
	public void doBack() {
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onCheckedChange(CustomRadioGroup group, int checkedIndex) {
		// Tab index i moves the pager to page i.
		pager.setCurrentItem(checkedIndex);
	}

	@Override
	public void onPageSelected(int position) {
		currIndex = position;
		// Keeps the tab in step with swipes, then lets the subclass react.
		radioGroup.setCheckedIndex(position);
		doWhenChange();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
