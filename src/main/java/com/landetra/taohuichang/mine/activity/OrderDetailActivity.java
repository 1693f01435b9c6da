/*
 * Shows one order's details. onCreate reads the order id from the Intent extras, getOrderDetail
 * requests the order, and mHandler either fills the labels through showOrder or swaps the content
 * for the no-data view. showOrder reads plain fields with getJsonString and status or period
 * objects with getDataJsonObject, and turns each object into its displayName through displayName.
 */
package com.landetra.taohuichang.mine.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landetra.taohuichang.R;
import com.landetra.taohuichang.common.THCHttp.HttpClient;
import com.landetra.taohuichang.common.THCHttp.ResponseParser;
import com.landetra.taohuichang.common.base.BaseActivity;
import com.landetra.taohuichang.common.style.TitleStyle;
import com.landetra.taohuichang.common.tasks.MyHandler;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 订单详情
 */
public class OrderDetailActivity extends BaseActivity {

	private LinearLayout contentLayout;// 订单内容
	private TextView noDataTV;// 无数据
	private TextView codeTV;// 订单号
	private TextView stateTV;// 订单状态
	private TextView cityTV;// 城市
	private TextView eventTypeTV;// 人数、活动类型
	private TextView eventTimeTV;// 活动时间
	private TextView moneyTV;// 订单金额

	private String orderId;// 订单id（String 或 long 传入）

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		// Reading the raw extra accepts any type: a long 42 becomes "42", and a missing extra or
		// Bundle becomes an empty string.
		Object id = getIntent().getExtras() == null ? null : getIntent()
				.getExtras().get("orderId");
		orderId = id == null ? "" : String.valueOf(id);
		initView();
		setListener();
		getOrderDetail();
	}

	private void initView() {
		initTitle(TitleStyle.LEFT, "订单详情");
		contentLayout = (LinearLayout) findViewById(R.id.layout_content);
		noDataTV = (TextView) findViewById(R.id.text_no_data);
		codeTV = (TextView) findViewById(R.id.tv_order_code);
		stateTV = (TextView) findViewById(R.id.tv_state);
		cityTV = (TextView) findViewById(R.id.tv_city);
		eventTypeTV = (TextView) findViewById(R.id.tv_event_type);
		eventTimeTV = (TextView) findViewById(R.id.tv_event_time);
		moneyTV = (TextView) findViewById(R.id.tv_money);
	}

	private void setListener() {
		titleLeftLayout.setOnClickListener(this);
	}

	/**
	 * 获取订单详情
	 */
	private void getOrderDetail() {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("orderId", orderId);
		paramMap.put("version", "1.0");
		HttpClient client = new HttpClient(mContext, mHandler,
				"http://api.sample-host.example/uapi?method=taohuichang.member.orderdetail", paramMap);
		client.getRequestToArray();
	}

	private Handler mHandler = new MyHandler(this) {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null && !"".equals(msg.obj)) {
				ResponseParser parser = null;
				try {
					parser = (ResponseParser) msg.obj;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Code 0 shows the order, code 1 hides the content and shows the no-data view, and
				// other codes leave the screen unchanged.
				switch (msg.what) {
				case 0:
					showOrder(parser);
					break;
				case 1:
					contentLayout.setVisibility(View.GONE);
					noDataTV.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * 显示订单信息
	 */
	private void showOrder(ResponseParser parser) {
		contentLayout.setVisibility(View.VISIBLE);
		noDataTV.setVisibility(View.GONE);
		codeTV.setText(parser.getJsonString("code"));
		stateTV.setText(displayName(parser.getDataJsonObject("status")));
		cityTV.setText(parser.getJsonString("city"));
		// People count and event type share one label: the count, then "人 ", then the type text.
		eventTypeTV.setText(parser.getJsonString("peopleMaxCount") + "人 "
				+ parser.getJsonString("eventType"));
		// The time label is built from a begin text B and its period P1. When the end text E is
		// not empty it reads "B P1 - E P2", with P2 the end period; an empty end leaves just "B
		// P1".
		String begin = parser.getJsonString("gmtEventBegin") + " "
				+ displayName(parser.getDataJsonObject("gmtEventOperatingBegin"));
		String end = parser.getJsonString("gmtEventEnd");
		if (!"".equals(end)) {
			eventTimeTV.setText(begin + " - " + end + " "
					+ displayName(parser.getDataJsonObject("gmtEventOperatingEnd")));
		} else {
			eventTimeTV.setText(begin);
		}
		moneyTV.setText("￥" + parser.getJsonString("orderSumPrice"));
	}

	/**
	 * Turns a missing object into an empty string, so absent status or period fields show blank
	 * text instead of failing.
	 */
	private String displayName(JSONObject obj) {
		return obj == null ? "" : obj.optString("displayName");
	}
}
