/*
 * Right-hand list of sort options for the sort type named in the "item" argument.
 * getSortDetailList maps each left-hand type to its options. A tap highlights the option and
 * passes its position and text to the host, which must implement Callbacks.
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

import com.landetra.taohuichang.adapter.SortDetailFragmentAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 排序：右边的排序选项（选项文字即广播给搜索列表的sortName）
 */
public class SortDetailFragment extends Fragment {
	private String item;
	private ListView listView;
	private SortDetailFragmentAdapter sdfAdapter;
	private Callbacks mCallbacks;
	private List<String> sortDetailList;

	public interface Callbacks {
		void onDetailItemSelected(int position, String item);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Checked at attach time so a host without Callbacks fails before any tap.
		if (!(activity instanceof Callbacks)) {
			throw new IllegalStateException(
					"SortDetailFragment所在的Activity必须实现Callbacks接口!");
		}
		mCallbacks = (Callbacks) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.sort_detail_fragment,
				container, false);
		listView = (ListView) rootView
				.findViewById(R.id.sort_detail_fragment_listViewId);
		// Needs an arguments Bundle; without "item" the value stays null, and the list falls back
		// to the unrestricted option.
		if (getArguments().containsKey("item")) {
			item = getArguments().getString("item");
		}
		sortDetailList = getSortDetailList(item);
		sdfAdapter = new SortDetailFragmentAdapter(this, sortDetailList);
		listView.setAdapter(sdfAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				sdfAdapter.setSelectItem(position);
				// Redraws the rows so only the tapped option shows as selected.
				sdfAdapter.notifyDataSetInvalidated();
				mCallbacks.onDetailItemSelected(position,
						(String) sdfAdapter.getItem(position));
			}
		});
		return rootView;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so the fragment no longer refers to the detached activity.
		mCallbacks = null;
	}

	/**
	 * Builds the table fresh on each call: "不限" gives the single option "不限", while "面积" and "价格"
	 * each give two options, ascending then descending.
	 */
	private List<String> getSortDetailList(String item) {
		List<String> barList = new ArrayList<String>();
		List<String> areaList = new ArrayList<String>();
		List<String> priceList = new ArrayList<String>();
		Map<String, List<String>> sortData = new HashMap<String, List<String>>();

		barList.add("不限");
		sortData.put("不限", barList);

		areaList.add("面积从低到高");
		areaList.add("面积从高到低");
		sortData.put("面积", areaList);

		priceList.add("价格从低到高");
		priceList.add("价格从高到低");
		sortData.put("价格", priceList);

		List<String> list = sortData.get(item);
		// Any other key, including null, falls back to the single "不限" option, so the list is
		// never empty.
		return list != null ? list : barList;
	}
}
