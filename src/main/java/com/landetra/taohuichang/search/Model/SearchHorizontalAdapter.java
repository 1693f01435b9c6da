/*
 * Adapter that renders the chosen filter conditions as text chips ending in " ×". Each condition
 * is a map with "id" and "value" keys. getView reuses the passed row view when there is one. It
 * rewrites the value for two ids: a sort type becomes its display label, and money gets a yuan
 * prefix.
 */
package com.landetra.taohuichang.search.Model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landetra.taohuichang.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 已选筛选条件（横向滚动），点击一项即去掉该条件
 */
public class SearchHorizontalAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Held by reference, so the caller's later changes show after notifyDataSetChanged; a null
	 * list fails in getCount.
	 */
	private ArrayList<HashMap<String, String>> conditionsData;

	public SearchHorizontalAdapter(Context context, ArrayList<HashMap<String, String>> conditionsData) {
		this.mContext = context;
		this.conditionsData = conditionsData;
	}

	@Override
	public int getCount() {
		return conditionsData.size();
	}

	@Override
	public Object getItem(int position) {
		return conditionsData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.search_horizontal_item, null);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.tv_condition);
		HashMap<String, String> map = conditionsData.get(position);
		String value = map.get("value");
		// Calling equals on the literal keeps a missing "id" key from throwing.
		if ("sortType".equals(map.get("id"))) {
			value = sortName(value);
		} else if ("money".equals(map.get("id"))) {
			value = "￥" + value;
		}
		textView.setText(value + " ×");
		return convertView;
	}

	/**
	 * 排序方式的显示名称
	 */
	private String sortName(String sortType) {
		if ("sortAscMoney".equals(sortType)) {
			return "价格最低";
		} else if ("sortDescGrade".equals(sortType)) {
			return "评分最高";
		} else if ("sortAscDistance".equals(sortType)) {
			return "距离最近";
		} else if ("sortDescMoney".equals(sortType)) {
			return "价格最高";
		}
		// Any unmatched value, null included, falls back to the default-order label.
		return "默认排序";
	}
}
