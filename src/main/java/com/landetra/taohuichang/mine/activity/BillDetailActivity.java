/*
 * Lists the account's income and spending records together with the current balance. onCreate
 * builds the list and adapter, then getAccountInfo sends one account-info request. mHandler fills
 * the balance label and billList from the reply and calls showList, which switches between the
 * list and the no-data layout and notifies MyAdapter. Bill entries become Content objects, textOf
 * and timeOf normalise the type and time fields, and MyAdapter binds them through ViewHolder.
 */
package com.landetra.taohuichang.mine.activity;

import android.os.Bundle;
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
import com.landetra.taohuichang.common.base.BaseActivity;
import com.landetra.taohuichang.common.style.TitleStyle;
import com.landetra.taohuichang.common.tasks.MyHandler;
import com.landetra.taohuichang.common.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 账单明细：账户的收支记录
 */
public class BillDetailActivity extends BaseActivity {

	private TextView balanceTV;// 余额
	private ListView billLV;// 账单列表
	private RelativeLayout noDataLayout;// 无数据布局
	private TextView noDataTV;// 无数据TextView

	private List<Content> billList;// 账单
	private MyAdapter myAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill_detail);
		// The list must exist before initView creates the adapter, because getCount reads it.
		billList = new ArrayList<Content>();
		initView();
		setListener();
		getAccountInfo();
	}

	private void initView() {
		initTitle(TitleStyle.LEFT, "账单明细");
		balanceTV = (TextView) findViewById(R.id.tv_balance);
		billLV = (ListView) findViewById(R.id.lv_bill);
		noDataLayout = (RelativeLayout) findViewById(R.id.layout_no_data);
		noDataTV = (TextView) findViewById(R.id.text_no_data);
		myAdapter = new MyAdapter();
		billLV.setAdapter(myAdapter);
	}

	private void setListener() {
		titleLeftLayout.setOnClickListener(this);
	}

	/**
	 * 获取账户信息（含账单）
	 */
	private void getAccountInfo() {
		UserInfo userInfo = new UserInfo(mContext);
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("userId", userInfo.getUserId() + "");
		paramMap.put("version", "1.0");
		HttpClient client = new HttpClient(mContext, mHandler,
				"http://app.venuehub.example/uapi?method=venuehub.member.account.info", paramMap);
		client.getRequestToArray();
	}

	private Handler mHandler = new MyHandler(this) {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null && !"".equals(msg.obj)) {
				ResponseParser responseParser = null;
				try {
					responseParser = (ResponseParser) msg.obj;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Code 0 fills the screen from the reply, code 1 clears the list so the no-data
				// layout appears, and other codes change nothing.
				switch (msg.what) {
				case 0:
					JSONObject account = responseParser.getDataJsonObject("account");
					// The balance label keeps its previous text when the reply has no account
					// object.
					if (account != null) {
						balanceTV.setText("￥" + account.optString("balance"));
					}
					// Clearing before refilling keeps a repeated reply from doubling the rows.
					billList.clear();
					JSONArray bills = responseParser.getDataJsonArray("bills");
					if (bills != null) {
						for (int i = 0; i < bills.length(); i++) {
							JSONObject item = bills.optJSONObject(i);
							// Entries that are not JSON objects are skipped rather than shown as
							// blank rows.
							if (item == null) {
								continue;
							}
							Content c = new Content();
							c.type = textOf(item.opt("type"));
							c.amount = item.optString("amount");
							c.balance = item.optString("balance");
							c.gmtCreate = timeOf(item.optString("gmtCreate"));
							c.memo = item.optString("memo");
							billList.add(c);
						}
					}
					// showList runs even when bills is missing, so an absent array shows the
					// no-data text.
					showList();
					break;
				case 1:
					billList.clear();
					showList();
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * Shows the list when it has rows and the no-data layout otherwise, then notifies the adapter
	 * so getView reads the current billList.
	 */
	private void showList() {
		if (billList.isEmpty()) {
			billLV.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.VISIBLE);
			noDataTV.setText("暂无账单");
		} else {
			billLV.setVisibility(View.VISIBLE);
			noDataLayout.setVisibility(View.GONE);
		}
		myAdapter.notifyDataSetChanged();
	}

	/**
	 * 类型可能是文字，也可能是 {value, displayName}
	 */
	private String textOf(Object type) {
		// For an object such as {value: X, displayName: Recharge}, the displayName Recharge is
		// returned; plain text comes back as its string form, and a missing field gives an empty
		// string.
		if (type instanceof JSONObject) {
			return ((JSONObject) type).optString("displayName");
		}
		return type == null ? "" : type.toString();
	}

	/**
	 * 毫秒时间转为日期，其它原样显示
	 */
	private String timeOf(String time) {
		// Ten or more digits count as milliseconds: 1500000000000 becomes 1500000000 seconds,
		// formatted with the pattern below. Any text containing a non-digit is returned unchanged,
		// and so is the empty string that a missing field gives.
		if (time.matches("\\d{10,}")) {
			return Utils.getStrTime(Long.parseLong(time) / 1000 + "",
					"yyyy-MM-dd HH:mm");
		}
		return time;
	}

	private class Content {
		public String type;// 类型
		public String amount;// 金额
		public String balance;// 余额
		public String gmtCreate;// 时间
		public String memo;// 备注
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return billList.size();
		}

		@Override
		public Object getItem(int position) {
			return billList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(mContext,
						R.layout.layout_bill_list_item, null);
				// The ViewHolder constructor stores itself as the view's tag, which is what the
				// getTag branch below reads back.
				holder = new ViewHolder(convertView);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Content c = billList.get(position);
			holder.typeTV.setText(c.type);
			holder.amountTV.setText(c.amount);
			holder.timeTV.setText(c.gmtCreate);
			holder.balanceTV.setText("余额 ￥" + c.balance);
			holder.memoTV.setText(c.memo);
			// An empty memo, which optString also returns for a missing one, hides the memo line;
			// because views are recycled, the line is set visible again otherwise.
			holder.memoTV.setVisibility("".equals(c.memo) ? View.GONE
					: View.VISIBLE);
			return convertView;
		}
	}

	class ViewHolder {
		TextView typeTV;// 类型
		TextView amountTV;// 金额
		TextView timeTV;// 时间
		TextView balanceTV;// 余额
		TextView memoTV;// 备注

		public ViewHolder(View view) {
			typeTV = (TextView) view.findViewById(R.id.tv_bill_type);
			amountTV = (TextView) view.findViewById(R.id.tv_bill_amount);
			timeTV = (TextView) view.findViewById(R.id.tv_bill_time);
			balanceTV = (TextView) view.findViewById(R.id.tv_bill_balance);
			memoTV = (TextView) view.findViewById(R.id.tv_bill_memo);
			view.setTag(this);
		}
	}
}
