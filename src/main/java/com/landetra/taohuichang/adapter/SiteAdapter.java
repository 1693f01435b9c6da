/*
 * Binds a list of Site search results to rows showing an image, name, lowest price, star rating
 * and capacity. Image URLs are built from the img_url resource prefix and loaded through the
 * shared ImageLoader, with a fade-in on the first display of each URI. getStars maps the backend's
 * star value ranges to star counts for display. refresh replaces the list and redraws it.
 */
package com.landetra.taohuichang.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landetra.taohuichang.R;
import com.landetra.taohuichang.model.Site;
import com.landetra.taohuichang.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class SiteAdapter extends BaseAdapter {

	private Context context;
	private List<Site> siteList;
	private LayoutInflater mLayoutInflater;
	private DisplayImageOptions options;
	
	//动画监听器
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	//加载图片所需
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	public SiteAdapter(){
		
	}
	
	public SiteAdapter(Context context, List<Site> siteList, DisplayImageOptions options) {
		this.siteList = siteList;
		this.context = context;
		this.options = options;
		mLayoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void refresh(List<Site> siteList){
		this.siteList = siteList;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null or empty list gives 0 rows, so getView is never called with a null list.
		if(siteList!=null&&siteList.size()>0){
			return siteList.size();
		}
		return 0;
	}
	
	@Override
	public Object getItem(int position) {
		// Not guarded like getCount, so it relies on callers only asking for positions below
		// getCount.
		return siteList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		ViewHolder holder = null;  
		if (convertView == null) {  
			convertView = mLayoutInflater.inflate(R.layout.search_list_item, null);  
			holder = new ViewHolder();
			
			holder.imgIV = (ImageView) convertView.findViewById(R.id.search_list_img_imageViewId);  
			holder.nameTV = (TextView) convertView.findViewById(R.id.search_list_name_textViewId);  
			holder.lowestPriceTV = (TextView) convertView.findViewById(R.id.search_list_lowestPrice_textViewId);  
			holder.starsTV = (TextView) convertView.findViewById(R.id.search_list_stars_textViewId);  
			holder.numberOfPeopleTV = (TextView) convertView.findViewById(R.id.search_list_numberOfPeople_textViewId);  
			holder.qiTV = (TextView) convertView.findViewById(R.id.search_list_item_qiId);  
			convertView.setTag(holder);  
		}else {  
			holder = (ViewHolder) convertView.getTag();  
		}  
		
		if(siteList!=null){
			if (holder.imgIV != null) {
				// Concatenates the img_url resource with the site's relative path. The listener
				// fades the image in only the first time that URI loads.
				imageLoader.displayImage(
						new StringBuilder()
						.append(context.getResources().getString(R.string.img_url))
						.append(siteList.get(position).getImgUrl())
						.toString(),
						holder.imgIV, options, animateFirstListener);
			}
			
			if(holder.nameTV  != null){  
				holder.nameTV.setText(StringUtils.valueOf(siteList.get(position).getName()));  
			}  
			if(holder.lowestPriceTV != null){  
				holder.lowestPriceTV.setText(StringUtils.valueOf(siteList.get(position).getLowestPrice()));  
			}
			// The label held in qiTV is hidden only when the lowest price is exactly the text 面议.
			// Any other value, including null, keeps it visible. Both branches set visibility
			// because a reused row may carry the previous row's state.
			if("面议".equals(siteList.get(position).getLowestPrice())){
				holder.qiTV.setVisibility(View.GONE);
			}else{
				holder.qiTV.setVisibility(View.VISIBLE);
			}
			
			if(holder.starsTV  != null){  
				// Values that getStars maps to 0 leave the field empty instead of showing a
				// zero-star label.
				int stars = getStars(siteList.get(position).getStars());
				if(stars>0){
					holder.starsTV.setText(StringUtils.valueOf(stars)+"星级");  
				}else{
					holder.starsTV.setText("");
				}
				
			}  
			if(holder.numberOfPeopleTV  != null){  
				// A null capacity shows -- after the prefix instead of a number.
				String number = siteList.get(position).getNumberOfPeople();
				if(number!=null){
					holder.numberOfPeopleTV.setText("最多容纳："+StringUtils.getObject(number)+"人");  
				}else{
					holder.numberOfPeopleTV.setText("最多容纳："+"--");
				}
			} 
		}
		
		return convertView;
	}

	
	public final class ViewHolder {  
		public ImageView imgIV;
		public TextView nameTV;  
		public TextView lowestPriceTV;  
		public TextView starsTV;  
		public TextView numberOfPeopleTV; 
		public TextView qiTV; 
	}  

	/**
	 * 把后台的星级数值区间换算成星级，不在区间内返回0
	 * @param star
	 */
	public static int getStars(int star){
		// Values in the gaps or outside 0–60 fall through every branch and keep 0. For example, 37
		// gives 4, 22 gives 0, 60 gives 6 and 61 gives 0.
		int s=0;
		if(star>=0&&star<=20){
			s=0;
		}else if(star>=25&&star<=30){
			s=3;
		}else if(star>=35&&star<=40){
			s=4;
		}else if(star>=45&&star<=50){
			s=5;
		}else if(star>=55&&star<=60){
			s=6;
		}
		
		return s;
	}
	
	/**
	 * 图片第一次显示时淡入
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so it is shared by every SiteAdapter instance but kept apart from the list in
		 * PreferentialSiteAdapter's nested class.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
