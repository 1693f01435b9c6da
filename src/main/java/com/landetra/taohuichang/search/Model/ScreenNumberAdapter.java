/*
 * Shows a single-choice list of string maps. Each row shows the map's "name", and its "id" is
 * compared with the one selected id given to the constructor. The row whose id equals it gets a
 * visible check mark and theme_color text; every other row is unchecked with text_color.
 */
package com.landetra.taohuichang.search.Model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landetra.taohuichang.R;

import java.util.HashMap;
import java.util.List;

/*************************
 * @Description:        “邀请观众数量”筛选
 *
 */
public class ScreenNumberAdapter extends BaseAdapter {
    private List<HashMap<String, String>> numData;
	private Context mContext;
	/**
	 * getView calls equals on this, so it must not be null; pass a value that matches no row to
	 * show nothing selected.
	 */
	private String screenNumberId;
	
	public ScreenNumberAdapter(Context context,List<HashMap<String, String>> numData,String screenNumberId) {
		super();
		this.mContext = context;
		this.screenNumberId=screenNumberId;
		this.numData=numData;
		
	}

	@Override
	public int getCount() {
		return numData.size();
	}

	@Override
	public Object getItem(int position) {
		return numData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHorder hoder;
		if (convertView == null) {
			hoder=new ViewHorder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_search_screen, null);
			hoder.tv_item_name=(TextView) convertView.findViewById(R.id.tv_item_name);
			hoder.iv_ischecked=(ImageView) convertView.findViewById(R.id.iv_ischecked);
			convertView.setTag(hoder);
		} else {
			hoder=(ViewHorder) convertView.getTag();
		}
		
		String name=numData.get(position).get("name");
		hoder.tv_item_name.setText(name);
		// A row map without an "id" passes null, which equals never matches, so that row shows
		// unchecked.
		setBackground(hoder,numData.get(position).get("id"));
		return convertView;
	}
	
	
	/**
	 * Both branches set the check visibility and the text color, so a recycled row never keeps the
	 * state of the row it showed before. For example, with screenNumberId "2" and row ids "1",
	 * "2", "3", only the second row is checked.
	 */
	private void setBackground(ViewHorder hoder,String pos){
			if(screenNumberId.equals(pos)){
				hoder.iv_ischecked.setVisibility(View.VISIBLE);
				hoder.tv_item_name.setTextColor(mContext.getResources().getColor(R.color.theme_color));
			}else{
				 hoder.iv_ischecked.setVisibility(View.GONE);
				 hoder.tv_item_name.setTextColor(mContext.getResources().getColor(R.color.text_color));
			}
		}
		
	@SuppressWarnings("all")
	class ViewHorder{
		protected TextView tv_item_name;
		protected ImageView iv_ischecked;
		
	}

}
