/*
 * Shows each PlaceModel as a row with its place name and a check mark, styled in two passes. If
 * isFist is set, the first pass marks row 0 and unmarks all the others. If the selection list was
 * not empty at construction, the second pass styles the row by whether any map holds the row's
 * placeId as a value. The second pass runs last, so it decides the style whenever both apply.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Description:  筛选   “会展场馆类型”
 *
 */
public class ScreenTypeAdapter extends BaseAdapter {
	private Context mContext;
	private boolean isItem=false;
	/**
	 * When true, row 0 is shown as the default choice.
	 */
	private boolean isFist=false;
	
	private List<PlaceModel> listModel;
	private HashMap selectMap;
	private ArrayList<HashMap> screenRypeId;
	
	public ScreenTypeAdapter(Context context,List<PlaceModel> listModel,HashMap isClickData,ArrayList<HashMap> screenRypeId,boolean isFist) {
		super();
		this.listModel=listModel;
		this.mContext = context;
		this.selectMap=isClickData;
		this.isFist=isFist;
		this.screenRypeId=screenRypeId;
		// Fixed at construction; maps added to the list later do not turn on the selection pass.
		this.isItem=screenRypeId!=null&&screenRypeId.size()>0;
	}

	@Override
	public int getCount() {
		return listModel.size();
	}

	@Override
	public Object getItem(int position) {
		return listModel.get(position);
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
		
		PlaceModel placeModel=listModel.get(position);
		String name=placeModel.getPlaceName();
		hoder.tv_item_name.setText(name);
		if(isFist){
			if(position==0){
				hoder.iv_ischecked.setVisibility(View.VISIBLE);
			    hoder.tv_item_name.setTextColor(mContext.getResources().getColor(R.color.theme_color));
			}else {
			    hoder.iv_ischecked.setVisibility(View.GONE);
			    hoder.tv_item_name.setTextColor(mContext.getResources().getColor(R.color.text_color));
			}
		}
		
		// Runs after the isFist pass. When both are active, a row 0 whose placeId is in no map
		// ends up unchecked.
		if(isItem){
			setBackground(hoder,placeModel);
		}
		
		return convertView;
	}
	
		private void setBackground(ViewHorder hoder,PlaceModel placeModel){
		
				boolean isSelected=false;
				// Visits every map with no early exit, but once isSelected is true, the || skips
				// the remaining containsValue calls.
				for (HashMap map : screenRypeId) {
					isSelected=isSelected||map.containsValue(placeModel.getPlaceId());
				}
				// Both branches set the check visibility and the text color, so a recycled row
				// always gets a fresh style.
				if(isSelected){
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
