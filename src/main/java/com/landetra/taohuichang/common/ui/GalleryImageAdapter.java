/*
 * Adapter for the banner gallery that makes a list of two or more banners appear endless. It
 * reports a huge count and maps every position back onto the list by remainder. Each view is a
 * NetworkImageView whose image is loaded through HttpClient.
 */
package com.landetra.taohuichang.common.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.android.volley.toolbox.NetworkImageView;
import com.landetra.taohuichang.common.THCHttp.HttpClient;
import com.landetra.taohuichang.meetingplace.BannrData;

import java.util.ArrayList;

/**
 * 轮播广告图片，循环显示（位置对广告数取余）
 */
public class GalleryImageAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList<BannrData> list;

	public GalleryImageAdapter(Context context, ArrayList<BannrData> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// With zero or one banner the real size is used, so an empty list yields no positions and
		// the remainder below is never taken with a zero divisor.
		return list.size() > 1 ? Integer.MAX_VALUE : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Example: with 3 banners, position 7 gives 7 % 3 = 1, the second banner.
		return list.get(position % list.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as is, so scale type, layout params and the image are all set
		// again for the new position.
		NetworkImageView image = convertView == null ? new NetworkImageView(context) : (NetworkImageView) convertView;
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		image.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		new HttpClient(context).setImageRes(list.get(position % list.size()).getOriginalImgUrl(), image);
		return image;
	}
}
