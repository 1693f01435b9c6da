/*
 * Right-hand list of site subtypes for the type given in the "item" argument, looked up in
 * MapUtils' site-type map. The host activity must implement Callbacks, which onAttach checks. Each
 * tap highlights the row and reports its position and text to the host.
 */
package com.landetra.taohuichang;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.landetra.taohuichang.adapter.SiteTypeDetailFragmentAdapter;
import com.landetra.taohuichang.utils.MapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 场地类型：右边的子类型列表
 */
public class SiteTypeDetailFragment extends Fragment {
	private String item;
	private ListView listView;
	private SiteTypeDetailFragmentAdapter stdfAdapter;
	private Callbacks mCallbacks;
	private List<String> stdfList;

	public interface Callbacks {
		void onDetailItemSelected(int position, String item);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Fails at attach time so a host without the callback shows up at once rather than on the
		// first tap.
		if (!(activity instanceof Callbacks)) {
			throw new IllegalStateException(
					"SiteTypeDetailFragment所在的Activity必须实现Callbacks接口!");
		}
		mCallbacks = (Callbacks) activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.site_type_detail_fragment,
				container, false);
		listView = (ListView) rootView
				.findViewById(R.id.site_type_detail_fragment_listViewId);
		// Requires the fragment to be created with an arguments Bundle; without the "item" key,
		// item stays null.
		if (getArguments().containsKey("item")) {
			item = getArguments().getString("item");
		}
		// 按左边的类型取出子类型列表
		stdfList = (List<String>) new MapUtils().getSiteTypeMap().get(item);
		// A type with no entry in the map shows an empty list instead of failing.
		if (stdfList == null) {
			stdfList = new ArrayList<String>();
		}
		stdfAdapter = new SiteTypeDetailFragmentAdapter(this, stdfList);
		listView.setAdapter(stdfAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				stdfAdapter.setSelectItem(position);
				// Forces the rows to redraw so the new selection highlight appears.
				stdfAdapter.notifyDataSetInvalidated();
				mCallbacks.onDetailItemSelected(position,
						(String) stdfAdapter.getItem(position));
			}
		});
		return rootView;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Drops the reference so the detached fragment no longer holds the old activity.
		mCallbacks = null;
	}
}
