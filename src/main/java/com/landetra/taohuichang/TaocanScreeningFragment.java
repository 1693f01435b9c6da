/*
 * Shows a fixed list of three screening options and reports which one is chosen to the activity
 * that hosts it. The host must implement Callbacks, which is checked in onAttach and dropped in
 * onDetach. onCreateView builds the list and adapter, marks row 0 as selected and reports it at
 * once, so the host always starts with a selection. Each later tap moves the highlight in the
 * adapter and reports the new row through the same callback.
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

import com.landetra.taohuichang.adapter.TaocanScreeningFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 套餐筛选选项fragment
 */
public class TaocanScreeningFragment extends Fragment {
	
	/**
	 * 当item被点击时，返回该item所在的position，集合的size
	 */
	public static interface Callbacks {
		/**
		 * Besides position and size, item passes the tapped row's text; for the list built here
		 * size is always 3.
		 */
		public void onItemSelected(int position, int size, String item);
	}
	
	private ListView listView;
	
	private List<String> screeningList;
	
	private TaocanScreeningFragmentAdapter screeningAdapter;
	
	/**
	 * onCreateView and the click listener both call this, which relies on onAttach having set it
	 * before the view is created.
	 */
	private Callbacks mCallbacks;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.taocan_screening_fragment, container, false);
		
		listView = (ListView) view.findViewById(R.id.taocan_screening_fragment_listViewId);
		screeningList = getScreeningList();
		screeningAdapter = new TaocanScreeningFragmentAdapter(this, screeningList);
		listView.setAdapter(screeningAdapter);
		
		// Row 0 is selected and reported before any tap, so the host gets an initial value without
		// the user doing anything.
		screeningAdapter.setSelectItem(0);
        screeningAdapter.notifyDataSetInvalidated();
        mCallbacks.onItemSelected(0, screeningAdapter.getCount(), (String) screeningAdapter.getItem(0));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
            	// Same three steps as the initial selection: mark the row, make the list rebind
            	// its rows so the highlight follows, then notify the host.
            	screeningAdapter.setSelectItem(position);
            	screeningAdapter.notifyDataSetInvalidated();
                mCallbacks.onItemSelected(position, screeningAdapter.getCount(), (String) screeningAdapter.getItem(position));
			}
            
        });
		
		return view;
	}
	
	@Override
	public void onAttach(Activity activity) {
		
		super.onAttach(activity);
		
		// A host without the interface fails here with a clear message instead of at the cast
		// below.
		if (!(activity instanceof Callbacks)) {
			
			throw new IllegalStateException("TaocanScreeningFragment所在的Activity必须实现Callbacks接口!");
		}
		
		mCallbacks = (Callbacks) activity;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		
		// Cleared so the fragment keeps no reference to an activity it has left.
		mCallbacks = null;
	}
	
	/**
	 * Order matters: index 0 is the entry selected by default in onCreateView.
	 */
	private List<String> getScreeningList() {

		List<String> list = new ArrayList<String>();
		list.add("不限");
		list.add("活动天数");
		list.add("套餐包含");
		
		return list;
	}
}
