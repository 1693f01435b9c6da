/*
 * Fills a grid with facility names, one text cell per item from search_grid_item. When not
 * expanded, it shows at most nine cells, and the ninth shows a "more" label instead of a facility.
 * A facility counts as selected when the shared map holds the key "c" plus its id; selected cells
 * get a highlighted background and white text.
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

public class FacilityAdapter extends BaseAdapter{

	private List facilityData;
	private Context mContext;
	private boolean isShowMoreSite;
	/**
	 * Owned by the caller and only read here; only key presence matters, not the mapped values.
	 */
	private HashMap selectMap;

	/**
	 * 场地设施适配器
	 */
	public FacilityAdapter(Context context, List result,	boolean isShowMoreSite,HashMap isClickData) {
		this.facilityData = result;
		this.mContext = context;
		this.isShowMoreSite = isShowMoreSite;
		this.selectMap = isClickData;
	}

	@Override
	public int getCount() {
		if(isShowMoreSite){
			return facilityData.size();
		}else{
			// In collapsed mode the count is capped at nine, so 15 facilities give 9 cells and 4
			// facilities give 4.
			return Math.min(9, facilityData.size());
		}
	}

	@Override
	public Object getItem(int position) {
		return facilityData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The holder is kept in the view's tag, so recycled views skip findViewById.
		ViewHorder horder = null;
		if (convertView == null) {
			horder = new ViewHorder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.search_grid_item, null);
			horder.titleView = (TextView) convertView.findViewById(R.id.title_text);
			convertView.setTag(horder);
		} else {
			horder = (ViewHorder) convertView.getTag();
		}
		FacilitysModel facilitysModel = (FacilitysModel) facilityData.get(position);
		if (isShowMoreSite) {
			horder.titleView.setText(facilitysModel.getFacilityName());
			setBackground(position, horder, facilitysModel);
		} else {
            // Position 8 is the ninth cell. It is replaced by the "more" label even when the list
            // has exactly nine items, and it gets no selection styling.
            if(position == 8){
            	horder.titleView.setText("更多");
            }else{
            	horder.titleView.setText(facilitysModel.getFacilityName());
            	setBackground(position, horder, facilitysModel);
            }
		}
		return convertView;
	}

	class ViewHorder {
		protected TextView titleView;
	}

	private void setBackground(final int position,	ViewHorder horder, FacilitysModel facilitysModel) {
		// For example, facility id 12 is looked up as key "c12".
		String str = "c" + facilitysModel.getFacilityId();
		if(selectMap.containsKey(str)){
			horder.titleView.setBackgroundResource(R.drawable.register_button_bg);
			horder.titleView.setTextColor(mContext.getResources().getColor(R.color.white));
		}else{
			horder.titleView.setBackgroundResource(R.drawable.screen_edit_bg);
			horder.titleView.setTextColor(mContext.getResources().getColor(R.color.dark_gray));
		}
	}

}
