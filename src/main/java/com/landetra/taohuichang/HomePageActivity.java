/*
 * Shows a pull-to-refresh list of recommended items that are loaded page by page from a gateway
 * endpoint as JSON and drawn through PreferentialSiteAdapter. Pulling down runs RefreshDataTask,
 * which resets page to 0 and replaces the rows. Scrolling to load more runs GetMoreDataTask, which
 * advances page and appends rows. Both tasks share the page, url and newSiteList fields with the
 * activity and parse their response with the static getJXSiteList. Tapping any row except position
 * 0 stores the item id in the application object and opens TaocanDetailActivity.
 */
package com.landetra.taohuichang;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.landetra.taohuichang.adapter.PreferentialSiteAdapter;
import com.landetra.taohuichang.httpUtils.HttpUtils;
import com.landetra.taohuichang.jacksonUtils.JacksonTools;
import com.landetra.taohuichang.model.JingXuanSite;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class HomePageActivity extends Activity {
	private PullToRefreshListView mPullListView;  
    private ListView listView;  
    private MyApplication myApp;
    private boolean mIsStart = true; 
    /**
     * A refresh at 14:05 on 3 March is labelled "03-03 14:05".
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");  
    
	/**
	 * The adapter is built around this exact list object, so the tasks change its contents in
	 * place rather than assigning a new list.
	 */
	private List<JingXuanSite> siteList;
	private PreferentialSiteAdapter adapter;
	private String url = null;
	/**
	 * Written on the tasks' background threads and holding the last parsed page; onPostExecute
	 * clears it after copying it.
	 */
	private List<JingXuanSite> newSiteList;
	/**
	 * The page index sent as pageable.page: 0 after a refresh, then 1, 2 and so on for each
	 * load-more, with size items requested each time.
	 */
	private int page = 0;
	private int size = 5;
    
	private DisplayImageOptions options;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPullListView = new PullToRefreshListView(HomePageActivity.this);
		setContentView(mPullListView);
		
        // init must run first because it assigns listView and options, which the adapter and
        // listener setup below rely on.
        init();
        
        siteList = new ArrayList<JingXuanSite>();
        
        adapter = new PreferentialSiteAdapter(HomePageActivity.this, siteList, options);
        adapter.areAllItemsEnabled();
        adapter.isEnabled(0);
        listView.setAdapter(adapter);
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is ignored, and the item for any other position comes from the list
				// view's adapter.
				if(position != 0){
					JingXuanSite jingxuanSite = (JingXuanSite) listView.getAdapter().getItem(position);
					int taocanId = jingxuanSite.getId();
					myApp.setTaocanId(taocanId);
					Intent i = new Intent(HomePageActivity.this, TaocanDetailActivity.class);
					startActivity(i);
				}
				
			}
        });
        
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
        	//下拉刷新  
            @Override  
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {  
            	// onPostExecute only merges a result while this flag is set, so it is set before
            	// each task starts.
            	mIsStart = true;
                new RefreshDataTask().execute();  
            } 

            //上拉加载    
            @Override  
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {  
            	mIsStart = true;
                new GetMoreDataTask().execute(); 
            }  
        });  
     // 首次进入该界面时即自动刷新，来初始化获取数据  
        setLastUpdateTime();  
        // Starts a refresh from code, which goes through onPullDownToRefresh, so the first page
        // loads when the screen opens.
        mPullListView.doPullRefreshing(true, 500);  
	}

    private void init(){
    	
    	myApp = (MyApplication)getApplication();
    	
        // Pull-up is turned off and scroll loading turned on, so loading more is started by
        // scrolling rather than by a pull gesture.
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(true);
        /**
         * listView为实际显示的内容的listview，也就是用户下拉时移动，或者pull_to_refresh这个文字别遮挡的部分。
         */
        listView = mPullListView.getRefreshableView();  
        
        /**
         *   异步加载图片显示策略
         */
        options = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.default_s)
        .showImageForEmptyUri(R.drawable.default_s)
        .showImageOnFail(R.drawable.default_s)
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .displayer(new RoundedBitmapDisplayer(1))
        .build();
        
        // Builds the request for page 0; each task rebuilds url before its own request.
        url = getResources().getString(R.string.address_ip_test)+"/gateway/combonewsearch?pageable.size="+size+"&pageable.page="+page+"&isRecommend=T";
    }
 
    /**
     * Builds five fixed sample items, all with id "123", taking entry i from each of the four
     * arrays.
     */
    private List<JingXuanSite> getPersonList() {
		List<JingXuanSite> list = new ArrayList<JingXuanSite>();
		//标题数据
		String[] title = {"【家乐福海】 300人会议","【嘉陵江】 150人会议","【非诚勿扰】210人会议","【解放碑】1000人会议","【喜来登】400人会议"};
		//简介数据
		String[] descript = {"男人赚钱后想和老婆离婚，男人赚不到钱老婆想和他离婚。","女人攒私房钱是为了将来花在老公身上，男人攒私房钱是为了将来花在其他女人身上。","男人最傻的时候是第一次穿西装上班的时候，女人最傻的时候是第一次穿吊带裙上街的时候。","女人单位发了一千块钱，她会告诉男人发了一千块钱，告诉自己的朋友发了五百；男人单位发了一千块钱，他会告诉女人发了五百，告诉自己的朋友发了一千五。","传说有一种食物，吃了能让人精神振奋，满身大汗！没错！这就是麻辣烫！"};
		//最低价
		String[] lowestPrice = {"3000","4000","5000","6000","7000"};
		//平均价
		String[] averagePrice = {"人均￥300","人均￥400","人均￥500","人均￥600","人均￥700"};
		
		for (int i = 0; i < 5; i++) {
			JingXuanSite jxSite = new JingXuanSite("123", title[i], descript[i], lowestPrice[i], averagePrice[i]);
			list.add(jxSite);
		}
		return list;
	}
    
    /**
     * 设置最后更新时间
     */
    private void setLastUpdateTime() {  
        String text = formatDateTime(System.currentTimeMillis());  
        mPullListView.setLastUpdatedLabel(text);  
    }

    private String formatDateTime(long time) {
        // A zero time gives an empty label instead of a formatted date.
        if (0 == time) {
            return "";
        }

        return mDateFormat.format(new Date(time));
    }
    
    //获取推荐列表
	public static List<JingXuanSite> getJXSiteList(String result) {
		List<JingXuanSite> siteList = null;
		Map<String, Object> jsonMap = JacksonTools.jsonToMap(result, true);
		Boolean isSuccess = (Boolean) jsonMap.get("executed");
		if (isSuccess) {
			String json = (String) jsonMap.get("content");
			Map<String, Object> jsonMap2 = JacksonTools.jsonToMap(json, true);
			Boolean success = (Boolean) jsonMap2.get("success");
			Boolean executed = (Boolean) jsonMap2.get("executed");
			if ((success) && (executed)) {
				String page = (String) jsonMap2.get("page");
				if (page != null) {
					Map<String, Object> pageMap = JacksonTools.jsonToMap(page,
							true);
					String content = (String) pageMap.get("content");
					if (content != null) {
						List<Map<String, Object>> contentList = JacksonTools
								.jsonToListMap(content);
						if (contentList != null) {
							// The list is created only once the array has parsed, so a null return
							// means no data was found at some level.
							siteList = new ArrayList<JingXuanSite>();
							for (int i = 0; i < contentList.size(); i++) {
								JingXuanSite jxSite = new JingXuanSite();

								jxSite.setId((Integer) contentList.get(i)
										.get("id"));
								jxSite.setImgUrl((String) contentList.get(i)
										.get("phoneImgUrl"));
								//[区域]名称
								jxSite.setTitle("["+contentList.get(i).get("district")+"]"+contentList.get(i).get("name"));
								jxSite.setDescription((String) contentList
										.get(i).get("summary"));
								jxSite.setTheLowestPrice((String) contentList.get(i).get("memberSumPrice"));
								jxSite.setTheAveragePrice((String) contentList
										.get(i).get("memberPriceShow"));
								siteList.add(jxSite);
							}
						}
					}
				}
			}
		} else {
			System.out.println("没有查询到满足条件的数据！");
		}
		return siteList;
	}
	
	//刷新
	private class RefreshDataTask extends AsyncTask<Void, Void, List<JingXuanSite>> {
			@Override
			protected List<JingXuanSite> doInBackground(
					Void... arg0) {
	
				try {
					// Resetting page before rebuilding url makes every refresh ask for the first
					// page again.
					page = 0;
					url = getResources().getString(R.string.address_ip_test)+"/gateway/combonewsearch?pageable.size="+size+"&pageable.page="+page+"&isRecommend=T";
					
					String result = HttpUtils.getJsonContent(url);
					// An empty response is reported as a timeout and newSiteList is left as it
					// was. Because onPostExecute empties that list after copying it, the task then
					// returns an empty list and the current rows stay.
					if(!result.equals("")){
						newSiteList=HomePageActivity.getJXSiteList(result);
						if(newSiteList != null && newSiteList.size()>0){
							System.out.println(newSiteList);
						}else{
							System.out.println("没数据！");
						}
					}else{
						System.out.println("链接超时！");
					}
					
		
				} catch (Exception e) {
					// On failure the shared list is emptied, so onPostExecute adds nothing from
					// it.
					if (newSiteList != null) {
						newSiteList.clear();
					}
					e.printStackTrace();
				}
				return newSiteList;
			}

			@Override
			protected void onPostExecute(List<JingXuanSite> result) {
				boolean hasMoreData = true;
				if (mIsStart) {
					if (result != null && result.size() > 0) {
						// Rows are replaced only when the result has items, so a failed refresh
						// keeps the old rows. The result is cleared once copied because it is the
						// same object as newSiteList.
						siteList.clear();
						siteList.addAll(result);
						result.clear();
					}
				}
				// The adapter is refreshed and both indicators are completed whatever the outcome,
				// so the header or footer stops spinning no matter which gesture started the task.
				adapter.refresh(siteList);
				// Call onPullDownRefreshComplete() when the refresh
				// has actually
				// finished.
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				// hasMoreData is true here, so the footer keeps offering to load more.
				mPullListView.setHasMoreData(hasMoreData);
				setLastUpdateTime();
				Log.v("sitelist","---"+String.valueOf(siteList));
				super.onPostExecute(result);
			}
		}
	//加载更多
	private class GetMoreDataTask extends AsyncTask<Void, Void, List<JingXuanSite>> {
		int i =0;
		@Override
		protected List<JingXuanSite> doInBackground(Void... params) {
			try {
				// page is advanced before the request, so the first load-more after a refresh asks
				// for page=1.
				page = page + 1;
				url = getResources().getString(R.string.address_ip_test)+"/gateway/combonewsearch?pageable.size="+size+"&pageable.page="+page+"&isRecommend=T";
				
				String result = HttpUtils.getJsonContent(url);
				if(!result.equals("")){
					newSiteList=HomePageActivity.getJXSiteList(result);
					if(newSiteList != null && newSiteList.size()>0){
						System.out.println(newSiteList);
					}else{
						System.out.println("没数据！");
					}
				}else{
					System.out.println("链接超时！");
				}
				
			} catch (Exception e) {
				if (newSiteList != null) {
					newSiteList.clear();
				}
				e.printStackTrace();
			}
			return newSiteList;
		}
		@Override
		protected void onPostExecute(List<JingXuanSite> result) {
			boolean hasMoreData = true;
			if (mIsStart){
				if (result != null && result.size() > 0) {
					// Unlike the refresh task, new rows are appended after the existing ones.
					siteList.addAll(result);
					result.clear();
				}
			}
			adapter.refresh(siteList);
			// Call onPullDownRefreshComplete() when the refresh
			// has actually
			// finished.
			mPullListView.onPullDownRefreshComplete();
			mPullListView.onPullUpRefreshComplete();
			mPullListView.setHasMoreData(hasMoreData);
			setLastUpdateTime();
			Log.v("sitelist","---"+String.valueOf(siteList));
			super.onPostExecute(result);
		}
	}

	   
	
}
