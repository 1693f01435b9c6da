/*
 * Left pane listing seven fixed area categories for the package search, reporting the chosen one
 * to the host activity. onAttach checks that the host implements Callbacks and keeps it, which
 * must happen before onCreateView reports the preselected row 0. Row 0 is marked both as checked
 * on the ListView and through the adapter's own highlight. Later taps move the highlight and
 * report position, adapter count and label. onDetach drops the callback.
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

import com.landetra.taohuichang.adapter.AreaFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

public class TaocanAreaFragment extends Fragment {
	
	public static interface Callbacks {

		public void onAreaItemSelected(int position, int size, String item);
	}
	
	private ListView listView;
	
	private List<String> areaList;
	
	private AreaFragmentAdapter afAdapter;
	
	private Callbacks mCallbacks;
	
	@Override
	public void onAttach(Activity activity) {
		
		super.onAttach(activity);
		
		if (!(activity instanceof Callbacks)) {
			
			throw new IllegalStateException("TaocanAreaFragment所在的Activity必须实现Callbacks接口!");
		}
		
		mCallbacks = (Callbacks) activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.area_fragment, container, false);
		
		listView = (ListView) view.findViewById(R.id.area_fragment_listViewId);
		areaList = getAreaList();
		afAdapter = new AreaFragmentAdapter(this, areaList);
		listView.setAdapter(afAdapter);
		
		// Marks the ListView's own checked state as well as the adapter highlight for the first
		// row.
		listView.setItemChecked(0, true);
		afAdapter.setSelectItem(0);
		afAdapter.notifyDataSetInvalidated();
		// Immediate report so the host can load the detail pane for "不限" without waiting for a
		// tap.
		mCallbacks.onAreaItemSelected(0, afAdapter.getCount(), (String) afAdapter.getItem(0));
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// setSelectItem alone does not redraw; notifyDataSetInvalidated forces every row
				// to rebind with the new highlight.
				afAdapter.setSelectItem(position);
				afAdapter.notifyDataSetInvalidated();
				mCallbacks.onAreaItemSelected(position, afAdapter.getCount(), (String) afAdapter.getItem(position));
			}
		});
		
		return view;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		
		mCallbacks = null;
	}

	/**
	 * Position in this list is what the host receives; row 0 is the preselected one.
	 */
	private List<String> getAreaList() {
		
		List<String> list = new ArrayList<String>();
		list.add("不限");
		list.add("区域");
		list.add("热门商圈");
		list.add("地铁沿线");
		list.add("机场/车站");
		list.add("大学周边");
		list.add("景点/景区");
		
		return list;
	}
}
