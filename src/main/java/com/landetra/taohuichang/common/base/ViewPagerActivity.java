/*
 * Pages through the fragments a subclass puts in list and keeps the pager and the tab radio group
 * in step. A checked tab moves the pager to the same index, and a selected page checks the tab at
 * that index. Subclasses override initFragment, set remindPage for the first page and call init
 * after setContentView.
 */
package com.landetra.taohuichang.common.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.landetra.taohuichang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 多个 Fragment 分页的页面：ViewPager（viewpager）与标签（rg_tab 中的 RadioButton）联动
 */
public class ViewPagerActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
		RadioGroup.OnCheckedChangeListener {
	protected ViewPager pager;
	protected RadioGroup radioGroup;
	protected List<Fragment> list = new ArrayList<Fragment>();
	protected int remindPage;
	protected int currIndex;
	protected int dx;
	protected int layoutWidth;

	protected void init(boolean hasCursor, boolean hasBottomWindow) {
		// Fragments must be in list before the adapter is created, since its count is read from
		// list.
		initFragment();
		initViewPager(hasBottomWindow);
	}

	protected void initFragment() {
	}

	protected void initViewPager(boolean hasBottomWindow) {
		pager = (ViewPager) findViewById(R.id.viewpager);
		radioGroup = (RadioGroup) findViewById(R.id.rg_tab);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return list.get(position);
			}

			@Override
			public int getCount() {
				return list.size();
			}
		});
		pager.setOnPageChangeListener(this);
		radioGroup.setOnCheckedChangeListener(this);
		pager.setCurrentItem(remindPage);
		// Called directly so the first tab is checked and currIndex is set without relying on the
		// pager to report a change.
		onPageSelected(remindPage);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Tab order must match list order: the i-th child maps to page i.
		for (int i = 0; i < group.getChildCount(); i++) {
			if (group.getChildAt(i).getId() == checkedId) {
				pager.setCurrentItem(i);
			}
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Assumes the child at this index is a RadioButton.
		currIndex = position;
		((RadioButton) radioGroup.getChildAt(position)).setChecked(true);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
