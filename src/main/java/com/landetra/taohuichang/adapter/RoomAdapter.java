/*
 * Binds a list of Room objects to rows showing each room's product name and a reference price. The
 * room list must be non-null when the list asks for a count, because getCount calls size() on it
 * directly. refresh replaces the list and triggers a redraw.
 */
package com.landetra.taohuichang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landetra.taohuichang.R;
import com.landetra.taohuichang.model.Room;
import com.landetra.taohuichang.utils.StringUtils;

import java.util.List;

public class RoomAdapter extends BaseAdapter {

	private Context context;
	private List<Room> roomList;
	private LayoutInflater mLayoutInflater;
	
	public RoomAdapter(Context context, List<Room> roomList) {
		this.roomList = roomList;
		this.context = context;
		mLayoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void refresh(List<Room> list){
		this.roomList = list;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// Called without a null check, so a null roomList fails here before getView is ever
		// reached.
		return roomList.size();
	}
	
	@Override
	public Object getItem(int position) {
		return roomList.get(position);
	}
	
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		ViewHolder holder = null;  
		// The row views are looked up only when a new row is inflated. Reused rows get them back
		// from the tag.
		if (convertView == null) {  
			convertView = mLayoutInflater.inflate(R.layout.room, null);  
			holder = new ViewHolder();  
			holder.productNameTV = (TextView) convertView.findViewById(R.id.room_name_textViewId);  
			holder.priceTV = (TextView) convertView.findViewById(R.id.room_price_textViewId);  
			convertView.setTag(holder);  
		}else {  
			holder = (ViewHolder) convertView.getTag();  
		}  
		
		if(roomList!=null){
			if(holder.productNameTV  != null){
				String productName = StringUtils.valueOf(roomList.get(position).getProductName());
				holder.productNameTV.setText(productName); 
			}  
			if(holder.priceTV  != null){  
				// The price text is the literal prefix followed by the StringUtils conversion of
				// getRoomPrice.
				holder.priceTV.setText("参考价:"+StringUtils.valueOf(roomList.get(position).getRoomPrice()));  
			}
		}
		
		return convertView;
	}

	
	public final class ViewHolder {  
		public TextView productNameTV = null;
		public TextView priceTV = null;
	}  
}
