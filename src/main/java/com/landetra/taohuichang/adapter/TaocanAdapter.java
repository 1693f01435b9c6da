/*
 * Shows JingXuanSite entries as rows with an image, title, description, lowest price and average
 * price. Each image is loaded through the shared ImageLoader singleton, using the caller's
 * DisplayImageOptions. The image URL is a base string resource followed by the item's image path.
 * refresh swaps in a new list and redraws. A static listener shared by all instances fades each
 * image in only the first time its URI finishes loading.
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

public class TaocanAdapter extends BaseAdapter {

	/**
	 * This is the single process-wide ImageLoader instance, so its configuration and caches are
	 * shared with every other user of the library.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private List<JingXuanSite> taocanList;
	private Context context;
	private DisplayImageOptions options;
	private LayoutInflater mLayoutInflater;

	/**
	 * 动画--图标初始化界面
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public TaocanAdapter(Context context, List<JingXuanSite> taocanList,
			DisplayImageOptions options) {

		this.context = context;
		this.taocanList = taocanList;
		this.options = options;
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);

	}

	/**
	 * The adapter keeps a reference to the given list rather than a copy, and notifyDataSetChanged
	 * then makes the list rebind its visible rows.
	 */
	public void refresh(List<JingXuanSite> taocanList) {
		this.taocanList = taocanList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		// A null list and an empty list both report zero rows, so the list simply shows nothing.
		return ((taocanList != null) && (taocanList.size() > 0)) ? taocanList
				.size() : 0;

	}

	@Override
	public Object getItem(int arg0) {

		// Unlike getCount, this does not guard against a null list.
		return taocanList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {

		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		OtherItemsViewHolder otherItemsViewHolder = null;

		// A new row is inflated only when no view is recycled. All five child views are cached in
		// the holder tag so that rebinding needs no lookups.
		if (convertView == null) {

			convertView = mLayoutInflater.inflate(R.layout.shouye_other_item,
					null);

			otherItemsViewHolder = new OtherItemsViewHolder();

			otherItemsViewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.jingxuan_imageviewId);

			otherItemsViewHolder.title = (TextView) convertView
					.findViewById(R.id.jingxuan_title_textviewId);

			otherItemsViewHolder.descript = (TextView) convertView
					.findViewById(R.id.jingxuan_description_textviewId);

			otherItemsViewHolder.lowestPrice = (TextView) convertView
					.findViewById(R.id.jingxuan_lowestPrice_textviewId);

			otherItemsViewHolder.averagePrice = (TextView) convertView
					.findViewById(R.id.jingxuan_averagePrice_textviewId);

			convertView.setTag(otherItemsViewHolder);

		} else {

			otherItemsViewHolder = (OtherItemsViewHolder) convertView.getTag();

		}

		// findViewById returns null for ids missing from the inflated layout, so each child is
		// checked before it is filled.
		if (taocanList != null) {

			if (otherItemsViewHolder.imageView != null) {
				// The URL is built by plain concatenation with no separator added. For example, a
				// base of "B" and an image path of "x.jpg" give "Bx.jpg".
				imageLoader.displayImage(context.getResources().getString(
						R.string.img_url)
						+ taocanList.get(position).getImgUrl(),
						otherItemsViewHolder.imageView, options,
						animateFirstListener);
			}

			if (otherItemsViewHolder.title != null) {
				otherItemsViewHolder.title.setText(StringUtils
						.valueOf(taocanList.get(position).getTitle()));
			}

			if (otherItemsViewHolder.descript != null) {
				otherItemsViewHolder.descript.setText(StringUtils
						.valueOf(taocanList.get(position).getDescription()));
			}

			if (otherItemsViewHolder.lowestPrice != null) {
				// The lowest price goes through StringUtils.getString, while the other text fields
				// use StringUtils.valueOf.
				otherItemsViewHolder.lowestPrice.setText(StringUtils
						.getString(taocanList.get(position)
								.getTheLowestPrice()));
			}

			if (otherItemsViewHolder.averagePrice != null) {
				// The average price is shown after the fixed literal prefix. For example, an
				// average of 120 shows as "人均￥120".
				otherItemsViewHolder.averagePrice.setText("人均￥"
						+ StringUtils.valueOf(taocanList.get(position)
								.getTheAveragePrice()));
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

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * This static, synchronized list is shared by all adapter instances and by loader
		 * callbacks on any thread. Entries are only ever added to it here.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap means nothing loaded, so no animation runs. On the first completion of
			// a URI the image fades in over 500 ms and the URI is recorded. Later completions,
			// such as a row rebound while scrolling, display without the fade.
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
