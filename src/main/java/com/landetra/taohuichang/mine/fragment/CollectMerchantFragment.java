/*
 * Lists the member's collected merchants in a pull-to-refresh list, asking for ten per request,
 * and opens MerchantDetailActivity when a row is tapped. initListView prepares state and loads
 * page 0. The adapter draws each Content in collectList as a photo, a name, a line with district,
 * star level and venue count, and up to three tags. Header pulls restart at page 0, which clears
 * collectList; footer pulls raise page and append. mHandler parses each reply into Content rows,
 * sets isLastPage and notifies the adapter.
 */
package com.landetra.taohuichang.mine.fragment;

import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.landetra.taohuichang.R;
import com.landetra.taohuichang.common.THCHttp.HttpClient;
import com.landetra.taohuichang.common.THCHttp.ResponseParser;
import com.landetra.taohuichang.common.application.UserInfo;
import com.landetra.taohuichang.common.base.PullToRefreshFragment;
import com.landetra.taohuichang.common.tasks.MyHandler;
import com.landetra.taohuichang.merchant.MerchantDetailActivity;
import com.landetra.taohuichang.others.andbase.AbPullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectMerchantFragment extends PullToRefreshFragment {

	/**
	 * Replaced by each reply's content array; only collectList carries rows from page to page.
	 */
	private JSONArray collectArray;
	private List<Content> collectList;

	private String state = "";
	/**
	 * Zero-based index of the page to request; header refresh resets it and footer load raises it.
	 */
	private int page = 0;
	private HttpClient httpClient;
	private UserInfo userInfo;

	@Override
	protected void initListView() {

		collectArray = new JSONArray();
		collectList = new ArrayList<Content>();

		// userInfo and collectList must be set before getCollect(0), which reads the one and
		// clears the other.
		userInfo = new UserInfo(mContext);
		httpClient = new HttpClient(mContext);

		mListView = (ListView) mView.findViewById(R.id.list_view);
		noDataLayout = (RelativeLayout) mView
				.findViewById(R.id.layout_no_data);
		noDataText = (TextView) mView.findViewById(R.id.text_no_data);
		getCollect(0);
	}

	@Override
	protected void initAdapter() {
		mAdapter = new BaseAdapter() {

			@Override
			public int getCount() {
				return collectList.size();
			}

			@Override
			public Object getItem(int position) {
				return collectList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			// position is final because the click listener set below reads it to find the row's
			// storeId.
			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				ViewHolder viewHolder;
				// The ViewHolder constructor tags the new view with itself, so recycled rows get
				// it back through getTag.
				if (convertView == null) {
					convertView = View.inflate(mContext,
							R.layout.layout_collect_merchant_item, null);
					viewHolder = new ViewHolder(convertView);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}

				httpClient.setImageRes(
						collectList.get(position).originalImgUrl,
						viewHolder.photoNIV);

				viewHolder.storeNameTV.setText(collectList.get(position).storeName);

				// 门店信息
				String storeInfo = collectList.get(position).district;
				// storeInfo starts with the district, adds starLevel behind " | " only when it is
				// non-empty, then the count follows. For example, district "X", starLevel "" and
				// productCnt 3 give "X | 3块场地", with 3 drawn in #ff7300.
				if (!collectList.get(position).starLevel.isEmpty()) {
					storeInfo += " | " + collectList.get(position).starLevel;
				}

				// Html.fromHtml turns the font tag into colored text instead of showing it
				// literally.
				viewHolder.storeInfoTV.setText(Html.fromHtml(storeInfo
						+ " | <font color =\"#ff7300\" >"
						+ collectList.get(position).productCnt + "</font>块场地"));

				// 标签
				List<String> tagList = collectList.get(position).tagList;
				// At most the first three tags are shown, so a list of five shows tags 0 to 2.
				// Every branch sets the visibility of all three views, because a recycled row may
				// still show the previous row's tags.
				if (tagList.size() > 2) {
					viewHolder.tagOneTv.setText(tagList.get(0));
					viewHolder.tagTwoTv.setText(tagList.get(1));
					viewHolder.tagThreeTv.setText(tagList.get(2));
					viewHolder.tagOneTv.setVisibility(View.VISIBLE);
					viewHolder.tagTwoTv.setVisibility(View.VISIBLE);
					viewHolder.tagThreeTv.setVisibility(View.VISIBLE);
				} else if (tagList.size() > 1) {
					viewHolder.tagOneTv.setText(tagList.get(0));
					viewHolder.tagTwoTv.setText(tagList.get(1));
					viewHolder.tagOneTv.setVisibility(View.VISIBLE);
					viewHolder.tagTwoTv.setVisibility(View.VISIBLE);
					viewHolder.tagThreeTv.setVisibility(View.GONE);
				} else if (tagList.size() > 0) {
					viewHolder.tagOneTv.setText(tagList.get(0));
					viewHolder.tagOneTv.setVisibility(View.VISIBLE);
					viewHolder.tagTwoTv.setVisibility(View.GONE);
					viewHolder.tagThreeTv.setVisibility(View.GONE);
				} else {
					viewHolder.tagOneTv.setVisibility(View.GONE);
					viewHolder.tagTwoTv.setVisibility(View.GONE);
					viewHolder.tagThreeTv.setVisibility(View.GONE);
				}

				// 点击事件
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 跳转到详情
						Intent intent = new Intent(mContext,
								MerchantDetailActivity.class);
						HashMap<String, String> data = new HashMap<String, String>();
						data.put("id", collectList.get(position).storeId);
						// The HashMap goes under the "data" extra; putExtra accepts it because
						// HashMap is Serializable.
						intent.putExtra("data", data);
						startActivity(intent);
					}
				});

				return convertView;
			}

		};

	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// Resets the page counter; isLastPage is set again from the reply's lastPage flag.
		page = 0;
		isLastPage = false;
		getCollect(page);
		// getCollect(0) has already emptied collectList, so the adapter is told now instead of
		// keeping the old row count until the reply comes.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// Raised before the request, so the first footer load after a refresh asks for page 1.
		page++;
		getCollect(page);
	}

	/**
	 * Passed to each HttpClient built in getCollect, so it handles the reply to every page
	 * request.
	 */
	private Handler mHandler = new MyHandler(mContext) {

		public void handleMessage(android.os.Message msg) {

			super.handleMessage(msg);
			// Every path, including an empty-string obj, sends 0 to both headerHandler and
			// footerHandler, whatever the outcome.
			if (null != msg && !"".equals(msg.obj)) {
				ResponseParser parser = null;
				try {
					parser = (ResponseParser) msg.obj;
				} catch (Exception e) {
					e.printStackTrace();
				}
				switch (msg.what) {
				case 0:
					headerHandler.sendEmptyMessage(0);
					footerHandler.sendEmptyMessage(0);
					try {
						// 获取收藏的商家列表
						collectArray = parser.getReturnJsonObject("page")
								.getJSONArray("content");
						isLastPage = parser
								.getReturnJsonObject("page")
								.getBoolean("lastPage");
						for (int i = 0; i < collectArray.length(); i++) {
							JSONObject data = collectArray.getJSONObject(i);
							Content content = new Content();
							content.id = data.optString("id");
							content.storeId = data.optString("storeId");
							// The store name is read from the name key, while the id comes from
							// storeId.
							content.storeName = data.optString("name");
							content.starLevel = data.optString("starLevel");
							content.district = data.optString("district");
							// optInt gives 0 when productCnt is absent, and the row then shows 0.
							content.productCnt = data
									.optInt("productCnt");
							content.originalImgUrl = data
									.optString("originalImgUrl");
							// 解析标签
							JSONArray array = data.getJSONArray("labels");
							for (int j = 0; j < array.length(); j++) {
								content.tagList.add((String) array.get(j));
							}
							content.isSelect = false;
							collectList.add(content);
						}
						mAdapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 1:
					headerHandler.sendEmptyMessage(0);
					footerHandler.sendEmptyMessage(0);
					mListView.setVisibility(View.GONE);
					// A case 1 reply hides the list and shows the no-data layout in its place.
					noDataLayout.setVisibility(View.VISIBLE);
					break;
				case -1:
					headerHandler.sendEmptyMessage(0);
					footerHandler.sendEmptyMessage(0);
					break;
				default:
					headerHandler.sendEmptyMessage(0);
					footerHandler.sendEmptyMessage(0);
					break;
				}
			} else {
				headerHandler.sendEmptyMessage(0);
				footerHandler.sendEmptyMessage(0);
			}
		}
	};

	private void getCollect(int page) {
		// Only page 0 clears, so a refresh replaces the rows while later pages append.
		if (page == 0) {
			collectList.clear();
		}
		HashMap map = new HashMap();
		map.put("version", "2.0");
		map.put("memberId", userInfo.getUserId() + "");
		map.put("pageable.page", page + "");
		map.put("pageable.size", "10");
		map.put("imgHeight", "200");
		map.put("imgWidth", "220");
		HttpClient client = new HttpClient(mContext, mHandler,
				"http://app.venue-portal.example/uapi?method=taohuichang.member.storequery", map);
		client.getRequestToArray();
	}

	private class Content {

		public String id;
		public String storeId;
		public String storeName;
		public String starLevel;
		public String district;
		public int productCnt;
		// 标签
		public List<String> tagList = new ArrayList<String>();
		public String originalImgUrl;
		public Boolean isSelect;
	}

	class ViewHolder {

		NetworkImageView photoNIV;
		TextView storeNameTV;
		TextView storeInfoTV;
		TextView tagOneTv;
		TextView tagTwoTv;
		TextView tagThreeTv;

		public ViewHolder(View view) {
			photoNIV = (NetworkImageView) view.findViewById(R.id.niv_store_photo);
			storeNameTV = (TextView) view.findViewById(R.id.tv_name);
			storeInfoTV = (TextView) view.findViewById(R.id.tv_info);
			tagOneTv = (TextView) view.findViewById(R.id.tv_tag_one);
			tagTwoTv = (TextView) view.findViewById(R.id.tv_tag_two);
			tagThreeTv = (TextView) view.findViewById(R.id.tv_tag_three);
			// Stores the holder on the row view so getView can get it back for recycled rows.
			view.setTag(this);
		}
	}

}
