/*
 * Binds NewOrder records to list rows that show a remote image, a name and a status. The image
 * address is the img_url string resource with the record's image path appended. It is loaded
 * through the shared Universal Image Loader instance using the options passed by the caller.
 * AnimateFirstDisplayListener fades an image in over 500 ms the first time its address loads, and
 * shows it at once after that. refresh swaps in a new list and redraws.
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
import com.landetra.taohuichang.model.NewOrder;
import com.landetra.taohuichang.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 新订单getView方法adapter
 */
public class NewOrderAdapter extends BaseAdapter {
	private List<NewOrder> orderList;
	private Context context;
	private LayoutInflater mLayoutInflater;
	private DisplayImageOptions options;
	/**
	 * There is one listener per adapter, but the record of displayed images it uses is static and
	 * shared by all adapters.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * The library singleton must be initialized with a configuration before displayImage is
	 * called.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	public NewOrderAdapter() {
	}

	public NewOrderAdapter(Context context, List<NewOrder> orderList,
			DisplayImageOptions options) {
		this.context = context;
		this.orderList = orderList;
		this.options = options;
		this.mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void refresh(List<NewOrder> orderList) {
		this.orderList = orderList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null or empty list gives zero rows.
		return orderList != null && orderList.size() > 0 ? orderList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return orderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder = null;

		if (view == null) {
			view = mLayoutInflater.inflate(R.layout.new_order_item, null);
			holder = new ViewHolder();
			holder.image = (ImageView) view
					.findViewById(R.id.new_order_item_imgId);
			holder.nameTV = (TextView) view
					.findViewById(R.id.new_order_item_nameId);
			holder.stateTV = (TextView) view
					.findViewById(R.id.new_order_item_statusId);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		if (orderList != null) {
			if (holder.image != null) {
				// The prefix and the path are joined with nothing between them, so one of them
				// must supply the separating slash.
				imageLoader.displayImage(context.getResources().getString(
						R.string.img_url)
						+ orderList.get(position).getImgUrl(),
						holder.image, options, animateFirstListener);
			}
			if (holder.nameTV != null) {
				holder.nameTV.setText(StringUtils.valueOf(orderList.get(
						position).getName()));
			}
			if (holder.stateTV != null) {
				holder.stateTV.setText(StringUtils.valueOf(orderList.get(
						position).getStatus()));
			}
		}
		return view;
	}

	public final class ViewHolder {
		public ImageView image;
		public TextView nameTV = null;
		public TextView stateTV = null;
	}

	/**
	 * 显示图片动画类
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so every listener and loader thread shares one record. It grows
		 * by one entry for each distinct address and is never cleared here.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A failed or empty load gives no bitmap, so nothing is animated.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// contains scans the linked list entry by entry, so the check takes longer as more
				// distinct images are shown.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					// Added after the animation starts, so later loads of the same address, such
					// as a cached image in a recycled row, skip the fade.
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
