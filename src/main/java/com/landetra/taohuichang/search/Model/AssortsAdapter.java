/*
 * Shows each AssortsModel in the list as a grid cell holding its name. The cell's style comes from
 * a shared map that the caller passes in and keeps. If the map has the key "p" plus the item's
 * assortsId, the cell gets white text and the register_button_bg background; otherwise it gets
 * dark gray text on screen_edit_bg. Since the adapter keeps a reference to that map, any change to
 * it shows up the next time getView runs.
 */
package com.landetra.taohuichang.search.Model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landetra.taohuichang.R;

import java.util.HashMap;
import java.util.List;

public class AssortsAdapter extends BaseAdapter {
    
	/**
	 * Raw list: getView casts every element to AssortsModel, so an element of any other type
	 * throws ClassCastException.
	 */
	private List assortsData;
	private Context mContext;
	/**
	 * Only the keys are checked, never the values; a key must be "p" followed by the assortsId.
	 */
	private HashMap selectMap;
	
	public AssortsAdapter(Context context, List list,HashMap isClickData) {
		this.assortsData = list;
		this.mContext = context;
		this.selectMap = isClickData;
	}
	
	@Override
	public int getCount() {
		return assortsData.size();
	}

	@Override
	public Object getItem(int position) {
		return assortsData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHorder hoder;
		// Builds a holder only for a new cell; a recycled cell reuses the holder stored in its
		// tag.
		if(convertView==null){
			hoder=new ViewHorder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.search_grid_item, null);
			hoder.titleView=(TextView) convertView.findViewById(R.id.title_text);
			convertView.setTag(hoder);
		}
		else hoder=(ViewHorder) convertView.getTag();
		
		AssortsModel assortsModel=(AssortsModel) assortsData.get(position);
		hoder.titleView.setText(assortsModel.getAssortsName());
		
		setBackground(position,hoder,assortsModel);
		return convertView;
	}
	
	/*
	 * 根据点击设置背景颜色
	 */
	@SuppressWarnings("unchecked")
	private void setBackground(int position, ViewHorder hoder,AssortsModel assortsModel){
		// For example, assortsId "12" is selected only if the map holds the key "p12"; a null id
		// gives the key "pnull". Both branches set the text color and the background so a recycled
		// cell never keeps the old style.
		if(selectMap.containsKey("p"+assortsModel.getAssortsId())){
		hoder.titleView.setTextColor(mContext.getResources().getColor(R.color.white));
		hoder.titleView.setBackgroundResource(R.drawable.register_button_bg);
		}else{
			hoder.titleView.setBackgroundResource(R.drawable.screen_edit_bg);
			hoder.titleView.setTextColor(mContext.getResources().getColor(R.color.dark_gray));
		}
	}
	
	@SuppressWarnings("all")
	class ViewHorder{
		protected TextView titleView;
		
	}
	
}
