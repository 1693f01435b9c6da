/*
 * Left pane listing seven fixed site types; it highlights the chosen row and reports it to the
 * host activity. On view creation it preselects row 0 and reports it right away, so the host can
 * fill its detail pane without a tap. Each later tap moves the highlight and reports the new
 * position, the adapter count and the label. onAttach rejects a host that does not implement
 * Callbacks, and onDetach drops the reference.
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

import com.landetra.taohuichang.adapter.SiteTypeFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

public class SiteTypeFragment extends Fragment {
	
	/**
	 * 当item被点击时，返回该item所在的position，集合的size
	 */
	public static interface Callbacks {
		/**
		 * size is the adapter's count, 7 for the list built here.
		 */
		public void onItemSelected(int position, int size, String item);
	}
	
	private ListView listView;
	
	private List<String> stList;
	
	private SiteTypeFragmentAdapter stfAdapter;
	
	/**
	 * Set in onAttach, which runs before onCreateView, so it is ready for the first report below.
	 */
	private Callbacks mCallbacks;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.site_type_fragment, container, false);
		
		listView = (ListView) view.findViewById(R.id.site_type_fragment_listViewId);
		stList = getSTList();
		stfAdapter = new SiteTypeFragmentAdapter(this, stList);
		listView.setAdapter(stfAdapter);
		
		stfAdapter.setSelectItem(0);
        // Redraws every row so the highlight follows setSelectItem.
        stfAdapter.notifyDataSetInvalidated();
        // Immediate report of row 0, "不限", starts the host's detail pane with the first type.
        mCallbacks.onItemSelected(0, stfAdapter.getCount(), (String) stfAdapter.getItem(0));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
            	stfAdapter.setSelectItem(position);
            	stfAdapter.notifyDataSetInvalidated();
                mCallbacks.onItemSelected(position, stfAdapter.getCount(), (String) stfAdapter.getItem(position));
			}
            
        });
		
		return view;
	}
	
	@Override
	public void onAttach(Activity activity) {
		
		super.onAttach(activity);
		
		// Fails at attach time instead of at the first click.
		if (!(activity instanceof Callbacks)) {
			
			throw new IllegalStateException("SiteTypeFragment所在的Activity必须实现Callbacks接口!");
		}
		
		mCallbacks = (Callbacks) activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
	 * Row order is the position sent to the host; index 0 is the preselected entry.
	 */
	private List<String> getSTList() {

		List<String> list = new ArrayList<String>();
		list.add("不限");
		list.add("酒店");
		list.add("餐厅/酒楼");
		list.add("休闲娱乐");
		list.add("场馆/展厅");
		list.add("户外/广场");
		list.add("特色场地");
		
		return list;
	}
}
