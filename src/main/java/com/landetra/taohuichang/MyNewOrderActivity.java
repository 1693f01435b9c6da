/*
 * Lists the current user's orders from the gateway's ordernewsearch endpoint, ten per page, with
 * pull-to-refresh and load-more. Three task items share the fields page and newOrderList. Each
 * task's get() builds the URL, fetches it and parses it into newOrderList. Its update() then
 * copies or appends that list into orderList, refreshes the adapter and clears newOrderList for
 * the next task. The initial load and refresh start again at page 0, while load-more advances the
 * page. Tapping a row stores its id on MyApplication and opens a venue or combo detail screen,
 * depending on the row's type.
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
import android.widget.TextView;

import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListener;
import com.ab.task.AbTaskQueue;
import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.landetra.taohuichang.adapter.NewOrderAdapter;
import com.landetra.taohuichang.httpUtils.HttpUtils;
import com.landetra.taohuichang.jacksonUtils.JacksonTools;
import com.landetra.taohuichang.merchant.MerchantDetailActivity;
import com.landetra.taohuichang.model.NewOrder;
import com.landetra.taohuichang.view.ProgressView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的需求
 */
public class MyNewOrderActivity extends BaseActivity implements View.OnClickListener{
	
	private RelativeLayout backRL;
	private AbPullListView abPullListView;
	private TextView noDataTV;
	private Context context;
	
	// 自定义加载圈圈
	private ProgressView progressView;
	
	/**
	 * 当前用户Id
	 */
	private int userId;
	private SharedPreferences sp;
	
	private MyApplication myApp;
	
	/**
	 * newOrderList carries one request's parsed rows from get() to update(). orderList is what the
	 * adapter shows and grows as pages are appended.
	 */
	private List<NewOrder> newOrderList;
	private List<NewOrder> orderList;

	private NewOrderAdapter adapter;
	DisplayImageOptions options;
	// 用于网络请求的任务队列
	private AbTaskQueue mAbTaskQueue = null;
	
	// 分页
	private int page = 0;  //页数
	/**
	 * The initial load and refresh set page to 0, and load-more increments it before building the
	 * URL, so the first load-more asks for page 1 with size 10.
	 */
	private int size = 10;  //每页大小
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_order);
		
		init();		
		setOnClickListener();
		
		orderList = new ArrayList<NewOrder>();
		adapter = new NewOrderAdapter(this, newOrderList, options);
		abPullListView.setAdapter(adapter);
		
		abPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Reads the row through the list's own adapter, so the position is resolved by
				// that adapter.
				NewOrder neworder = (NewOrder) abPullListView.getAdapter().getItem(arg2);
				if ("VENUE_ADVISORY".equals(neworder.getType())) {
					// The id goes both to MyApplication and into the intent. Id 42, for example,
					// becomes the extra "data" = {"id": "42"}.
					myApp.setSiteId(neworder.getId());
					Intent intent = new Intent(MyNewOrderActivity.this, MerchantDetailActivity.class);
					intent.putExtra("data", new java.util.HashMap<String, String>(java.util.Collections.singletonMap("id", "" + neworder.getId())));
					startActivity(intent);
				} else if ("COMBO_ADVISORY".equals(neworder.getType())) {
					// For combo rows, only the id stored on MyApplication is passed; the intent
					// carries no extras. Rows of any other type do nothing.
					myApp.setTaocanId(neworder.getId());
					Intent intent = new Intent(MyNewOrderActivity.this, TaocanDetailActivity.class);
					startActivity(intent);				
				}
			}

		});
		
		// 初始化加载数据
        AbTaskItem item0 = new AbTaskItem();
        item0.listener = new AbTaskListener() {

            @Override
            public void update() {
            	// Replaces the rows with the first page. An empty result shows the no-data text,
            	// and both outcomes hide the progress view and end the refresh state.
            	if (newOrderList != null && newOrderList.size() > 0) {	
            		orderList.clear();
        			orderList.addAll(newOrderList);
        			adapter.refresh(orderList);
        			// Clearing is needed because the next task's update reads the same field, and
        			// it would otherwise reuse these rows.
        			newOrderList.clear();//置为空，以便下次使用
        		} else {
        			System.out.println("没数据!");
        			noDataTV.setVisibility(View.VISIBLE);
        		}
                progressView.hide();
            	abPullListView.stopRefresh();
            }

            @Override
            public void get() {
            	page = 0;
        		// With userId 7, for example, the URL ends in
        		// "/gateway/ordernewsearch?pageable.page=0&pageable.size=10&buyerId=7".
        		String	url = getResources().getString(R.string.address_ip_test)+"/gateway/ordernewsearch?pageable.page=" + page + "&pageable.size=" + size + "&buyerId=" + userId;
        		try {
        			String jsonstring = HttpUtils.getJsonContent(url);
        			// An empty response is treated as a timeout and yields an empty list, so
        			// update() takes its no-data branch.
        			if (!jsonstring.equals("")) {
						newOrderList = getList(jsonstring);
        				System.out.println(newOrderList);
        			}else {
        				System.out.println("链接超时！");
        				newOrderList = new ArrayList<NewOrder>();
					}
        		} catch (Exception e) {
					// Any exception while fetching or parsing also ends in an empty list rather
					// than leaving the previous value.
					newOrderList = new ArrayList<NewOrder>();
				}
            }

        };
        
        // 下拉刷新
        AbTaskItem item1 = new AbTaskItem();
        item1.listener = new AbTaskListener() {
            @Override
            public void update() {
            	// On refresh, an empty result only logs and keeps the rows already shown; the
            	// no-data text is not touched.
            	if (newOrderList != null && newOrderList.size() > 0) {
            		orderList.clear();
        			orderList.addAll(newOrderList);
        			adapter.refresh(orderList);
        			newOrderList.clear();//置为空，以便下次使用
        		} else {
        			System.out.println("没数据!");
        		}
            	abPullListView.stopRefresh();
            }

            @Override
            public void get() {
            	page = 0;
        		String	url = getResources().getString(R.string.address_ip_test)+"/gateway/ordernewsearch?pageable.page=" + page + "&pageable.size=" + size + "&buyerId=" + userId;
        		try {
        			String jsonstring = HttpUtils.getJsonContent(url);
        			if (!jsonstring.equals("")) {
						newOrderList = getList(jsonstring);
        				System.out.println(newOrderList);
        			}else {
        				System.out.println("链接超时！");
        				newOrderList = new ArrayList<NewOrder>();
					}
        		} catch (Exception e) {
					newOrderList = new ArrayList<NewOrder>();
				}
            }

        };

        // 加载更多
        AbTaskItem item2 = new AbTaskItem();
        item2.listener = new AbTaskListener() {
        	
            @Override
            public void update() {
            	if (newOrderList != null && newOrderList.size() > 0) {
            		// Load-more appends instead of replacing. With an empty result, nothing
            		// changes apart from ending the footer's loading state.
            		orderList.addAll(newOrderList);
        			adapter.refresh(orderList);
        			newOrderList.clear();//置为空，以便下次使用
        		}
        		abPullListView.stopLoadMore();
            }

            @Override
            public void get() {
        		// The page is advanced before the request, so two load-mores after a refresh
        		// request pages 1 and then 2.
        		page ++;
        		String	url = getResources().getString(R.string.address_ip_test)+"/gateway/ordernewsearch?pageable.page=" + page + "&pageable.size=" + size + "&buyerId=" + userId;
        		try {
        			String jsonstring = HttpUtils.getJsonContent(url);
        			if (!jsonstring.equals("")) {
        				//将Json字符串转成NewOrder的集合
        				newOrderList = getList(jsonstring);
        				System.out.println(newOrderList);
        			}else {
						System.out.println("链接超时！");
						newOrderList = new ArrayList<NewOrder>();
					}
        		} catch (Exception e) {
        			newOrderList = new ArrayList<NewOrder>();
				}
            }

        };
        
        // 执行
        noDataTV.setVisibility(View.GONE);
        progressView.show();
        mAbTaskQueue.execute(item0); // 加载
        
        // Pulling down re-runs the page-0 request, and scrolling to the footer runs the next-page
        // request on the same shared task queue.
        abPullListView.setAbOnListViewListener(new AbOnListViewListener() {
        	
            @Override
            public void onRefresh() { // 下拉
            	mAbTaskQueue.execute(item1);
            }

            @Override
            public void onLoadMore() { // 加载更多
            	mAbTaskQueue.execute(item2);
            }
        });
        
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
	}
	
	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()) {
		case R.id.new_order_back_relativeLayoutId:
			finish();
		}
	}
	
	private void init() {
		noDataTV = (TextView) findViewById(R.id.new_order_noDataId);
		progressView = (ProgressView) findViewById(R.id.new_order_progressId);
		// The cast relies on the app's Application class being MyApplication, which holds the site
		// and taocan ids set on item click.
		myApp = (MyApplication) getApplication();
		backRL = (RelativeLayout) findViewById(R.id.new_order_back_relativeLayoutId);
		abPullListView = (AbPullListView) findViewById(R.id.new_order_mListViewId);
		
		// 用于网络请求的任务队列
		mAbTaskQueue = AbTaskQueue.getInstance();
		
		try {
			context = createPackageContext("com.landetra.taohuichang", Context.CONTEXT_IGNORE_SECURITY);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// Without a stored USERID, the value is 0, and that 0 is sent as buyerId.
		userId = sp.getInt("USERID", 0);
		
		Log.e("userId", "个人中心我的需求用户Id" + userId);
		
		abPullListView.setPullRefreshEnable(true);
		abPullListView.setPullLoadEnable(true);
		//使用自定义的Drawable
		abPullListView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		abPullListView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));

		// Uses default_s while an image loads, when its URI is empty and when loading fails. It
		// caches in memory and on disk and rounds the corners by 1 pixel.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_s)
				.showImageForEmptyUri(R.drawable.default_s)
				.showImageOnFail(R.drawable.default_s).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(1))
				.build();
	}
	
	private void setOnClickListener() {
		backRL.setOnClickListener(this);
		progressView.setOnClickListener(this);
	}
	
	/**
	 * Unwraps a nested response in which each level stores the next as a JSON string. The outer
	 * object has executed and content. content holds success, executed and page. page holds
	 * content, an array of order maps. Every missing or unsuccessful level returns the empty list.
	 */
	public static List<NewOrder> getList(String jsonstring) {
		
		List<NewOrder> neworderList = new ArrayList<NewOrder>();
		//json转Map并解析
		Map<String, Object>  map = JacksonTools.jsonToMap(jsonstring, true);
		// The flags are unboxed directly, so the response must contain executed (and later success
		// and executed) as booleans.
		Boolean executed = (Boolean) map.get("executed");
		if (executed) {

			String content = (String) map.get("content");
			Map<String, Object> msg = JacksonTools.jsonToMap(content, true);

			Boolean success = (Boolean) msg.get("success");
			Boolean executed_2 = (Boolean) msg.get("executed");
			if (success&&executed_2) {
				
				//取出page
				String pageJson = (String) msg.get("page");
				if (pageJson!=null) {
					Map<String, Object> pageMap = JacksonTools.jsonToMap(pageJson, true);
					if (pageMap!=null) {
						//取出content
						String pageContent = (String) pageMap.get("content");
						if (pageContent!=null) {
							//解析content，取得其中的NewOrder数据
							List<Map<String,Object>>  contentList = JacksonTools.jsonToListMap(pageContent);
							if (contentList!=null&&contentList.size()>0) {
								for (int i = 0; i < contentList.size(); i++) {
									NewOrder neworder = new NewOrder();
									// Maps sourceId to id, name to name, groups to type,
									// statusName to status and phoneImgUrl to imgUrl. The type
									// drives the VENUE_ADVISORY and COMBO_ADVISORY routing in the
									// item click.
									neworder.setId((Integer) contentList.get(i).get("sourceId"));
									neworder.setName((String) contentList.get(i).get("name"));
									neworder.setType((String) contentList.get(i).get("groups"));
									neworder.setStatus((String) contentList.get(i).get("statusName"));
									neworder.setImgUrl((String) contentList.get(i).get("phoneImgUrl"));
									neworderList.add(neworder);
								}
								return neworderList;
							}
						}
					}
				}
			}else {
				System.out.println("无数据!");
			}
		}
		return neworderList;
	}
	
	
}
