/*
 * Lists the member's collected venues in a pull-to-refresh list, asking for ten per request
 * through hooks from PullToRefreshFragment. initListView sets up state and loads page 0, and
 * initAdapter's BaseAdapter draws each Content held in collectList. A header pull restarts at page
 * 0 and a footer pull asks for the next page. getCollectList clears collectList only for page 0,
 * while mHandler appends each reply's items and sets isLastPage from the reply, so pages build up
 * in order.
 */
package com.landetra.taohuichang.mine.fragment;

import android.os.Handler;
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
import com.landetra.taohuichang.others.andbase.AbPullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏---场地界面
 * 
 */
public class CollectAreaFragment extends PullToRefreshFragment {

	/**
	 * Holds only the latest reply's content array; collectList keeps the rows gathered across
	 * pages.
	 */
	private JSONArray collectArray;
	private List<Content> collectList;

	private HttpClient httpClient;
	private UserInfo userInfo;

	/**
	 * Zero-based index of the page to request; header refresh resets it and footer load raises it.
	 */
	private int page = 0;

	@Override
	protected void initListView() {
		// collectList and userInfo must exist before getCollectList(0), which clears the one and
		// reads the other.
		collectList = new ArrayList<Content>();

		userInfo = new UserInfo(mContext);
		// Shared by all rows in getView for image loading, apart from the per-request clients
		// built in getCollectList.
		httpClient = new HttpClient(mContext);

		mListView = (ListView) mView.findViewById(R.id.list_view);
		noDataLayout = (RelativeLayout) mView
				.findViewById(R.id.layout_no_data);
		noDataText = (TextView) mView.findViewById(R.id.text_no_data);
		getCollectList(0);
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

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder viewHolder = null;
				// A new row gets a ViewHolder whose constructor stores itself as the view's tag,
				// so a recycled row reads it back with getTag instead of repeating findViewById.
				if (convertView == null) {
					convertView = View.inflate(mContext,
							R.layout.layout_collect_area_item, null);
					viewHolder = new ViewHolder(convertView);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}

				httpClient.setImageRes(
						collectList.get(position).originalImgUrl,
						viewHolder.photoNIV);

				viewHolder.areaNameTV.setText(collectList.get(position).productName);

				viewHolder.storeNameTV.setText(collectList.get(position).storeName);

				// 给信息字段赋值
				String area = collectList.get(position).area;
				String height = collectList.get(position).height;
				String peoples = collectList.get(position).peoples;

				// Each part is added only when non-empty, and " | " goes in only when a later part
				// follows. For example, area "300", height "" and peoples "200" give "面积300m² |
				// 可容纳200人", and all three empty give "". optString returns "" for a missing key,
				// so absent fields drop out.
				String info = "";
				if (!area.isEmpty()) {
					info = "面积" + area + "m²";
					if (!height.isEmpty() || !peoples.isEmpty()) {
						info += " | ";
					}
				}
				if (!height.isEmpty()) {
					info += "层高" + height + "m";
					if (!peoples.isEmpty()) {
						info += " | ";
					}
				}
				if (!peoples.isEmpty()) {
					info += "可容纳" + peoples + "人";
				}

				viewHolder.areaInfoTV.setText(info);

				return convertView;
			}
		};
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		page = 0;
		// Reset here and set again from the reply's lastPage flag.
		isLastPage = false;
		getCollectList(page);
		// getCollectList(0) has already emptied collectList, so the adapter is told now instead of
		// keeping the old row count until the reply comes.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// Raised before the request, so the first footer load after a refresh asks for page 1.
		page++;
		getCollectList(page);
	}

	/**
	 * Passed to each HttpClient built in getCollectList, so it handles the reply to every page
	 * request.
	 */
	private Handler mHandler = new MyHandler(getActivity()) {

		public void handleMessage(android.os.Message msg) {

			super.handleMessage(msg);
			// Every path, including an empty-string obj, sends 0 to both headerHandler and
			// footerHandler, whether the request came from a header or a footer pull.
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
						// 获取收藏的场地列表
						collectArray = parser.getReturnJsonObject("page")
								.getJSONArray("content");
						isLastPage = parser
								.getReturnJsonObject("page")
								.getBoolean("lastPage");
						for (int i = 0; i < collectArray.length(); i++) {
							JSONObject data = collectArray.getJSONObject(i);
							Content content = new Content();
							content.id = data.optString("id");
							content.productName = data
									.optString("productName");
							content.storeId = data.optString("storeId");
							content.storeName = data.optString("storeName");
							content.area = data.optString("area");
							content.height = data.optString("height");
							// The row's peoples value comes from the maxSeating key.
							content.peoples = data.optString("maxSeating");
							content.originalImgUrl = data
									.optString("originalImgUrl");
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
					// A case 1 reply hides the list and shows the no-data layout in its place.
					mListView.setVisibility(View.GONE);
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

	private void getCollectList(int page) {
		// The parameter shadows the page field; the refresh and footer paths pass the field, and
		// initListView passes 0.
		if (page == 0) {
			collectList.clear();
		}
		HashMap map = new HashMap();
		map.put("version", "2.0");
		map.put("memberId", userInfo.getUserId() + "");
		map.put("imgHeight", "200");
		map.put("imgWidth", "220");
		map.put("pageable.page", page + "");
		map.put("pageable.size", "10");
		HttpClient client = new HttpClient(mContext, mHandler,
				"http://app.venue-portal.example/uapi?method=taohuichang.member.productquery", map);
		client.getRequestToArray();
	}

	private class Content {
		public String id;
		public String productName;
		public String storeId;
		public String storeName;
		public String area;
		public String height;
		public String peoples;
		public String originalImgUrl;
		public Boolean isSelect;
	}

	class ViewHolder {

		/**
		 * Loaded through httpClient.setImageRes with the row's originalImgUrl.
		 */
		NetworkImageView photoNIV;
		TextView areaNameTV;
		TextView storeNameTV;
		TextView areaInfoTV;

		public ViewHolder(View view) {
			photoNIV = (NetworkImageView) view
					.findViewById(R.id.niv_area_photo);
			areaNameTV = (TextView) view.findViewById(R.id.tv_area_name);
			storeNameTV = (TextView) view.findViewById(R.id.tv_store_name);
			areaInfoTV = (TextView) view.findViewById(R.id.tv_info);
			view.setTag(this);
		}
	}

}
