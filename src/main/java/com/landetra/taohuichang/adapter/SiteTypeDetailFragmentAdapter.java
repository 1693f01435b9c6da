/*
 * Shows a list of type strings and highlights one selected row with a white background, a green
 * label and a visible check image. selectItem starts at -1, so no row is highlighted until
 * setSelectItem is called. getView recomputes the highlight for every bound row, so recycled rows
 * never keep an old selection.
 */
package com.landetra.taohuichang.adapter;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landetra.taohuichang.R;
import com.landetra.taohuichang.utils.StringUtils;

import java.util.List;

public class SiteTypeDetailFragmentAdapter extends BaseAdapter {

	private Fragment fragment;
	private List<String> stdfList;
	private LayoutInflater mLayoutInflater;
	/**
	 * Holds the position of the highlighted row, and -1 matches no position.
	 */
	private int selectItem = -1;
	
	public SiteTypeDetailFragmentAdapter(Fragment fragment,
			List<String> stdfList) {
		this.stdfList = stdfList;
		this.fragment = fragment;
		// The inflater comes from the fragment's activity, so the fragment must be attached when
		// the adapter is created.
		mLayoutInflater = (LayoutInflater) (fragment.getActivity()).getSystemService(fragment.getActivity().LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return stdfList.size();
	}
	
	@Override
	public Object getItem(int position) {
		return stdfList.get(position);
	}
	
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent){
		ViewHolder holder = null;  
		if (convertView == null) {  
			convertView = mLayoutInflater.inflate(R.layout.st_detial_fragment_item, null);  
			holder = new ViewHolder();  
			holder.typeTV = (TextView) convertView.findViewById(R.id.st_detail_fragment_item_textViewId);  
			holder.checkIV = (ImageView) convertView.findViewById(R.id.st_detail_fragment_item_imageViewId);  
			convertView.setTag(holder);  
		}else {  
			holder = (ViewHolder) convertView.getTag();  
		}  
		
		if(stdfList!=null){
			String type = StringUtils.valueOf(stdfList.get(position));
			holder.typeTV.setText(type); 
		}
		
		//当前点击的item有颜色变化
		if(position == selectItem){
			convertView.setBackgroundColor(Color.WHITE);
			holder.typeTV.setTextColor(Color.parseColor("#00aa85"));
			holder.checkIV.setVisibility(View.VISIBLE);
		}else{
			convertView.setBackgroundColor(Color.parseColor("#f4f4f8"));
			holder.typeTV.setTextColor(Color.parseColor("#292929"));
			holder.checkIV.setVisibility(View.GONE);
		}
		return convertView;
	}

	
	public final class ViewHolder {  
		public TextView typeTV; 
		public ImageView checkIV; 
	}

	/**
	 * 设置当前选中的item
	 * @param selectItem
	 */
	public void setSelectItem(int selectItem) {
		// Only stores the position. The caller must trigger a redraw, such as
		// notifyDataSetChanged, before the new highlight appears.
		this.selectItem = selectItem;
	} 
}
