/*
 * Shows the filter options for one screening category in a list and reports the tapped option to
 * the host activity. onAttach requires the activity to implement Callbacks and keeps it until
 * onDetach clears it. onCreateView reads the "item" argument, looks up that category's options in
 * a fixed table built by getScreeningDetailList, and binds them through the adapter. A tap marks
 * the row as selected in the adapter, redraws the list, then passes the position and option text
 * to the host.
 */
package com.landetra.taohuichang;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.landetra.taohuichang.adapter.TaocanScreeningDetailFragmentAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 套餐筛选选项详情fragment
 */
public class TaocanScreeningDetailFragment extends Fragment {
	private String item;
	private int size;
	private ListView listView;
	private TaocanScreeningDetailFragmentAdapter screeningDetailAdapter;
	/**
	 * Set in onAttach and cleared in onDetach, so clicks reach the host only while the fragment is
	 * attached.
	 */
	private Callbacks mCallbacks;
	private List<String> screeningDetailList;

	public interface Callbacks {
		void onDetailItemSelected(int position, String str);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Checking at attach time fails as soon as the fragment is added, rather than later on the
		// first click.
		if (!(activity instanceof Callbacks)) {
			throw new IllegalStateException(
					"TaocanScreeningDetailFragment所在的Activity必须实现Callbacks接口!");
		}
		mCallbacks = (Callbacks) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.taocan_screening_detail_fragment, container, false);
		listView = (ListView) rootView
				.findViewById(R.id.taocan_screening_detail_fragment_listViewId);
		// getArguments() must be non-null here. Without an "item" key the list stays null and the
		// adapter is built with a null list.
		if (getArguments().containsKey("item")) {
			item = getArguments().getString("item");
			// For example, "活动天数" yields nine entries from 半天 to 8天, while a key outside the table
			// yields null.
			screeningDetailList = getScreeningDetailList(item);
		}
		if (getArguments().containsKey("size")) {
			size = getArguments().getInt("size");
		}
		Log.v("is", "item=" + item + "-----size=" + size + "/nstdfList="
				+ screeningDetailList);
		screeningDetailAdapter = new TaocanScreeningDetailFragmentAdapter(this,
				screeningDetailList);
		listView.setAdapter(screeningDetailAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The selection is stored before invalidating so that the redraw already shows the
				// new highlight.
				screeningDetailAdapter.setSelectItem(position);
				screeningDetailAdapter.notifyDataSetInvalidated();
				mCallbacks.onDetailItemSelected(position,
						(String) screeningDetailAdapter.getItem(position));
			}
		});
		return rootView;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mCallbacks = null;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Builds a fresh map of three categories on every call and returns the list stored under item.
	 * Any other key returns null.
	 */
	private List<String> getScreeningDetailList(String item) {
		List<String> barList = new ArrayList<String>();
		List<String> numLevelList = new ArrayList<String>();
		List<String> baohanList = new ArrayList<String>();
		Map<String, List<String>> screeningData = new HashMap<String, List<String>>();

		barList.add("不限");
		screeningData.put("不限", barList);

		numLevelList.add("半天");
		numLevelList.add("1天");
		numLevelList.add("2天");
		numLevelList.add("3天");
		numLevelList.add("4天");
		numLevelList.add("5天");
		numLevelList.add("6天");
		numLevelList.add("7天");
		numLevelList.add("8天");
		screeningData.put("活动天数", numLevelList);

		baohanList.add("会场");
		baohanList.add("住宿");
		baohanList.add("用餐");
		baohanList.add("车辆");
		baohanList.add("旅游");
		baohanList.add("娱乐");
		screeningData.put("套餐包含", baohanList);

		return screeningData.get(item);
	}
}
