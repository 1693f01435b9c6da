/*
 * Shows the user's orders in a pull-to-refresh list, starting from six built-in sample orders, and
 * opens the detail screen when a row is tapped. Pulling down or up queues a task on mAbTaskQueue.
 * Each task's get fills newOrderList with one placeholder order, and its update appends that list
 * to orderList, notifies the adapter and stops the matching progress indicator. Both tasks write
 * the same newOrderList field, and update clears it after merging. The stored user id is read from
 * the "userInfo" preferences in onCreate.
 */
package com.landetra.taohuichang;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListener;
import com.ab.task.AbTaskQueue;
import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.landetra.taohuichang.adapter.MyOrderAdapter;
import com.landetra.taohuichang.model.Order;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends BaseActivity {

	private RelativeLayout backRL;// 左上角的返回
	private List<Order> orderList;// 需求List
	private List<Order> newOrderList;// 最新的需求List
	private AbPullListView mAbPullListView;// 下拉列表
	private MyOrderAdapter myOrderAdapter;
	private AbTaskQueue mAbTaskQueue = null;
	private Context context = null;
	private SharedPreferences sp = null;
	private int userId;// 用户id
	private Toast mToast = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order);

		// init has to run first: the rest of onCreate uses the backRL, mAbPullListView and
		// mAbTaskQueue fields it assigns.
		init();
		try {
			// Opens a context for this app's own package name, and the "userInfo" preferences are
			// then read through it.
			context = createPackageContext("com.landetra.taohuichang",
					Context.CONTEXT_IGNORE_SECURITY);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		sp = context.getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		// Falls back to 0 when no "USERID" entry has been saved.
		userId = sp.getInt("USERID", 0);
		Log.e("userId", "个人中心我的需求用户Id" + userId);
		mAbPullListView.setPullRefreshEnable(true);
		mAbPullListView.setPullLoadEnable(true);
		// 设置进度条的样式
		mAbPullListView.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullListView.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		orderList = getOrderList();
		// orderList is the same list later grown by both update methods, so their addAll calls
		// reach the screen through notifyDataSetChanged.
		myOrderAdapter = new MyOrderAdapter(this, orderList);
		mAbPullListView.setAdapter(myOrderAdapter);

		backRL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 设置点击列表项
		mAbPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				showToast("你点击了第" + position + "项");
				// The intent carries no extras, so the detail screen is not told which position
				// was tapped.
				Intent intent = new Intent(MyOrderActivity.this,
						MyOrderDetailActivity.class);
				startActivity(intent);
			}
		});

		// 模拟任务数据
		final AbTaskItem item1 = new AbTaskItem();
		item1.listener = new AbTaskListener() {

			@Override
			public void get() {
				try {
					// TODO 这里实现获取下拉刷新后的最新数据，结果保存到一个临时的List中。
					Thread.sleep(1000);
					// newOrderList is a field shared with item2; get replaces it here and update
					// reads whatever it left behind.
					newOrderList = new ArrayList<Order>();
					Order order = new Order("张三", "1991-5-17至1991-5-18",
							"250000", "2500", "待付款");
					newOrderList.add(order);
				} catch (Exception e1) {
				}
			}

			@Override
			public void update() {
				// When get produced nothing (null or empty list) the merge is skipped, but
				// stopRefresh below still runs so the header indicator is closed either way.
				if (newOrderList != null && newOrderList.size() > 0) {
					// 成功获取最新的数据后，新数据插入到以前的集合中，并更新UI
					orderList.addAll(newOrderList);
					myOrderAdapter.notifyDataSetChanged();
					// Clearing after the merge keeps a later update from appending the same batch
					// a second time.
					newOrderList.clear();
				}
				mAbPullListView.stopRefresh();// 关闭刷新进度条
			};
		};

		// 模拟任务数据
		final AbTaskItem item2 = new AbTaskItem();
		item2.listener = new AbTaskListener() {

			@Override
			public void get() {
				try {
					// TODO 这里实现获取上拉加载更多的数据，结果保存到一个临时的List中。
					Thread.sleep(1000);
					newOrderList = new ArrayList<Order>();
					Order order = new Order("李四", "1992-4-24至1992-4-25" ,
							"250000", "2500", "待付款");
					newOrderList.add(order);
				} catch (Exception e1) {
					newOrderList.clear();
					e1.printStackTrace();
				}
			}

			@Override
			public void update() {
				// 更新UI成功获取的上拉显示更多数据
				if (newOrderList != null && newOrderList.size() > 0) {
					orderList.addAll(newOrderList);
					myOrderAdapter.notifyDataSetChanged();
					newOrderList.clear();
				}
				// Counterpart of stopRefresh in item1: closes the footer indicator whether or not
				// rows were added.
				mAbPullListView.stopLoadMore();
			}
		};

		mAbPullListView.setAbOnListViewListener(new AbOnListViewListener() {

			/** 下拉刷新 */
			@Override
			public void onRefresh() {
				// Pull-down always runs item1 and pull-up item2; the same two AbTaskItem objects
				// are handed to the queue on every pull.
				mAbTaskQueue.execute(item1);
			}

			/** 上拉加载更多 */
			@Override
			public void onLoadMore() {
				mAbTaskQueue.execute(item2);
			}
		});

	}

	/**
	 * 初始化布局
	 */
	private void init() {
		backRL = (RelativeLayout) findViewById(R.id.my_order_back_relativeLayoutId);
		mAbPullListView = (AbPullListView) findViewById(R.id.my_order_mListViewId);
		mAbTaskQueue = AbTaskQueue.getInstance();
	}

	/**
	 * 得到的需求一系列数据
	 */
	private List<Order> getOrderList() {
		// Builds the six starting orders by pairing the five arrays by index; for example i = 1
		// gives date 2014-4-11至2014-4-12, total 40000, deposit 4000 and state 待付款. The loop bound
		// 6 must not exceed the length of any array.
		List<Order> list = new ArrayList<Order>();
		String[] nameStr = new String[] {
		"维京国际大酒店", "七天酒店", "成都大酒店", "喜来登大酒店", "凤飞飞酒店", "紫园国际大酒店", };

		String[] dateStr = new String[] { "2014-3-11至2014-3-12", "2014-4-11至2014-4-12",
				"2014-5-11至2014-5-12", "2014-6-11至2014-6-12", "2014-7-11至2014-7-12",
				"2014-8-11至2014-8-12", };

		String[] sumPriceStr = new String[] { "30000", "40000", "50000",
				"60000", "70000", "80000", };

		String[] depositStr = new String[] { "3000", "4000", "5000", "6000",
				"7000", "8000", };

		String[] stateStr = new String[] { "等待供应商报价", "待付款", "已付款", "已取消", "已失效", "等待供应商报价", };
		for (int i = 0; i < 6; i++) {

			Order order = new Order(nameStr[i], dateStr[i], sumPriceStr[i],
					depositStr[i], stateStr[i]);
			list.add(order);
		}
		return list;
	}

	/**
	 * 显示Toast
	 * 
	 * @param text
	 */
	private void showToast(String text) {
		// Keeps a single Toast and updates its text and duration, so a new message replaces the
		// current one instead of creating another.
		if (mToast == null) {
			mToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(text);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}

}
