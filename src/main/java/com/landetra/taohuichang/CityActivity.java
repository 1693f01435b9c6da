/*
 * Lets the user pick a city from those stored in the local FinalDb and reports the choice by
 * broadcast. onCreate wires the views, builds the list through getCityList and hands it to
 * CityAdapter, which adds a letter header wherever the first letter changes from the row above.
 * The calling screen names itself in the china_city extra. A tap picks the broadcast action from
 * that name, sends the city name and id, and closes this screen, so the caller must listen for
 * that action to receive the result.
 */
package com.landetra.taohuichang;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landetra.taohuichang.common.application.ThcApplication;
import com.landetra.taohuichang.meetingplace.cityutils.NormalCity;
import com.landetra.taohuichang.model.CityModel;
import com.landetra.taohuichang.utils.Constants;
import com.landetra.taohuichang.utils.StringUtils;

import net.tsz.afinal.FinalDb;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市选择：列出本地数据库中的城市（按简拼排序），选中后广播给来源页面
 */
public class CityActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout backRL;
	private ListView cityListView;
	private TextView noDataTV;
	private CityAdapter cityAdapter;
	private List<CityModel> cityList;
	private MyApplication myApp;

	private String china_city;// 来源页面：FanganActivity、SearchSiteActivity或TaocanActivity

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city);

		init();
		backRL.setOnClickListener(this);

		// An empty list still gets an adapter, so the ListView is valid; only the no-data label
		// changes.
		cityList = getCityList();
		if (cityList.size() == 0) {
			noDataTV.setVisibility(View.VISIBLE);
		}
		cityAdapter = new CityAdapter(cityList);
		cityListView.setAdapter(cityAdapter);
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CityModel city = (CityModel) cityAdapter.getItem(position);
				Intent intent = new Intent();
				// Each known caller has its own action, so only that screen's receiver reacts; an
				// unrecognised china_city leaves the intent without an action.
				if ("FanganActivity".equals(china_city)) {
					intent.setAction(Constants.FANGAN_CITY_ACTION);
				} else if ("SearchSiteActivity".equals(china_city)) {
					intent.setAction(Constants.SEARCH_SITE_CITY_ACTION);
				} else if ("TaocanActivity".equals(china_city)) {
					intent.setAction(Constants.TAOCAN_CITY_ACTION);
				}
				intent.putExtra("city", city.getName());
				intent.putExtra("id", city.getId());
				sendBroadcast(intent);
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.city_back_relativeLayoutId:
			finish();
			break;

		default:
			break;
		}
	}

	private void init() {
		backRL = (RelativeLayout) findViewById(R.id.city_back_relativeLayoutId);
		cityListView = (ListView) findViewById(R.id.city_listViewId);
		noDataTV = (TextView) findViewById(R.id.city_noDataId);
		china_city = getIntent().getStringExtra("china_city");
		myApp = (MyApplication) getApplication();
	}

	/**
	 * 从本地数据库读出全部城市，按简拼排序
	 */
	private List<CityModel> getCityList() {
		List<CityModel> list = new ArrayList<CityModel>();
		FinalDb finalDb = ((ThcApplication) getApplication()).getFinalDb();
		List<NormalCity> cities = finalDb.findAll(NormalCity.class);
		if (cities != null) {
			for (NormalCity city : cities) {
				int id;
				try {
					// Rows whose city id is not a number are skipped instead of failing the whole
					// list; Integer.parseInt also throws NumberFormatException on null.
					id = Integer.parseInt(city.getCityId());
				} catch (NumberFormatException e) {
					continue;
				}
				String shortPinyin = StringUtils.valueOf(city.getShortPinyin());
				String firstPinyin = StringUtils.valueOf(city.getFirstP());
				// Ensures every model has a non-empty first letter, which getLetter relies on: an
				// empty first pinyin with short pinyin "bj" gives "b", and both empty give "#".
				if (firstPinyin.length() == 0) {
					firstPinyin = shortPinyin.length() > 0 ? shortPinyin.substring(0, 1) : "#";
				}
				list.add(new CityModel(id, city.getName(), firstPinyin, shortPinyin));
			}
		}
		// The list is stored on the application object, and the value it hands back is what the
		// adapter shows.
		myApp.setList(list);
		return myApp.getList();
	}

	/**
	 * 城市适配器：首字母变化时显示字母标题
	 */
	private class CityAdapter extends BaseAdapter {
		private LayoutInflater mLayoutInflater;
		private List<CityModel> cityList;

		public CityAdapter(List<CityModel> cityList) {
			this.cityList = cityList;
			mLayoutInflater = LayoutInflater.from(CityActivity.this);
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
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.city_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.letterTV = (TextView) convertView.findViewById(R.id.city_list_item_letter_textViewId);
				viewHolder.nameTV = (TextView) convertView.findViewById(R.id.city_list_item_name_textViewId);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Recycled rows keep their old state, so the header's visibility is set on both
			// branches below.
			String letter = getLetter(position);
			// Headers depend only on the row above, so list order decides the grouping: first
			// letters b, b, s show B at 0, nothing at 1 and S at 2, and a letter that reappears
			// later gets a second header.
			if (position == 0 || !letter.equals(getLetter(position - 1))) {
				viewHolder.letterTV.setVisibility(View.VISIBLE);
				viewHolder.letterTV.setText(letter);
			} else {
				viewHolder.letterTV.setVisibility(View.GONE);
			}
			viewHolder.nameTV.setText(StringUtils.valueOf(cityList.get(position).getName()));
			return convertView;
		}

		private String getLetter(int position) {
			// Needs a non-empty first pinyin, which getCityList sets for every model it builds.
			return cityList.get(position).getFirstPinyin().substring(0, 1).toUpperCase();
		}

		public final class ViewHolder {
			public TextView letterTV;
			public TextView nameTV;
		}
	}
}
