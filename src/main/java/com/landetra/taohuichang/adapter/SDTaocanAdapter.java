/*
 * Binds a list of SDTaocan entries to rows that show name, value, time and price, using the
 * view-holder pattern to skip repeated lookups. Only the two-argument constructor sets the
 * inflater and the list, and getCount and getView depend on both. Unlike the other adapters here
 * it has no refresh method, so a new list requires a new adapter.
 */
package com.landetra.taohuichang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landetra.taohuichang.R;
import com.landetra.taohuichang.model.SDTaocan;
import com.landetra.taohuichang.utils.StringUtils;

import java.util.List;

public class SDTaocanAdapter extends BaseAdapter {

	private Context context;
	private List<SDTaocan> taocanList;
	private LayoutInflater mLayoutInflater;
	
	/**
	 * Leaves the context, list and inflater as null. getCount and getView depend on the other
	 * constructor having run.
	 */
	public SDTaocanAdapter() {
	}
	
	public SDTaocanAdapter(Context context, List<SDTaocan> taocanList) {
		this.taocanList = taocanList;
		this.context = context;
		mLayoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Throws if taocanList is null, so the list passed in must not be null.
		return taocanList.size();
	}
	
	@Override
	public Object getItem(int position) {
		return taocanList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		ViewHolder holder = null;  
		if (convertView == null) {  
			// The layout is inflated with a null parent, and the returned view is the root of
			// site_detail_taocan_item.
			convertView = mLayoutInflater.inflate(R.layout.site_detail_taocan_item, null);  
			holder = new ViewHolder();  
			holder.nameTV = (TextView) convertView.findViewById(R.id.sd_tc_item_name_textViewId);  
			holder.valueTV = (TextView) convertView.findViewById(R.id.sd_tc_item_value_textViewId);  
			holder.timeTV = (TextView) convertView.findViewById(R.id.sd_tc_item_time_textViewId);  
			holder.priceTV = (TextView) convertView.findViewById(R.id.sd_tc_item_price_textViewId);  
			convertView.setTag(holder);  
		}else {  
			holder = (ViewHolder) convertView.getTag();  
		}  
		
		if(taocanList!=null){
			if(holder.nameTV  != null){  
				String name = StringUtils.valueOf(taocanList.get(position).getName());
				holder.nameTV.setText(name); 
			}  
			if(holder.valueTV  != null){  
				holder.valueTV.setText(StringUtils.valueOf(taocanList.get(position).getValue()));  
			}
			if(holder.timeTV  != null){  
				// The time is shown wrapped in angle brackets, so a time converted to the text 2h
				// would display as <2h>.
				holder.timeTV.setText("<"+StringUtils.valueOf(taocanList.get(position).getTime())+">");  
			}
			if(holder.priceTV  != null){  
				holder.priceTV.setText(StringUtils.valueOf(taocanList.get(position).getPrice()));  
			}
		}
		
		return convertView;
	}

	
	public final class ViewHolder {  
		public TextView nameTV;  
		public TextView valueTV;  
		public TextView timeTV;  
		public TextView priceTV;  
		
	}  
}
