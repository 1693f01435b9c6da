/*
 * First-run guide: a ViewPager shows the three guide images as ImageFragment pages. Only the last
 * page shows the confirm control. When any fragment reports a click through
 * IFragmentClickListener, the activity opens MainActivity and closes itself. The page count comes
 * from the IMAGES array, so adding an image there adds a page.
 */
package com.landetra.taohuichang.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.landetra.taohuichang.R;
import com.landetra.taohuichang.common.application.FragmentAction;
import com.landetra.taohuichang.common.base.BaseActivity;
import com.landetra.taohuichang.common.interfaces.IFragmentClickListener;
import com.landetra.taohuichang.main.fragment.ImageFragment;

/**
 * 第一次进入时的引导页，最后一页点击进入首页
 */
public class GuideActivity extends BaseActivity implements IFragmentClickListener {
	/**
	 * Order here is page order, and the last entry is the page that gets the confirm control.
	 */
	private static final int[] IMAGES = { R.mipmap.guide_one, R.mipmap.guide_two, R.mipmap.guide_three };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
		// FragmentPagerAdapter calls getItem only when no fragment exists yet for a position, so
		// each page is configured once at creation.
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				ImageFragment fragment = new ImageFragment();
				fragment.setImage(IMAGES[position]);
				// True only for the final index; with three images that is position 2.
				fragment.setShowSure(position == IMAGES.length - 1);
				return fragment;
			}

			@Override
			public int getCount() {
				return IMAGES.length;
			}
		});
	}

	@Override
	public void onFragmentClick(FragmentAction action, Object data) {
		// The action and data are ignored: any fragment click leaves the guide. finish removes the
		// guide from the back stack, so Back from the main screen does not return here.
		startActivity(new Intent(mContext, MainActivity.class));
		finish();
	}
}
