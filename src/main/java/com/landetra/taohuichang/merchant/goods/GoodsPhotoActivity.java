/*
 * Shows a full-screen, swipeable pager of pictures, taken from a Serializable list in the
 * launching Intent, starting at the passed position. A page-change listener and an initial direct
 * call both go through showPage, which keeps the name label and the "n / total" counter in step
 * with the visible page. Each page is a NetworkImageView loaded through HttpClient, and tapping a
 * picture closes the screen.
 */
package com.landetra.taohuichang.merchant.goods;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.landetra.taohuichang.R;
import com.landetra.taohuichang.common.THCHttp.HttpClient;

import java.util.ArrayList;

/**
 * 场地图片大图浏览，左右滑动切换，点击图片返回
 */
public class GoodsPhotoActivity extends Activity {

	private ArrayList<GallerysData> galleryslist;
	private TextView mtv_photo_name;
	private TextView mtv_photo_num;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_photo);
		// A missing extra is replaced by an empty list, so getCount and showPage never see null.
		galleryslist = (ArrayList<GallerysData>) getIntent().getSerializableExtra("galleryslist");
		if (galleryslist == null) {
			galleryslist = new ArrayList<GallerysData>();
		}
		int position = getIntent().getIntExtra("position", 0);

		mtv_photo_name = (TextView) findViewById(R.id.tv_photo_name);
		mtv_photo_num = (TextView) findViewById(R.id.tv_photo_num);
		ViewPager viewpager = (ViewPager) findViewById(R.id.viewpager);
		viewpager.setAdapter(new PhotoPagerAdapter());
		viewpager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPage(position);
			}
		});
		// Position 0 is already the pager's default, and an index past the end is ignored; with 3
		// pictures, position 2 opens the third page, while position 5 stays on the first.
		if (position > 0 && position < galleryslist.size()) {
			viewpager.setCurrentItem(position);
		}
		// The labels are set directly because the listener does not fire for the page shown first;
		// an out-of-range position falls back to 0 here as well.
		showPage(position < galleryslist.size() ? position : 0);
	}

	/**
	 * 显示当前图片的标题和页码
	 */
	private void showPage(int position) {
		if (galleryslist.size() == 0) {
			mtv_photo_name.setText("暂无图片");
			mtv_photo_num.setText("");
			return;
		}
		String name = galleryslist.get(position).getName();
		mtv_photo_name.setText(name == null ? "" : name);
		// The counter is one-based: index 1 in a list of 4 reads "2 / 4".
		mtv_photo_num.setText((position + 1) + " / " + galleryslist.size());
	}

	private final class PhotoPagerAdapter extends PagerAdapter {
		private HttpClient mHttpClient = new HttpClient(GoodsPhotoActivity.this);

		@Override
		public int getCount() {
			return galleryslist.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			NetworkImageView imageView = new NetworkImageView(GoodsPhotoActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			mHttpClient.setImageRes(galleryslist.get(position).getImageUrl(), imageView, R.mipmap.ic_thc_failed,
					R.mipmap.ic_thc_default);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
