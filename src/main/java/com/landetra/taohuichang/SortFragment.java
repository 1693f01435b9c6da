/*
 * Left-hand list of sort types that drives the right-hand option list. It shows three fixed types,
 * selects the first as soon as its view is built and reports it, then reports every later tap to
 * the host activity together with the list size. The host must implement Callbacks.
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

import com.landetra.taohuichang.adapter.SortFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 排序：左边的排序方式列表
 */
public class SortFragment extends Fragment {
	
	/**
	 * 当item被点击时，返回该item所在的position，集合的size
	 */
	public static interface Callbacks {
		public void onItemSelected(int position, int size, String item);
	}
	
	private ListView listView;
	
	private List<String> sortList;
	
	private SortFragmentAdapter sfAdapter;
	
	private Callbacks mCallbacks;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.sort_fragment, container, false);
		
		listView = (ListView) view.findViewById(R.id.sort_fragment_listViewId);
		sortList = getSortList();
		sfAdapter = new SortFragmentAdapter(this, sortList);
		listView.setAdapter(sfAdapter);
		
		// The initial selection goes to the host right away so its detail list starts filled; this
		// relies on onAttach having set mCallbacks, which the fragment lifecycle runs before
		// onCreateView. The host first receives (0, 3, "不限").
		sfAdapter.setSelectItem(0);
        sfAdapter.notifyDataSetInvalidated();
        mCallbacks.onItemSelected(0, sfAdapter.getCount(), (String) sfAdapter.getItem(0));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
            	sfAdapter.setSelectItem(position);
            	// Redraws so the highlight moves to the tapped row.
            	sfAdapter.notifyDataSetInvalidated();
                mCallbacks.onItemSelected(position, sfAdapter.getCount(), (String) sfAdapter.getItem(position));
			}
            
        });
		
		return view;
	}
	
	@Override
	public void onAttach(Activity activity) {
		
		super.onAttach(activity);
		
		// The host must implement Callbacks, or attaching fails here.
		if (!(activity instanceof Callbacks)) {
			
			throw new IllegalStateException("SortFragment所在的Activity必须实现Callbacks接口!");
		}
		
		mCallbacks = (Callbacks) activity;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		
		mCallbacks = null;
	}
	
	/**
	 * This order fixes the positions passed to the host: 0 不限, 1 面积, 2 价格. These texts are also
	 * the keys SortDetailFragment looks up.
	 */
	private List<String> getSortList() {

		List<String> list = new ArrayList<String>();
		list.add("不限");
		list.add("面积");
		list.add("价格");
		
		return list;
	}
}
