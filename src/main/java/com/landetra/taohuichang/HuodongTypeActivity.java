/*
 * Shows the activity type strings from MapUtils in a grid. Tapping a cell highlights it,
 * broadcasts its text under "type" and closes the screen. The broadcast action depends on the
 * "activity_type" extra the screen was opened with, so the caller receives the chosen type. The
 * back layout also closes the screen, and init must run before setOnClickListener because it finds
 * that view.
 */
package com.landetra.taohuichang;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landetra.taohuichang.utils.MapUtils;
import com.landetra.taohuichang.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动类型activity
 *
 */
public class HuodongTypeActivity extends BaseActivity implements View.OnClickListener{
	private RelativeLayout backRL;
	private GridView typeGV;
	private List<String> typeList;
	private MapUtils mapUtils;
	
	private TypeAdapter typeAdapter;
	private Toast mToast = null;
	private int typeId;
	
	/**
	 * Read from the launching intent in init; it picks which broadcast action is sent.
	 */
	private String activity_type;//来源页面：SearchSiteActivity或FanganActivity
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huodong_type);
		
		init();
		setOnClickListener();
		
		typeList = getTypeList();
		/**
		 * 各种分类
		 */
		typeAdapter = new TypeAdapter(typeList);
		typeGV.setAdapter(typeAdapter);
		// A transparent selector leaves the adapter's own backgrounds as the only sign of
		// selection.
		typeGV.setSelector(new ColorDrawable(Color.TRANSPARENT));
		typeGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Storing the position and then invalidating the data makes getView repaint that
				// cell with the selected style.
				typeAdapter.setSelectItem(position);
				typeAdapter.notifyDataSetInvalidated();
				Intent i = new Intent();
				// If the extra matches neither name, the intent is sent without an action.
				if("SearchSiteActivity".equals(activity_type)){
					i.setAction("com.landetra.action.SEARCH_SITE_TYPE_ACTION");
				}else if("FanganActivity".equals(activity_type)){
					i.setAction("com.landetra.action.FANGAN_SITE_TYPE_ACTION");
				}
				i.putExtra("type", typeAdapter.getItem(position).toString());
				Log.v("huodong","----"+typeAdapter.getItem(position).toString());
				sendBroadcast(i);
				finish();
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.huodong_type_back_relativeLayoutId:
			finish();
			break;

		default:
			break;
		}
	}

	private void init(){
		backRL = (RelativeLayout)findViewById(R.id.huodong_type_back_relativeLayoutId);
		typeGV = (GridView)findViewById(R.id.huodong_type_gridViewId);
		activity_type = getIntent().getStringExtra("activity_type");
	}
	private void setOnClickListener(){
		backRL.setOnClickListener(this);
	}
	
	/**
	 * 得到HuodongType的list
	 */
	private List<String> getTypeList(){
		List<String> list = new ArrayList<String>();
		mapUtils = new MapUtils(this);
		// The array is copied in order, so a grid position equals its array index.
		String s[] = mapUtils.getHuodongTypeString();
		for(int i = 0;i<s.length;i++){
			list.add(s[i]);
		}
		return list;
	}	
	
	/**
	 * ToastShow
	 * @param msg
	 */
	private void showToast(String msg){
		// One Toast is reused, so a new message updates the shown toast instead of creating
		// another.
		if (mToast == null) {
			mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		}else{
			mToast.setText(msg);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();

	}
	
	private class TypeAdapter extends BaseAdapter{
		private LayoutInflater mLayoutInflater;
		private List<String>  typeList ;
		/**
		 * -1 marks that nothing is selected, since positions start at 0.
		 */
		private int selectItem = -1;
		
		public TypeAdapter(List<String> typeList){
			this.typeList = typeList;
			HuodongTypeActivity.this.getLayoutInflater();
			mLayoutInflater = LayoutInflater.from(HuodongTypeActivity.this);
		}
		@Override
		public int getCount() {
			return typeList.size();
		}

		@Override
		public Object getItem(int position) {
			return typeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder viewHolder;
            // A new cell is inflated and its TextView cached in a ViewHolder tag; a recycled cell
            // reuses its tag, which skips findViewById.
            if (view == null) {
                view = mLayoutInflater.inflate(R.layout.taocan_type_gridview_item, null); 
                viewHolder = new ViewHolder();
                viewHolder.typeTV = (TextView) view.findViewById(R.id.taocan_type_gridview_item_textViewId);
                view.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) view.getTag();
            }
            if(typeList != null){
            	viewHolder.typeTV.setText(StringUtils.valueOf(typeList.get(position)));
            }
            // Both branches set the background and the text colour, so a recycled cell never keeps
            // the previous cell's highlight.
            if (position == selectItem)
            {
            	view.setBackgroundResource(R.drawable.huodong_type_select);
            	viewHolder.typeTV.setTextColor(Color.parseColor("#ffffff"));
            }else{
            	view.setBackgroundResource(R.drawable.huodong_type_default);
        		viewHolder.typeTV.setTextColor(Color.parseColor("#292929"));
            }
			return view;
		}

		public void setSelectItem(int selectItem)
		{
			this.selectItem = selectItem;
		}
		public final class ViewHolder{
	        public TextView typeTV;
	    }

	}

	

	
}
