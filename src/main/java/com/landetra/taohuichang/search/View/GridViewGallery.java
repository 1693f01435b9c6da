/*
 * Paged grid of venue types. The list is cut into pages of eight, shown four per row inside a
 * ViewPager, with a row of dots beneath that marks the current page. initView builds every page up
 * front and hooks page changes to setCurrentDot. Tapping a cell calls selectType, which writes
 * that type's placeId into the shared search map under "storeType" and finishes the hosting
 * Activity with the map as its result, so the context must be an Activity.
 */
package com.landetra.taohuichang.search.View;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landetra.taohuichang.R;
import com.landetra.taohuichang.search.Model.PlaceModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 场馆类型分页网格：每页 8 个（4 列），左右滑动翻页，下方圆点指示页码
 * 点击一个类型：把类型写入搜索条件 storeType，作为结果返回上一页面
 */
public class GridViewGallery extends LinearLayout {

	private static final int PAGE_SIZE = 8;
	private static final int COLUMNS = 4;

	private Context context;
	private List<PlaceModel> list;
	/**
	 * Raw map owned by the caller and changed in place on selection; a null map fails only when a
	 * cell is tapped.
	 */
	private HashMap searchMap;
	private LinearLayout dotLayout;
	private List<TextView> dots = new ArrayList<TextView>();

	public GridViewGallery(Context context, List<PlaceModel> list, HashMap searchMap) {
		super(context);
		this.context = context;
		// A null list becomes empty, which gives zero pages and no dots.
		this.list = list == null ? new ArrayList<PlaceModel>() : list;
		this.searchMap = searchMap;
		initView();
	}

	private void initView() {
		setOrientation(VERTICAL);
		List<View> pages = new ArrayList<View>();
		// Ceiling division: 17 types give (17+7)/8 = 3 pages, 16 give 2, and 0 give 0.
		int pageCount = (list.size() + PAGE_SIZE - 1) / PAGE_SIZE;
		for (int i = 0; i < pageCount; i++) {
			pages.add(createPage(i));
		}
		ViewPager viewPager = new ViewPager(context);
		viewPager.setAdapter(new GalleryPagerAdapter(pages));
		// Zero height with weight 1 lets the pager take all the space the dot row leaves.
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

		dotLayout = new LinearLayout(context);
		dotLayout.setGravity(Gravity.CENTER);
		// The pageCount > 1 guard adds no dots for a single page, so setCurrentDot then loops over
		// nothing.
		for (int i = 0; i < pageCount && pageCount > 1; i++) {
			TextView dot = new TextView(context);
			dot.setText("●");
			dot.setPadding(6, 0, 6, 0);
			dotLayout.addView(dot);
			dots.add(dot);
		}
		addView(dotLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Page 0 is shown first, so its dot starts highlighted before any swipe.
		setCurrentDot(0);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setCurrentDot(position);
			}
		});
	}

	private void setCurrentDot(int position) {
		for (int i = 0; i < dots.size(); i++) {
			// Every dot is recolored on each change, so only the dot at position keeps the theme
			// color.
			dots.get(i).setTextColor(getResources().getColor(i == position ? R.color.theme_color : R.color.light_gray));
		}
	}

	/**
	 * 一页的网格
	 */
	private View createPage(int page) {
		// Page 2 covers indices 16 up to min(24, size); the last page may hold fewer than eight.
		final int start = page * PAGE_SIZE;
		final int end = Math.min(start + PAGE_SIZE, list.size());
		GridView gridView = new GridView(context);
		gridView.setNumColumns(COLUMNS);
		gridView.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return end - start;
			}

			@Override
			public Object getItem(int position) {
				return list.get(start + position);
			}

			@Override
			public long getItemId(int position) {
				return start + position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(R.layout.find_grid_item, null);
				}
				((TextView) convertView.findViewById(R.id.find_grid_tv)).setText(list.get(start + position).getPlaceName());
				return convertView;
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position is relative to the page, so start is added to get the list index.
				selectType(list.get(start + position));
			}
		});
		return gridView;
	}

	/**
	 * 选中场馆类型，带着搜索条件返回
	 */
	@SuppressWarnings("unchecked")
	private void selectType(PlaceModel placeModel) {
		searchMap.put("storeType", placeModel.getPlaceId());
		Intent intent = new Intent();
		// The same map object is returned, carrying all earlier conditions plus the new storeType.
		intent.putExtra("data", searchMap);
		((Activity) context).setResult(Activity.RESULT_OK, intent);
		((Activity) context).finish();
	}

	/**
	 * Pages are prebuilt views, so instantiateItem attaches the stored view and destroyItem
	 * detaches it without discarding it.
	 */
	private final class GalleryPagerAdapter extends PagerAdapter {
		private List<View> pages;

		GalleryPagerAdapter(List<View> pages) {
			this.pages = pages;
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(pages.get(position));
			return pages.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
