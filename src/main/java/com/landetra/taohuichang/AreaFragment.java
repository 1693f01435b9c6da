/*
 * Lists the seven fixed category names and reports the selected one to the host through Callbacks.
 * The first entry is preselected and reported while the view is built, so the host shows a detail
 * pane at once.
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

public class AreaFragment extends Fragment
{

	private Callbacks mCallbacks;
	private ListView listView;
	private AreaFragmentAdapter afAdapter;
	private List<String> areaList;

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);

		if (!(activity instanceof Callbacks))
		{
			throw new IllegalStateException("AreaFragment所在的Activity必须"
					+ "实现Callbacks接口!");
		}
		mCallbacks = (Callbacks) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater
				.inflate(R.layout.area_fragment, container, false);
		listView = (ListView) view.findViewById(R.id.area_fragment_listViewId);

		// These names have to match the keys getMap writes, because the host passes the chosen
		// name to AreaDetailFragment as its lookup key.
		areaList = getAreaList();
		afAdapter = new AreaFragmentAdapter(this, areaList);
		listView.setAdapter(afAdapter);
		listView.setItemChecked(0, true);
		afAdapter.setSelectItem(0);
		afAdapter.notifyDataSetInvalidated();
		// This initial report relies on onAttach having set mCallbacks; it makes AreaActivity load
		// the 不限 detail pane immediately.
		mCallbacks.onItemSelected(0, afAdapter.getCount(),
				(String) afAdapter.getItem(0));

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View arg1,
					int position, long arg3)
			{
			
				afAdapter.setSelectItem(position);
				afAdapter.notifyDataSetInvalidated();

				mCallbacks.onItemSelected(position, afAdapter.getCount(),
						(String) afAdapter.getItem(position));

			}

		});

		return view;
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		mCallbacks = null;
	}

	public interface Callbacks
	{
		void onItemSelected(int position, int size, String item);
	}

	private List<String> getAreaList()
	{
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
