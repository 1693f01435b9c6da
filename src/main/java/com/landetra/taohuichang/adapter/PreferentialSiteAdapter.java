/*
 * Feeds a home-page list in which position 0 is a fixed header row and every later position shows
 * one JingXuanSite from siteList. getCount adds one for the header, and getItem and getView
 * subtract one to reach the list index. getItemViewType and getViewTypeCount keep the two row
 * layouts apart, so a recycled view always holds the matching holder class. Images are loaded
 * through the shared ImageLoader, and a listener fades each image in the first time it appears.
 * refresh swaps in a new list and redraws it.
 */
package com.landetra.taohuichang.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landetra.taohuichang.FanganActivity;
import com.landetra.taohuichang.R;
import com.landetra.taohuichang.SearchSiteActivity;
import com.landetra.taohuichang.model.JingXuanSite;
import com.landetra.taohuichang.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class PreferentialSiteAdapter extends BaseAdapter {

	private Context context;
	private List<JingXuanSite> siteList;
	private DisplayImageOptions options;
	private LayoutInflater mLayoutInflater;
	//动画监听器
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	//加载图片所需
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Set again at the start of every getView call from getItemViewType, so it only holds the type
	 * of the row being bound.
	 */
	private int currentType;

	public PreferentialSiteAdapter(){
	}
	
	/**
	 * The context is used to inflate rows, read the image URL prefix and start activities from the
	 * header buttons. The options are passed unchanged to every displayImage call.
	 */
	public PreferentialSiteAdapter(Context context, List<JingXuanSite> siteList,
			DisplayImageOptions options) {
		this.context = context;
		this.siteList = siteList;
		this.options = options;
		mLayoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Replaces the list reference rather than copying it. notifyDataSetChanged then makes the list
	 * call getCount and getView again.
	 */
	public void refresh(List<JingXuanSite> siteList){
		this.siteList = siteList;
		notifyDataSetChanged();
	}
	
	/**
	 * One extra row is always counted for the header, so a null list still shows the header (count
	 * 1), and a list of 5 sites gives 6 rows.
	 */
	@Override
	public int getCount() {
		if(siteList==null){
			return 1;
		}
		return siteList.size()+1;
	}
	
	/**
	 * Position 0 is the header and has no data item. Position n maps to siteList index n-1, so
	 * position 3 returns the site at index 2.
	 */
	@Override
	public Object getItem(int position) {
		if(siteList==null){
			return null;
		}
		if(position>0){
			return siteList.get(position-1);
		}
		return null;
		
	}
	
	@Override
	public boolean isEnabled(int position) {
		return super.isEnabled(position);
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		return super.areAllItemsEnabled();
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Any recycled convertView passed to getView for a position will have been built for this same
	 * type.
	 */
	@Override
	public int getItemViewType(int position) {
		//两种类型，第一种是界面title+搜场地，是第0个位置；剩下的位置是第二种
		if(position == 0){
			return 0;
		}
		return 1;
	}
	
	/**
	 * Must equal the number of distinct values getItemViewType can return (0 and 1). Otherwise the
	 * list could hand a header view to a site row.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent){
		Log.v("iii", "是否调用了getView");
		currentType = getItemViewType(position);
		
		// The header row is inflated from its own layout. Its holder caches the two buttons and
		// four images.
		if(currentType == 0){
			FirstItemViewHolder holder = null;  
			if (convertView == null) {  
				convertView = mLayoutInflater.inflate(R.layout.shouye_first_item, null);
				holder = new FirstItemViewHolder();  
				
				holder.findsiteRL = (RelativeLayout) convertView.findViewById(R.id.shouye_findsite_llId);  
				holder.releaseRL = (RelativeLayout) convertView.findViewById(R.id.shouye_release_llId); 
				holder.firstIV = (ImageView) convertView.findViewById(R.id.homepage_first_imgId);
				holder.secondIV = (ImageView) convertView.findViewById(R.id.homepage_second_imgId);
				holder.thirdIV = (ImageView) convertView.findViewById(R.id.homepage_third_imgId);
				holder.fourthIV = (ImageView) convertView.findViewById(R.id.homepage_fourth_imgId);
				
				convertView.setTag(holder);  
			}else {  
				holder = (FirstItemViewHolder) convertView.getTag();  
			} 
			
			//查找场地
			holder.findsiteRL.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, SearchSiteActivity.class);
					context.startActivity(intent);
				}
			});
			
			//发布需求
			holder.releaseRL.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, FanganActivity.class);
					context.startActivity(intent);
				}
			});
			
			
			holder.firstIV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			
			holder.secondIV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			
			holder.thirdIV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			
			holder.fourthIV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			
		}else {
			OtherItemsViewHolder holder = null;  
			if (convertView == null) {  
				convertView = mLayoutInflater.inflate(R.layout.shouye_other_item, null);  
				holder = new OtherItemsViewHolder();  
				holder.imageView = (ImageView) convertView.findViewById(R.id.jingxuan_imageviewId);  
				holder.title = (TextView) convertView.findViewById(R.id.jingxuan_title_textviewId);  
				holder.descript = (TextView) convertView.findViewById(R.id.jingxuan_description_textviewId);  
				holder.lowestPrice = (TextView) convertView.findViewById(R.id.jingxuan_lowestPrice_textviewId);  
				holder.averagePrice = (TextView) convertView.findViewById(R.id.jingxuan_averagePrice_textviewId);  
				convertView.setTag(holder);  
			}else {  
				holder = (OtherItemsViewHolder) convertView.getTag();  
			}  
			
			// A null list only ever produces the header row through getCount, so this check guards
			// a case that getCount already excludes.
			if(siteList!=null){
				if (holder.imageView != null) {
					// The full image URL is the img_url string resource followed by the site's
					// relative image path, and position-1 skips the header row.
					imageLoader.displayImage(
							new StringBuilder()
							.append(context.getResources().getString(R.string.img_url))
							.append(siteList.get(position-1).getImgUrl())
							.toString(),
							holder.imageView, options, animateFirstListener);
				}
				
				if(holder.title  != null){  
					holder.title.setText(StringUtils.valueOf(siteList.get(position-1).getTitle()));  
				}  
				if(holder.descript  != null){  
					holder.descript.setText(StringUtils.valueOf(siteList.get(position-1).getDescription()));  
				}  
				if(holder.lowestPrice != null){  
					holder.lowestPrice.setText(StringUtils.getString(siteList.get(position-1).getTheLowestPrice()));  
				}  
				if(holder.averagePrice  != null){  
					// The average price is written after the literal prefix without going through
					// StringUtils, so a null value appears as the text null.
					holder.averagePrice.setText("人均￥" + siteList.get(position-1).getTheAveragePrice());  
				}
			}
		}
		
		return convertView;
	}

	
	public final class OtherItemsViewHolder {  
		public ImageView imageView; 
		public TextView title;  
		public TextView descript;  
		public TextView lowestPrice;  
		public TextView averagePrice; 
	}  
	
	public final class FirstItemViewHolder {
		RelativeLayout findsiteRL;  
		RelativeLayout releaseRL;
		ImageView firstIV;
		ImageView secondIV;
		ImageView thirdIV;
		ImageView fourthIV;
	}  
	
	/**
	 * The URI list is static, so it is shared by every adapter instance that uses this listener
	 * class. An image that has already faded in once, even in another instance, is shown without
	 * animation.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// A URI is added only after its first fade, so a later load of the same URI skips
				// the 500 ms fade.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
