/*
 * Detail pane listing the points of interest (Poi) for one area in the package-search city. It
 * takes the city id from MyApplication and the area name and list size from the fragment
 * arguments, then looks up the city's entry in the application map and that entry's list for the
 * area name. A city missing from the map gives an empty list. A tap highlights the row and sends
 * its position, Poi name and Poi id to the host through Callbacks, which onAttach requires and
 * onDetach clears.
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

import com.landetra.taohuichang.adapter.AreaDetailFragmentAdapter;
import com.landetra.taohuichang.model.Poi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaocanAreaDetailFragment extends Fragment {

	public static interface Callbacks {
		
		public void onAreaDetailItemSelected(int position, String name, int id);
	}
	
	private ListView listView;
	
	private List<Poi> adfList;
	
	private AreaDetailFragmentAdapter adfAdapter;
	
	private Callbacks mCallbacks;
	
	private String item;
	/**
	 * Read from the arguments but only logged in the code shown here.
	 */
	private int size;
	
	private MyApplication myApp;
	/**
	 * Replaced in onCreateView by the application's package-search city id.
	 */
	private int cityId = 394;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.area_detail_fragment, container, false);

		listView = (ListView) view.findViewById(R.id.area_detail_fragment_listViewId);
		
		myApp = (MyApplication) getActivity().getApplication();
		cityId = myApp.getTaocanCityId();
		
		// getArguments() returns null if no Bundle was set, so the host must supply arguments
		// before attaching this fragment.
		if (getArguments().containsKey("item")) {
			
			item = getArguments().getString("item");
		}
		
		if (getArguments().containsKey("size")) {
			
			size = getArguments().getInt("size");
		}
		
		Log.v("is", "item="+item+"-----size="+size+"/nstdfList="+adfList);
		
		// Looks up the map by cityId, then by area name; an area name with no entry makes get
		// return null, and that null reaches the adapter.
		if (myApp.getMap().containsKey(cityId)) {
			
			// 根据区域名称查找该区域下的商圈列表
			adfList = (List<Poi>) myApp.getMap().get(cityId).get(item);
			
		} else {
			
			adfList = new ArrayList<Poi>();
		}
		
		adfAdapter = new AreaDetailFragmentAdapter(this, adfList);
		listView.setAdapter(adfAdapter);
	
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Reads the Poi from the list's adapter, which is adfAdapter, so position indexes
				// adfList.
				Poi poi = (Poi) listView.getAdapter().getItem(position);
				
				adfAdapter.setSelectItem(position);
				adfAdapter.notifyDataSetInvalidated();
				// Sends the Poi's own name and id rather than the row position, e.g. a tap on row
				// 2 reports adfList.get(2).getName() and getId().
				mCallbacks.onAreaDetailItemSelected(position, poi.getName(), poi.getId());
			}
		});
		
		return view;
	}
	
	@Override
	public void onAttach(Activity activity) {
		
		super.onAttach(activity);
		
		if (!(activity instanceof Callbacks)) {
			
			throw new IllegalStateException("TaocanAreaDetailFragment所在的Activity必须实现Callbacks接口!");
		}
		
		mCallbacks = (Callbacks) activity;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		
		mCallbacks = null;
	}
	
	/**
	 * Builds six lists, each holding fifteen copies of its district name, and returns the one for
	 * key, or null for any other key.
	 */
	private List<String> getADFList(String key) {
		
		List<String> hotBusinessList = new ArrayList<String>();
		List<String> jiangbeiList = new ArrayList<String>();
		List<String> jinbeiList = new ArrayList<String>();
		List<String> jinzhongList = new ArrayList<String>();
		List<String> nanAnList = new ArrayList<String>();
		List<String> jiulongpoList = new ArrayList<String>();
		Map<String, List<String>> areaMap = new HashMap<String, List<String>>();
		
		for (int i = 0; i < 15; i++) {
			
			hotBusinessList.add("热门商圈");
		}
		for (int i = 0; i < 15; i++) {
			
			jiangbeiList.add("江北区");
		}
		for (int i = 0; i < 15; i++) {
			
			jinbeiList.add("渝北区");
		}
		for (int i = 0; i < 15; i++) {
			
			jinzhongList.add("渝中区");
		}
		for (int i = 0; i < 15; i++) {
			
			nanAnList.add("南岸区");
		}
		for (int i = 0; i < 15; i++) {
			
			jiulongpoList.add("九龙坡区");
		}
		
		areaMap.put("热门商圈", hotBusinessList);
		areaMap.put("江北区", jiangbeiList);
		areaMap.put("渝北区", jinbeiList);
		areaMap.put("渝中区", jinzhongList);
		areaMap.put("南岸区", nanAnList);
		areaMap.put("九龙坡区", jiulongpoList);
		
		// 根据区域名称查找该区域下的商圈列表
		return areaMap.get(key);
	}
}
