/*
 * Shows the user's orders in pages of 10, filtered by status when setState has given one, with
 * pull-down refresh and pull-up load-more from PullToRefreshFragment. getOrderList sends the
 * request. mHandler reads the response's page.content array into Content objects, appends them to
 * orderList and refreshes the adapter. Each row shows pay, cancel or confirm buttons depending on
 * the order status. Cancelling goes through cancelOrder, and its handler reloads from page 0. The
 * header and footer handlers are signalled on every response so the pull indicators stop.
 * initListView starts the first load, so setState must be called before it to filter that load.
 */
package com.landetra.taohuichang.mine.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landetra.taohuichang.R;
import com.landetra.taohuichang.common.THCHttp.HttpClient;
import com.landetra.taohuichang.common.THCHttp.ResponseParser;
import com.landetra.taohuichang.common.application.UserInfo;
import com.landetra.taohuichang.common.base.PullToRefreshFragment;
import com.landetra.taohuichang.common.tasks.MyHandler;
import com.landetra.taohuichang.common.utils.UiTools;
import com.landetra.taohuichang.mine.activity.OrderDetailActivity;
import com.landetra.taohuichang.others.andbase.AbPullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListFragment extends PullToRefreshFragment {
	/**
	 * An empty string means no filter, and then no orderStatus parameter is sent.
	 */
	private String state = "";// 订单状态
	/**
	 * Zero-based page index. onFooterLoad increments it, and header refresh and a successful
	 * cancel reset it to 0.
	 */
	private int page = 0;
	private UserInfo userInfo;

	private JSONArray orderArray;
	/**
	 * Collects every loaded page in request order and is the adapter's only data source.
	 */
	private List<Content> orderList;

	@Override
	protected void initListView() {
		// Created before the first load because getOrderList clears it when the page is 0.
		orderList = new ArrayList<Content>();
		userInfo = new UserInfo(mContext);
		mListView = (ListView) mView.findViewById(R.id.list_view);
		noDataLayout = (RelativeLayout) mView.findViewById(R.id.layout_no_data);
		noDataText = (TextView) mView.findViewById(R.id.text_no_data);
		// The first load runs before initAdapter may have set mAdapter, which is why getOrderList
		// checks it for null.
		getOrderList(0);
	}

	@Override
	protected void initAdapter() {
		mAdapter = new BaseAdapter() {
			// Replaced on each getView call. Each row's buttons keep the instance created for that
			// row, with its own position.
			public View.OnClickListener mClickListener;

			@Override
			public int getCount() {
				return orderList.size();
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
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				ViewHolder holder = null;
				// The ViewHolder constructor stores itself as the view's tag, so a recycled row
				// gets it back without further lookups.
				if (convertView == null) {
					convertView = View.inflate(mContext,
							R.layout.layout_order_list_item, null);
					holder = new ViewHolder(convertView);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				holder.codeTV.setText(orderList.get(position).code);
				holder.stateTV
						.setText(orderList.get(position).status.displayName);
				holder.cityTV.setText(orderList.get(position).city);
				holder.eventTypeTV.setText(orderList.get(position).peopleMaxCount+ "人 " + orderList.get(position).eventType);
				String eventTime ;
				// With an end date the text reads "begin beginOp - end endOp"; otherwise "begin
				// endOp". For example, A, a, B, b gives "A a - B b", and with an empty end it
				// gives "A b".
				if(!"".equals(orderList.get(position).gmtEventEnd)){
				     eventTime = orderList.get(position).gmtEventBegin + " "
						+ orderList.get(position).gmtEventOperatingBegin + " - " + orderList.get(position).gmtEventEnd + " " + orderList.get(position).gmtEventOperatingEnd;
				}else {
					 eventTime = orderList.get(position).gmtEventBegin + " "+ orderList.get(position).gmtEventOperatingEnd;
				}
				
				holder.eventTimeTV.setText(eventTime);
				holder.moneyTV.setText(
						"￥" + orderList.get(position).orderSumPrice);

				// Rows are recycled, so every branch sets both buttons' visibility explicitly. An
				// unknown status hides both.
				switch (orderList.get(position).status.value) {
				// Wait for Payment ，正常显示”取消订单“和”去支付“，
				case "WAIT_PAY":
					holder.buttonOneTV.setText("去支付");
					holder.buttonTwoTV.setText("取消订单");
					holder.buttonOneTV.setVisibility(View.VISIBLE);
					holder.buttonTwoTV.setVisibility(View.VISIBLE);
					break;
				// Waiting for confirmation , 显示”取消订单“
				case "CONFIRM_ORDER":
					holder.buttonOneTV.setText("取消订单");
					holder.buttonOneTV.setVisibility(View.VISIBLE);
					holder.buttonTwoTV.setVisibility(View.GONE);
					break;
				// Confirm payment ，显示”确认打款“
				case "CONFIRM_PAYMENT":
					holder.buttonOneTV.setText("确认打款");
					holder.buttonOneTV.setVisibility(View.VISIBLE);
					holder.buttonTwoTV.setVisibility(View.GONE);
					break;
				default:
					holder.buttonOneTV.setVisibility(View.GONE);
					holder.buttonTwoTV.setVisibility(View.GONE);
					break;
				}

				final ViewHolder clickHolder = holder;
				mClickListener = new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Button one's action is chosen by its current label, not by the status
						// value, so the labels set in the switch above must match these
						// comparisons exactly.
						switch (v.getId()) {
						case R.id.text_button_one:
							try {
								String status = clickHolder.buttonOneTV.getText()
										.toString();
								if (status.equals("取消订单")) {
									cancelOrder(orderList.get(position).orderId);
								} else if (status.equals("去支付")) {
									Intent intent = new Intent(mContext,
											OrderDetailActivity.class);
									intent.putExtra("orderId",orderList.get(position).orderId + "");
									startActivity(intent);
								} else if (status.equals("确认打款")) {
									Intent intent = new Intent(mContext,
											OrderDetailActivity.class);
									intent.putExtra("orderId",orderList.get(position).orderId + "");
									startActivity(intent);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						// Button two is visible only for WAIT_PAY, where it is the cancel button.
						case R.id.text_button_two:
							try {
								cancelOrder(orderList.get(position).orderId);
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						}
					}
				};

				holder.buttonOneTV.setOnClickListener(mClickListener);
				holder.buttonTwoTV.setOnClickListener(mClickListener);
				// A tap anywhere else on the row opens the order detail, passing orderId as a
				// string extra.
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							Intent intent = new Intent(mContext,
									OrderDetailActivity.class);
							intent.putExtra("orderId",orderList.get(position).orderId + "");
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				
				
				return convertView;
			}
		};
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// isLastPage is cleared here so that getOrderList actually sends a request.
		page = 0;
		isLastPage = false;
		getOrderList(page);
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		page++;
		getOrderList(page);
	}

	private void getOrderList(int page) {
		// Page 0 empties the list and notifies the adapter at once, so old rows disappear before
		// the response arrives.
		if (page == 0) {
			orderList.clear();
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		}
		// isLastPage belongs to the base class. When it is set, no request is sent and only the
		// pull indicators are stopped.
		if (!isLastPage) {
			HashMap<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("buyerId", userInfo.getUserId() + "");
			paramMap.put("pageable.page", page + "");
			paramMap.put("pageable.size", "10");
			if (!"".equals(state)) {
				paramMap.put("orderStatus", state);
			}
			paramMap.put("version", "1.0");
			HttpClient client = new HttpClient(mContext, mHandler,
					"http://api.sample-host.example/uapi?method=taohuichang.member.orderlist", paramMap);
			// The result comes back through mHandler as a Message whose what field carries the
			// outcome code.
			client.getRequestToArray();
		} else {
			headerHandler.sendEmptyMessage(0);
			footerHandler.sendEmptyMessage(0);
		}
	}

	private Handler mHandler = new MyHandler(getActivity()) {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null && !"".equals(msg.obj)) {
				ResponseParser parser = null;
				try {
					parser = (ResponseParser) msg.obj;
				} catch (Exception e) {
					e.printStackTrace();
				}

				switch (msg.what) {
				// Code 0 is success. Items are appended, so pages pile up in orderList until a
				// page-0 load clears it.
				case 0:
					headerHandler.sendEmptyMessage(0);
					footerHandler.sendEmptyMessage(0);
					// 请求成功
					try {
						orderArray = parser.getReturnJsonObject("page")
								.getJSONArray("content");
						for (int i = 0; i < orderArray.length(); i++) {
							JSONObject data = orderArray.getJSONObject(i);
							Content content = new Content();
							content.orderId = data.getLong("orderId");
							content.cityId = data.getString("cityId");
							content.city = data.getString("city");
							content.eventType = data.getString("eventType");
							content.peopleMaxCount = data
									.getString("peopleMaxCount");
							content.code = data.getString("code");
							content.orderSumPrice = data
									.getString("orderSumPrice");
							content.gmtEventBegin = data
									.getString("gmtEventBegin");
							content.gmtEventEnd = data.getString("gmtEventEnd");
							// The operating begin and end fields are optional objects. When one is
							// missing, "" is stored so the time text in getView never shows
							// "null".
							if (data.optJSONObject("gmtEventOperatingBegin") != null) {
								content.gmtEventOperatingBegin = data
										.optJSONObject("gmtEventOperatingBegin")
										.optString("displayName");
							} else {
								content.gmtEventOperatingBegin = "";
							}

							if (data.optJSONObject("gmtEventOperatingEnd") != null) {
								content.gmtEventOperatingEnd = data
										.optJSONObject("gmtEventOperatingEnd")
										.optString("displayName");
							} else {
								content.gmtEventOperatingEnd = "";
							}

							// value drives the button switch in getView, and displayName is what
							// the state label shows.
							content.status.value = data.getJSONObject("status")
									.getString("value");
							content.status.displayName = data
									.getJSONObject("status").getString(
											"displayName");

							orderList.add(content);
						}

						// If a JSONException is thrown part way, the items parsed so far stay in
						// orderList, but this notify and the visibility change are skipped.
						mAdapter.notifyDataSetChanged();
						mListView.setVisibility(View.VISIBLE);
						noDataLayout.setVisibility(View.GONE);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					break;
				// Code 1 hides the list and shows the no-data layout.
				case 1:
					headerHandler.sendEmptyMessage(0);
					footerHandler.sendEmptyMessage(0);
					// 请求失败
					mListView.setVisibility(View.GONE);
					noDataLayout.setVisibility(View.VISIBLE);
					break;
				// Code -1 and any other code only stop the indicators and leave the list as it is.
				case -1:
					headerHandler.sendEmptyMessage(0);
					footerHandler.sendEmptyMessage(0);
					// 请求失败
					break;
				default:
					headerHandler.sendEmptyMessage(0);
					footerHandler.sendEmptyMessage(0);
					break;
				}
			} else {
				// An empty or null message still stops both indicators.
				headerHandler.sendEmptyMessage(0);
				footerHandler.sendEmptyMessage(0);
			}
		}
	};

	/**
	 * Asks the server to close the order with the USER_CLOSE action. The reply goes to
	 * cancelHandler, not mHandler.
	 */
	private void cancelOrder(Long id) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("id", id + "");
		paramMap.put("action", "USER_CLOSE");
		paramMap.put("version", "1.0");
		HttpClient client = new HttpClient(mContext, cancelHandler,
				"http://api.sample-host.example/uapi?method=taohuichang.member.changeorderstate",
				paramMap);
		client.getRequestToArray();
	}
	 
	private Handler cancelHandler = new MyHandler(getActivity()) {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null && !"".equals(msg.obj)) {
				ResponseParser parser = null;
				try {
					parser = (ResponseParser) msg.obj;
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Only success is handled. Any other code passes silently, with no message and no
				// reload.
				switch (msg.what) {
				case 0:
					UiTools.myToastString(mContext, "取消成功");
					// Sets the page field to 0 and reloads the first page. isLastPage is not
					// cleared here, unlike in onHeaderRefresh.
					getOrderList(page = 0);
					break;
				}
			}
		}
	};

	/**
	 * Changes only the filter. It starts no request, so the new value applies from the next
	 * getOrderList call.
	 */
	public void setState(String state) {
		this.state = state;
	}

	/**
	 * Holds the row's views, looked up once per inflated row.
	 */
	class ViewHolder {
		TextView codeTV;
		TextView stateTV;
		TextView cityTV;
		TextView eventTypeTV;
		TextView eventTimeTV;
		TextView moneyTV;
		TextView buttonOneTV;
		TextView buttonTwoTV;

		public ViewHolder(View view) {
			codeTV = (TextView) view.findViewById(R.id.tv_order_code);
			stateTV = (TextView) view.findViewById(R.id.tv_state);
			cityTV = (TextView) view.findViewById(R.id.tv_city);
			eventTypeTV = (TextView) view.findViewById(R.id.tv_event_type);
			eventTimeTV = (TextView) view.findViewById(R.id.tv_event_time);
			moneyTV = (TextView) view.findViewById(R.id.tv_money);
			buttonOneTV = (TextView) view.findViewById(R.id.text_button_one);
			buttonTwoTV = (TextView) view.findViewById(R.id.text_button_two);
			view.setTag(this);
		}
	}

	/**
	 * One parsed order. Apart from orderId, values are kept as strings as read from the JSON.
	 */
	private class Content {
		public Long orderId;
		public String cityId;
		public String city;
		public String eventType;
		public String peopleMaxCount;
		public String code;
		public String orderSumPrice;
		public String gmtEventBegin;
		public String gmtEventEnd;
		public String gmtEventOperatingBegin;
		public String gmtEventOperatingEnd;
		/**
		 * Created with every Content so the parser can write status fields directly.
		 */
		public Status status = new Status();

		public class Status {
			public String value;
			public String displayName;
		}
	}
}
