/*
 * Shows each AssortsModel as a row with its name and a check mark. A row is marked (check visible,
 * theme_color text) when any map in the selection list holds the row's assortsId as a value;
 * otherwise the check is hidden and the text uses text_color. Whether there is a selection at all
 * is decided once, in the constructor. After that the adapter only reads the list.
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
 * 筛选会展设施等适配器
 * 
 */
public class ScreenFacilityAdapter extends BaseAdapter {
	private Context mContext;
	private boolean isItem=false;
	
	private List<AssortsModel> listModel;
	/**
	 * Only the values of each map are searched, so the key under which the id is stored does not
	 * matter in getView.
	 */
	private ArrayList<HashMap> screenFacilityId;
	
	public ScreenFacilityAdapter(Context context,List<AssortsModel> listModel,ArrayList<HashMap> screenFacilityId ) {
		super();
		this.listModel=listModel;
		this.mContext = context;
		this.screenFacilityId=screenFacilityId;
		// This is fixed here, so the marking pass in getView runs only if the list was not empty
		// at construction time.
		this.isItem=screenFacilityId!=null&&screenFacilityId.size()>0;
		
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
		
		AssortsModel assortsModel=listModel.get(position);
		String name=assortsModel.getAssortsName();
		String id=assortsModel.getAssortsId();
		hoder.tv_item_name.setText(name);
		if(isItem){
			// Each map that does not match resets the row to unchecked, and the first map that
			// matches marks it and stops the loop. The final state therefore means "some map
			// matches". For example, with maps [{id:"3"},{id:"7"}] and row id "7", the first pass
			// hides the check and the second shows it and breaks.
			for (int i = 0; i < screenFacilityId.size(); i++) {
				HashMap map=screenFacilityId.get(i);
				if(map.containsValue(id)){
					hoder.iv_ischecked.setVisibility(View.VISIBLE);
					hoder.tv_item_name.setTextColor(mContext.getResources().getColor(R.color.theme_color));
					break;
				}else {
					hoder.iv_ischecked.setVisibility(View.GONE);
					hoder.tv_item_name.setTextColor(mContext.getResources().getColor(R.color.text_color));		
				}
			}
		}
		
		return convertView;
	}
	
	/*
	 * 根据点击设置背景颜色
	 */
	@SuppressWarnings("unchecked")
	private void setBackground(ViewHorder hoder,AssortsModel assortsModel,int position,ArrayList<HashMap> screenFacility){
			System.out.println("0000000000000000000000000=pos==>"+position);
			for (int i = 0; i < screenFacility.size(); i++) {
				// Unlike getView, this compares only the value stored under the key "id", calling
				// equals on that value.
				if(screenFacility.get(i).get("id").equals(assortsModel.getAssortsId())){
					hoder.iv_ischecked.setVisibility(View.VISIBLE);
					hoder.tv_item_name.setTextColor(mContext.getResources().getColor(R.color.theme_color));
					break;
				}else{
					 hoder.iv_ischecked.setVisibility(View.GONE);
					 hoder.tv_item_name.setTextColor(mContext.getResources().getColor(R.color.text_color));
				}
			}
		}
		
	@SuppressWarnings("all")
	class ViewHorder{
		protected TextView tv_item_name;
		protected ImageView iv_ischecked;
		
	}

}
