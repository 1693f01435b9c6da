/*
 * Shows the points of interest for the one category named by the "item" argument, reading them
 * from the per-city map cached in MyApplication. A tapped row is highlighted and reported to the
 * host through Callbacks, which onAttach requires the host to implement.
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
import java.util.List;
import java.util.Map;

public class AreaDetailFragment extends Fragment
{

	private Callbacks mCallbacks;
	private MyApplication myApp;
	private String url;
	private Map<String, Object> positionMap = null;
	private int cityId = 394;

	private ListView listView;
	private String item;
	private int size;
	private List<Poi> adfList;
	private AreaDetailFragmentAdapter adfAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.area_detail_fragment, container,
				false);
		listView = (ListView) view
				.findViewById(R.id.area_detail_fragment_listViewId);
		myApp = (MyApplication) getActivity().getApplication();

		cityId = myApp.getSiteCityId();

		// getArguments must not be null here; AreaActivity always attaches a bundle with "item"
		// before committing.
		if (getArguments().containsKey("item"))
		{
			item = getArguments().getString("item");
		}

		Log.v("is", "item=" + item + "-----size=" + size + "/nstdfList="
				+ adfList);

		// If the city is not cached yet, the pane shows an empty list; a fetch that finishes later
		// does not refresh this list.
		if (myApp.getMap().containsKey(cityId))
		{
			adfList = (List<Poi>) myApp.getMap().get(cityId)
					.get(item);
		} else
		{
			adfList = new ArrayList<Poi>();
		}

		adfAdapter = new AreaDetailFragmentAdapter(this, adfList);
		listView.setAdapter(adfAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				Poi poi = (Poi) listView.getAdapter().getItem(position);
				// setSelectItem records the tapped row, and notifyDataSetInvalidated redraws the
				// rows so the highlight moves to it.
				adfAdapter.setSelectItem(position);
				adfAdapter.notifyDataSetInvalidated();
				mCallbacks.onDetailItemSelected(position, poi.getName(),
						poi.getId());
			}
		});

		return view;
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);

		if (!(activity instanceof Callbacks))
		{
			throw new IllegalStateException("AreaDetailFragment所在的Activity必须"
					+ "实现Callbacks接口!");
		}
		mCallbacks = (Callbacks) activity;
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		// Clearing the reference stops the fragment from holding the activity after detach.
		mCallbacks = null;
	}

	public interface Callbacks
	{
		void onDetailItemSelected(int position, String item, int id);
	}

}
