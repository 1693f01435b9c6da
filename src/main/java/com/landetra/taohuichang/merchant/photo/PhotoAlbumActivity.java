/*
 * Shows a store's pictures in a grid. onCreate wires the grid and its click handler, then
 * getPhotoData posts a store-detail request with the store id from the Intent and shows a loading
 * dialog. The reply arrives in getPhotoHandler, which rebuilds photoList from the store detail's
 * image list and refreshes PhotoAdapter, which reads that same list. Tapping a cell hands the
 * whole list and the tapped index to GoodsPhotoActivity.
 */
package com.landetra.taohuichang.merchant.photo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.landetra.taohuichang.R;
import com.landetra.taohuichang.common.THCHttp.HttpClient;
import com.landetra.taohuichang.common.THCHttp.ResponseParser;
import com.landetra.taohuichang.common.application.UserInfo;
import com.landetra.taohuichang.common.base.BaseActivity;
import com.landetra.taohuichang.common.style.TitleStyle;
import com.landetra.taohuichang.common.tasks.MyHandler;
import com.landetra.taohuichang.common.utils.TLog;
import com.landetra.taohuichang.common.utils.Utils;
import com.landetra.taohuichang.merchant.goods.GallerysData;
import com.landetra.taohuichang.merchant.goods.GoodsPhotoActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商铺相册：按商铺id取商铺详情中的图片，点击看大图
 */
public class PhotoAlbumActivity extends BaseActivity {

	private GridView mgv_photo;
	private TextView mtv_no_data;
	private PhotoAdapter photoAdapter;
	private ArrayList<GallerysData> photoList = new ArrayList<GallerysData>();
	private String storeId;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_album);
		initTitle(TitleStyle.LEFT, "商铺相册");
		titleLeftLayout.setOnClickListener(this);
		storeId = getIntent().getStringExtra("storeId");

		mgv_photo = (GridView) findViewById(R.id.gv_photo);
		mtv_no_data = (TextView) findViewById(R.id.tv_no_data);
		photoAdapter = new PhotoAdapter(this);
		mgv_photo.setAdapter(photoAdapter);
		mgv_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(PhotoAlbumActivity.this, GoodsPhotoActivity.class);
				// The list goes in as a Serializable extra, which works because it is an ArrayList
				// of Serializable GallerysData; the grid index equals the list index, so the pager
				// opens on the tapped picture.
				intent.putExtra("galleryslist", photoList);
				intent.putExtra("position", position);
				startActivity(intent);
			}
		});
		getPhotoData();
	}

	/**
	 * 获取商铺图片
	 */
	private void getPhotoData() {
		HashMap map = new HashMap();
		// The empty-string prefix turns a missing store id into the text "null" rather than a null
		// value.
		map.put("Id", "" + storeId);
		map.put("imgHeight", "300");
		map.put("imgWidth", "500");
		map.put("productImgHeight", "160");
		map.put("productImgWidth", "160");
		map.put("version", "2.0");
		map.put("memberId", "" + new UserInfo(this).getUserId());
		TLog.out("获取商铺相册 参数:" + map.toString());
		new HttpClient(this, getPhotoHandler,
				"http://app.venueapp.example/uapi?method=venueapp.member.storedetail", map).getRequestToArray();
		// The dialog is created after the request is started, and the handler dismisses it
		// whatever the result.
		dialog = Utils.createLoadingDialog(this, "加载中...");
		dialog.show();
	}

	private Handler getPhotoHandler = new MyHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dialog.dismiss();
			// Clearing first means a failed or unparsable reply leaves the grid empty and shows
			// the no-data text instead of stale pictures.
			photoList.clear();
			if (msg.what == 0 && msg.obj instanceof ResponseParser) {
				try {
					JSONObject detail = ((ResponseParser) msg.obj).getDataJsonObject("storeDetail");
					JSONArray images = detail.optJSONArray("imagesList");
					// Each entry of imagesList becomes one picture, and all of them share the
					// store's name as their title; a missing array yields an empty list.
					for (int i = 0; images != null && i < images.length(); i++) {
						GallerysData data = new GallerysData();
						data.setName(detail.optString("name"));
						data.setImageUrl(images.optString(i));
						photoList.add(data);
					}
				} catch (Exception e) {
					// An exception, such as a missing storeDetail object, stops parsing, and the
					// pictures already added stay in the list.
					e.printStackTrace();
				}
			}
			mtv_no_data.setVisibility(photoList.size() == 0 ? View.VISIBLE : View.GONE);
			photoAdapter.notifyDataSetChanged();
		}
	};

	class PhotoAdapter extends BaseAdapter {
		private Context context;
		private HttpClient mHttpClient;

		PhotoAdapter(Context context) {
			this.context = context;
			mHttpClient = new HttpClient(context);
		}

		@Override
		public int getCount() {
			return photoList.size();
		}

		@Override
		public Object getItem(int position) {
			return photoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_photo_album, null);
			}
			// The image is set on every call because a recycled cell still shows the picture of
			// its previous position.
			NetworkImageView imageView = (NetworkImageView) convertView.findViewById(R.id.iv_photo);
			mHttpClient.setImageRes(photoList.get(position).getImageUrl(), imageView, R.mipmap.ic_thc_failed,
					R.mipmap.ic_thc_default);
			return convertView;
		}
	}
}
