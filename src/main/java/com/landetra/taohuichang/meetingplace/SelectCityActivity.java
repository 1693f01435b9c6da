/*
 * City picker backed by the local database. Hot cities appear in a grid inside the list header,
 * and all cities appear below, sorted by an upper-cased key made from firstP and shortPinyin. A
 * letter heading is shown at the start of each group. Picking either kind of city returns name and
 * cityId with RESULT_OK and finishes. When both lists are empty a no-data view is shown instead.
 * Both adapters read hotList and cityList from the activity directly, so those fields must be
 * filled before the views are built.
 */
package com.landetra.taohuichang.meetingplace;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.landetra.taohuichang.R;
import com.landetra.taohuichang.common.application.ThcApplication;
import com.landetra.taohuichang.common.base.BaseActivity;
import com.landetra.taohuichang.common.style.TitleStyle;
import com.landetra.taohuichang.meetingplace.cityutils.HotCity;
import com.landetra.taohuichang.meetingplace.cityutils.NormalCity;
import com.landetra.taohuichang.merchant.MyGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * 选择城市：热门城市和全部城市（按拼音首字母分组），数据来自本地数据库
 * 返回 name 城市名、cityId 城市id
 */
public class SelectCityActivity extends BaseActivity {

	private ListView mlv_city;
	private MyGridView mgv_hot_city;
	private TextView mtv_no_data;
	private List<HotCity> hotList = new ArrayList<HotCity>();
	private List<NormalCity> cityList = new ArrayList<NormalCity>();
	private FinalDb mfinalDb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_city);
		mfinalDb = new ThcApplication().getFinalDb();
		initTitle(TitleStyle.LEFT, "选择城市");
		// The base activity supplies titleLeftLayout from initTitle, so the click listener can
		// only be attached after that call.
		titleLeftLayout.setOnClickListener(this);
		// initView decides the header title and no-data visibility from the list sizes, so the
		// data must be loaded first.
		getCityData();
		initView();
	}

	private void getCityData() {
		// If a query throws, the lists keep their earlier values: the initial empty lists, or the
		// loaded hot cities if only the second query fails.
		try {
			hotList = mfinalDb.findAll(HotCity.class);
			cityList = mfinalDb.findAll(NormalCity.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 全部城市按拼音排序
		Collections.sort(cityList, new Comparator<NormalCity>() {
			@Override
			public int compare(NormalCity a, NormalCity b) {
				return pinyinOf(a).compareTo(pinyinOf(b));
			}
		});
	}

	private void initView() {
		mlv_city = (ListView) findViewById(R.id.lv_city);
		mtv_no_data = (TextView) findViewById(R.id.tv_no_data);
		View header = LayoutInflater.from(this).inflate(R.layout.layout_city_hot_header, null);
		mgv_hot_city = (MyGridView) header.findViewById(R.id.gv_hot_city);
		// Only the hot-city title is hidden when there are no hot cities; the empty grid stays in
		// the header.
		if (hotList.size() == 0) {
			header.findViewById(R.id.tv_hot_city).setVisibility(View.GONE);
		}
		mgv_hot_city.setAdapter(new HotCityAdapter(this));
		mgv_hot_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HotCity city = hotList.get(position);
				backCity(city.getName(), city.getCityId());
			}
		});
		// The header is added before setAdapter and marked not selectable, so taps on it do not
		// reach the list's item listener.
		mlv_city.addHeaderView(header, null, false);
		mlv_city.setAdapter(new CityAdapter(this));
		mlv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// ListView positions count the header too. With one header, position 1 is cityList
				// index 0, and the header's own position 0 gives -1, which is rejected.
				int index = position - mlv_city.getHeaderViewsCount();
				if (index >= 0 && index < cityList.size()) {
					NormalCity city = cityList.get(index);
					backCity(city.getName(), city.getCityId());
				}
			}
		});
		// The no-data view appears only when both hot and normal cities are empty.
		mtv_no_data.setVisibility(hotList.size() == 0 && cityList.size() == 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * 返回选中的城市
	 */
	private void backCity(String name, String cityId) {
		// The caller reads the extras "name" and "cityId" from the result intent.
		Intent intent = new Intent();
		intent.putExtra("name", name);
		intent.putExtra("cityId", cityId);
		setResult(RESULT_OK, intent);
		finish();
	}

	private static String pinyinOf(NormalCity city) {
		// A null part counts as empty, so the key never throws. For example, firstP "b" and
		// shortPinyin "j" give "BJ".
		String first = city.getFirstP() == null ? "" : city.getFirstP();
		String pinyin = city.getShortPinyin() == null ? "" : city.getShortPinyin();
		return (first + pinyin).toUpperCase();
	}

	/**
	 * 首字母
	 */
	private static String letterOf(NormalCity city) {
		String str = pinyinOf(city);
		// A city whose key is empty is grouped under "#". Otherwise the first character of the
		// upper-cased key is used.
		return TextUtils.isEmpty(str) ? "#" : str.substring(0, 1);
	}

	/**
	 * Grid adapter for the header; its positions map one-to-one onto hotList.
	 */
	class HotCityAdapter extends BaseAdapter {
		private Context context;

		HotCityAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return hotList.size();
		}

		@Override
		public Object getItem(int position) {
			return hotList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Recycled views already contain the inflated layout, so only the text needs
				// resetting.
				convertView = LayoutInflater.from(context).inflate(R.layout.find_grid_item, null);
			}
			((TextView) convertView.findViewById(R.id.find_grid_tv)).setText(hotList.get(position).getName());
			return convertView;
		}
	}

	/**
	 * List adapter whose positions exclude the header, because ListView wraps the adapter and
	 * offsets them.
	 */
	class CityAdapter extends BaseAdapter {
		private Context context;

		CityAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return cityList.size();
		}

		@Override
		public Object getItem(int position) {
			return cityList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_select_city, null);
			}
			TextView letterTV = (TextView) convertView.findViewById(R.id.tv_letter);
			TextView nameTV = (TextView) convertView.findViewById(R.id.tv_city_name);
			NormalCity city = cityList.get(position);
			String letter = letterOf(city);
			// 每组第一项显示首字母
			if (position == 0 || !letter.equals(letterOf(cityList.get(position - 1)))) {
				// Both branches set visibility because a recycled row may carry the other state
				// from its previous position.
				letterTV.setVisibility(View.VISIBLE);
				letterTV.setText(letter);
			} else {
				letterTV.setVisibility(View.GONE);
			}
			nameTV.setText(city.getName());
			return convertView;
		}
	}
}
