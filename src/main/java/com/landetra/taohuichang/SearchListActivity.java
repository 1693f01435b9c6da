/*
 * Shows a paged, pull-to-refresh list of venues matching a search, and opens a venue's detail
 * screen when a row is tapped. Filters come from the launching intent's extras and from three
 * broadcast receivers that overwrite the shared filter fields and append an empty marker to
 * urlList. Each task item's get() calls getSearchSite with the current filters and stores the
 * result in newSiteList; its update() then moves that result into siteList and refreshes the
 * adapter. getSearchSite builds the query URL, records it in urlList, fetches the response and
 * parses it with the static getSiteList(String); onRestart compares the last two urlList entries
 * to decide whether to reload.
 */
package com.landetra.taohuichang;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListener;
import com.ab.task.AbTaskQueue;
import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.landetra.taohuichang.adapter.SiteAdapter;
import com.landetra.taohuichang.httpUtils.HttpUtils;
import com.landetra.taohuichang.jacksonUtils.JacksonTools;
import com.landetra.taohuichang.merchant.MerchantDetailActivity;
import com.landetra.taohuichang.model.Site;
import com.landetra.taohuichang.utils.MapUtils;
import com.landetra.taohuichang.view.ProgressView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 搜索查询列表
 * **/
public class SearchListActivity extends BaseActivity {
	/**放置场地图像和场地信息等数据的容器**/
	private List<Site> siteList,newSiteList;
	private AbPullListView abPullListView;
	private AbTaskQueue mAbTaskQueue = null;
	private SiteAdapter siteAdapter;
	private Toast mToast = null;
	
	/**
	 * Zero-based page index: full reloads reset it to 0 and load-more raises it by one before
	 * fetching.
	 */
	private int page = 0;
	/**
	 * Page size sent as pageable.size on every request.
	 */
	private int size = 10;
	
	//图片显示选项
	DisplayImageOptions options;
	private ProgressView progressView;
	private RelativeLayout backRL,areaRL,paixuRL,typeRL;
	private TextView noDataTV;
	private String url;//后台链接
	
	//搜索条件
	private int cityId;
	/**
	 * numberBegin and numberEnd both come from the same "renshuString" extra, so the people range
	 * is one value.
	 */
	private String activityString,numberBegin,numberEnd,name;
	private int areaId,poiId;
	private boolean sortAscArea=false,sortDescArea=false,sortAscMoney=false,sortDescMoney=false;
	/**
	 * -1 means no bound, and getSearchSite sends an empty parameter for it; SiteTypeReceiver sets
	 * real bounds.
	 */
	private int starLevelBegin = -1,starLevelEnd = -1;
	/**
	 * null means no category filter and becomes an empty "categorys" parameter.
	 */
	private Long categoryId = null;
	private String venueType = "";
	
	private AreaReceiver areaReceiver;
	private SortReceiver sortReceiver;
	private SiteTypeReceiver siteTypeReceiver;
	
	private MyApplication myApp;
	private MapUtils mapUtils;
	
	//记录URL地址
	private List<String> urlList;
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.search_list);
		
		// init must run first: it looks up every view used below and builds options, which the
		// SiteAdapter needs on the next lines.
		init();
		
		//设置侦听
		abPullListView.setPullRefreshEnable(true);
		abPullListView.setPullLoadEnable(true);
		
		//下拉刷新头进度条
		abPullListView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		//上拉刷新底部进度条
		abPullListView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		
		// The adapter is built on the siteList instance itself, so later tasks clear and refill
		// this same list rather than replacing it.
		siteList = new ArrayList<Site>();
		siteAdapter = new SiteAdapter(SearchListActivity.this,siteList,options);
		abPullListView.setAdapter(siteAdapter);
		
		//拦截进度视图上的点击
		progressView.setOnClickListener(new View.OnClickListener() {
			// The empty handler consumes taps, so views under the progress overlay cannot be
			// clicked while it is shown.
			@Override
			public void onClick(View arg0) {
			}
		});
		
		backRL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SearchListActivity.this.finish();
			}
		});
		
		areaRL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SearchListActivity.this,AreaActivity.class);
				
				SearchListActivity.this.startActivity(intent);
				// The custom animation is applied right after startActivity so it affects this
				// transition.
				downToUp();

			}
		});
		
		paixuRL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SearchListActivity.this,SortingActivity.class);
				
				SearchListActivity.this.startActivity(intent);
				downToUp();

			}
		});
		
		typeRL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SearchListActivity.this,SiteTypeActivity.class);
				
				SearchListActivity.this.startActivity(intent);
				downToUp();

			}
		});
		
		//给场地列表添加侦听器
		abPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
				Site s = (Site)abPullListView.getAdapter().getItem(arg2);
				
				// The chosen venue id is stored on the application and also sent to the detail
				// screen as a string under key "id", inside a HashMap passed as extra "data".
				myApp.setSiteId(s.getId());
				
				Intent intent = new Intent(SearchListActivity.this,MerchantDetailActivity.class);
				intent.putExtra("data", new java.util.HashMap<String, String>(java.util.Collections.singletonMap("id", "" + s.getId())));
				
				SearchListActivity.this.startActivity(intent);
			}
		});
		
		//第一次获取场地信息
		AbTaskItem item0 = new AbTaskItem();
		// First load: fetches page 0 and shows the no-data text if nothing comes back, then hides
		// the progress overlay.
		item0.listener = new AbTaskListener() {
			
			@Override
			public void get() {
				page = 0;
				newSiteList = getSearchSite(page, cityId, activityString, numberBegin, numberEnd, name, areaId,poiId, sortAscArea, sortDescArea, sortAscMoney, sortDescMoney, categoryId, venueType, starLevelBegin, starLevelEnd);
			}
			
			@Override
			public void update() {
				//填充场地 
				if(newSiteList!=null&&newSiteList.size()>0){
					// Clear then addAll keeps the adapter's list reference valid while replacing
					// its contents.
					siteList.clear();
					siteList.addAll(newSiteList);
					siteAdapter.refresh(siteList);
					newSiteList.clear();
					
				}else{
					noDataTV.setVisibility(View.VISIBLE);
				}
				
				//刷新
				abPullListView.stopRefresh();
				progressView.hide();
			}
		};
		
		//通过下拉刷新获取场地信息
		final AbTaskItem item1 = new AbTaskItem();
		// Pull-to-refresh: refetches page 0, but an empty or failed result leaves the rows already
		// shown in place.
		item1.listener = new AbTaskListener() {
			
			@Override
			public void get() {
				page = 0;
				newSiteList = getSearchSite(page, cityId, activityString, numberBegin, numberEnd, name, areaId,poiId, sortAscArea, sortDescArea, sortAscMoney, sortDescMoney, categoryId, venueType, starLevelBegin, starLevelEnd);
			}
			
			@Override
			public void update() {
				
				//填充场地 
				if(newSiteList!=null&&newSiteList.size()>0){
					siteList.clear();
					siteList.addAll(newSiteList);
					siteAdapter.refresh(siteList);
					newSiteList.clear();
				}
				
				//刷新
				abPullListView.stopRefresh();
			}
		};
		
		//通过上拉加载获取下一页场地信息
		final AbTaskItem item2 = new AbTaskItem();
		// Load-more: appends the next page to the rows already shown.
		item2.listener = new AbTaskListener() {
			
			@Override
			public void get() {
				// The page index advances before the request and is not rolled back when the fetch
				// fails or returns nothing, so the next load-more asks for the page after it.
				page++;
				newSiteList = getSearchSite(page, cityId, activityString, numberBegin, numberEnd, name, areaId,poiId, sortAscArea, sortDescArea, sortAscMoney, sortDescMoney, categoryId, venueType, starLevelBegin, starLevelEnd);
			}
			
			@Override
			public void update() {
				//填充场地 
				if (newSiteList != null && newSiteList.size() > 0) {
					siteList.addAll(newSiteList);
					siteAdapter.refresh(siteList);
					newSiteList.clear();
				}

				// 刷新
				
				abPullListView.stopLoadMore();
			}
		};
		
		// Hides the no-data text and shows the progress overlay before queuing the first load;
		// item0's update hides the overlay again.
		noDataTV.setVisibility(View.GONE);
		progressView.show();
		mAbTaskQueue.execute(item0);
		
		// Pull gestures only queue item1 or item2; all paging state lives in the page field they
		// share.
		abPullListView.setAbOnListViewListener(new AbOnListViewListener() {
				//刷新带动加载
				@Override
				public void onRefresh() {
					mAbTaskQueue.execute(item1);
					
				}
				
				@Override
				public void onLoadMore() {
					mAbTaskQueue.execute(item2);
					
				}
			});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * 重新启动时若查询条件改变则重新加载场地的基本信息
	 * **/
	@Override
	protected void onRestart() {
		super.onRestart();

		//重新加载
		final AbTaskItem item4 = new AbTaskItem();
		// Reload after returning to this screen: unlike item1, an empty result clears the list and
		// shows the no-data text.
		item4.listener = new AbTaskListener() {
						
			@Override
			public void get() {
				page = 0;
				newSiteList = getSearchSite(page, cityId, activityString, numberBegin, numberEnd, name, areaId,poiId, sortAscArea, sortDescArea, sortAscMoney, sortDescMoney, categoryId, venueType, starLevelBegin, starLevelEnd);
			}
			
			@Override
			public void update() {				
				// 填充场地 
				if(newSiteList!=null&&newSiteList.size()>0){
					siteList.clear();
					siteList.addAll(newSiteList);
					siteAdapter.refresh(siteList);
					newSiteList.clear();	
				}else{
					noDataTV.setVisibility(View.VISIBLE);
					siteList.clear();
					siteAdapter.refresh(siteList);
				}
				progressView.hide();
				abPullListView.stopLoadMore();
			}
		};
				
		// urlList holds every request URL plus an empty entry for each filter broadcast. A reload
		// runs when the last two entries differ (for example a URL followed by "" after a filter
		// change) or when at most one entry exists.
		if(urlList.size()>1){
			if(!urlList.get(urlList.size()-1).equals(urlList.get(urlList.size()-2))){
				noDataTV.setVisibility(View.GONE);
				progressView.show();
				mAbTaskQueue.execute(item4);
			}
		} else if (urlList != null && urlList.size() <= 1) {
			noDataTV.setVisibility(View.GONE);
			progressView.show();
			mAbTaskQueue.execute(item4);
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the three registerReceiver calls in init.
		unregisterReceiver(areaReceiver);
		unregisterReceiver(sortReceiver);
		unregisterReceiver(siteTypeReceiver);
	}
	
	private void init(){
		
		noDataTV = (TextView) findViewById(R.id.search_list_noDataId);
		progressView = (ProgressView) findViewById(R.id.search_progressId);
		backRL = (RelativeLayout) findViewById(R.id.search_list_back_relativeLayoutId);
		abPullListView = (AbPullListView) findViewById(R.id.search_list_mListViewId);
		areaRL = (RelativeLayout) findViewById(R.id.search_list_area_relativeLayoutId);
		paixuRL = (RelativeLayout) findViewById(R.id.search_list_paixu_relativeLayoutId);
		typeRL = (RelativeLayout) findViewById(R.id.search_list_type_relativeLayoutId);
		
		// Obtains the queue through getInstance rather than constructing one; every task item in
		// this class runs through it.
		mAbTaskQueue = AbTaskQueue.getInstance();
		mapUtils = new MapUtils(this);
		
		urlList = new ArrayList<String>();
		
		// Stub, empty-URI and failure cases all show the same default drawable, with memory and
		// disk caching on.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_s)
		.showImageForEmptyUri(R.drawable.default_s)
		.showImageOnFail(R.drawable.default_s)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.displayer(new RoundedBitmapDisplayer(1))
		.build();
		
		myApp = (MyApplication)this.getApplication();
		cityId = myApp.getSiteCityId();
		
		// The search screen passes activityString, renshuString and name; a missing activityString
		// becomes "".
		Bundle bundle = this.getIntent().getExtras();
		activityString = bundle.getString("activityString");
		if(activityString==null){
			activityString = "";
		}
		numberBegin = bundle.getString("renshuString");
		numberEnd = bundle.getString("renshuString");
		name = bundle.getString("name");
		
		//注册一个广播接收者
		areaReceiver = new AreaReceiver();
		IntentFilter areaFilter = new IntentFilter();
		areaFilter.addAction("com.landetra.action.SITE_AREA_ACTION");
		registerReceiver(areaReceiver,areaFilter);
		
		//注册排序的广播接收者
		sortReceiver = new SortReceiver();
		IntentFilter sortFilter = new IntentFilter();
		sortFilter.addAction("com.landetra.action.SITE_SORT_ACTION");
		registerReceiver(sortReceiver, sortFilter);
		
		//场地类型的广播接收者
		siteTypeReceiver = new SiteTypeReceiver();
		IntentFilter siteTypeFilter = new IntentFilter();
		siteTypeFilter.addAction("com.landetra.action.SITE_TYPE_ACTION");
		registerReceiver(siteTypeReceiver, siteTypeFilter);
	}
	
	
	
	/**
	 * 模拟场地列表数据
	 * **/
	private List<Site> getSiteList(){
		
		// Returns six fixed sample sites, all with id "123"; the fetch path uses the static
		// overload instead.
		String name[] = {"维京国际大酒店","七天酒店","成都大酒店","喜来登大酒店","凤飞飞酒店","紫园国际大酒店"};
		String lowestPrice[] = {"1200","1300","1400","1500","1600","1700"};
		int stars[] = {5,4,3,3,4,5};
		String numberOfPeople[] = {"300人","400人","500人","600人","700人","800人"};
		
		List<Site> list = new ArrayList<Site>();
		for(int i=0;i<6;i++){
			Site site = new Site("123",name[i],lowestPrice[i],stars[i],numberOfPeople[i]);
			list.add(site);
		}
		return list;
		
	}
	
	/**
	 * Toast的弹出输出
	 * @param msg
	 */
	private void showToast(final String msg) {
		// One Toast is reused, so a new message replaces the visible text instead of queueing
		// another toast.
		if (mToast == null) {
			mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(msg);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();

	}
	
	//activity切换界面效果  
	private void downToUp() {
	   overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
	}
	
	//解析json
	@SuppressWarnings("unchecked")
	public static List<Site> getSiteList(String json) {
		
		List<Site> siteList = null;
		// The response is nested: the outer map's "content" is itself JSON, whose "page" is JSON,
		// whose "content" is a JSON array of venues.
		Map<String, Object> map = JacksonTools.jsonToMap(json, true);
		Boolean executed = (Boolean) map.get("executed");
		if (executed) {
			String mapJson = (String) map.get("content");
			map = JacksonTools.jsonToMap(mapJson, true);

			Boolean success = (Boolean) map.get("success");
			Boolean executed1 = (Boolean) map.get("executed");
			// Both the inner "success" and "executed" must be true; otherwise the method falls
			// through and returns null.
			if (success && executed1) {
				String contentJson = (String) map.get("page");
				if (contentJson != null) {
					map = JacksonTools.jsonToMap(contentJson, true);
					contentJson = (String) map.get("content");
					if (contentJson != null) {
						List<Map<String, Object>> list = JacksonTools.jsonToListMap(contentJson);
						if (list != null) {
							siteList = new ArrayList<Site>();
							for (int i = 0; i < list.size(); i++) {
								Site s = new Site();
								s.setId((Integer) list.get(i).get("id"));
								s.setImgUrl((String) list.get(i).get("phoneImgUrl"));
								// The display name joins two fields, for example name "A" and
								// productName "B" give "A(B)".
								s.setName(list.get(i).get("name")+"("+list.get(i).get("productName")+")");
								s.setStars((Integer) list.get(i).get("starLevel"));
								s.setNumberOfPeople((String) list.get(i).get("venueMaxiMum"));
								s.setLowestPrice((String) list.get(i).get(
										"memeberPriceShow"));
								siteList.add(s);
							}
							// An array with no items returns an empty list, not null; every other
							// missing level returns null.
							return siteList;
						}
					}
				}
			}
		} else {
			System.out.println("没有查询到满足条件的数据！");
		}
		return siteList;
	}
	
	private List<Site> getSearchSite(int page,int cityId,String weight,String numberBegin,String numberEnd,String name,int areaId,int poiId,boolean sortAscArea,boolean sortDescArea,boolean sortAscMoney,boolean sortDescMoney,Long categoryId,String venueType,int starLevelBegin,int starLevelEnd){
		
		try {
			
			// Unset filters become empty parameters: cityId, areaId or poiId of 0, star bounds of
			// -1, a null categoryId, weight "BUXIAN", and false sort flags all send "". A true
			// flag sends "true"; only name is URL-encoded.
			String url = this.getResources().getString(R.string.address_ip_test)+"/gateway/venuenewsearch?pageable.page="+page+"&pageable.size="+size+"&cityId="+(cityId==0?"":cityId)+"&weight="+("BUXIAN".equals(weight)?"":weight)+"&numberBegin="+numberBegin+"&numberEnd="+numberEnd+"&name="+URLEncoder.encode(name==null?"":name, "UTF-8")+"&districtId="+(areaId==0?"":areaId)+"&poi="+(poiId==0?"":poiId)+"&sortAscArea="+(sortAscArea?sortAscArea:"")+"&sortDescArea="+(sortDescArea?sortDescArea:"")+"&sortAscMoney="+(sortAscMoney?sortAscMoney:"")+"&sortDescMoney="+(sortDescMoney?sortDescMoney:"")+"&categorys="+(categoryId==null?"":categoryId)+"&venueType="+venueType+"&starLevelBegin="+(starLevelBegin==-1?"":starLevelBegin)+"&starLevelEnd="+(starLevelEnd==-1?"":starLevelEnd);
			
			Log.v("fzurl","----"+url);
			
			// Records every request, including pages from load-more, for the comparison in
			// onRestart.
			urlList.add(url);
			
			String json = "";
			
			json = HttpUtils.getJsonContent(url);
			
			// An empty response is logged as a timeout and falls through to return null.
			if(!json.equals("")){
				//解析json
				List<Site> siteList = getSiteList(json);
				if(siteList!=null&&siteList.size()>0){
					System.out.println(siteList);
				}else{
					System.out.println("没数据！");
				}
				return siteList;
			}else{
				System.out.println("链接超时！");
			}
			
		} catch (Exception e) {
		}
		// Any exception during building, fetching or parsing also ends here with null, which the
		// task items treat as no data.
		return null;
		
	}
	
	/**
	 * 区域的广播接收者
	 * 
	 */
	private class AreaReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			String area = arg1.getStringExtra("area");
			// At most one of areaId and poiId is non-zero: the "区域" choice fills areaId, and any
			// other choice except "不限" puts the same "areaId" extra into poiId.
			if("不限".equals(area)){
				areaId = 0;
				poiId = 0;
			}else if("区域".equals(area)){
				areaId = arg1.getIntExtra("areaId", 0);
				poiId = 0;
			}else{
				poiId = arg1.getIntExtra("areaId", 0);
				areaId = 0;
			}
			
			Log.v("asc",area+"---"+areaId+"----+"+poiId);
			// The empty marker makes the last urlList entry differ from the previous URL, so
			// onRestart reloads.
			urlList.add("");
			
		}
		
	}
	
	/**
	 * 排序的广播接收者 
	 * 
	 */
	private class SortReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			
			String sortName = arg1.getStringExtra("sortName");
			// Each known option leaves exactly one sort flag true, or none for "不限"; an unknown
			// name leaves the flags unchanged but still marks a change.
			if("不限".equals(sortName)){
				sortAscArea = false;
				sortDescArea = false;
				sortAscMoney = false;
				sortDescMoney = false;
				
			}else if("面积从低到高".equals(sortName)){
				sortAscArea = true;
				sortDescArea = false;
				sortAscMoney = false;
				sortDescMoney = false;
			}else if("面积从高到低".equals(sortName)){
				sortAscArea = false;
				sortDescArea = true;
				sortAscMoney = false;
				sortDescMoney = false;
			}else if("价格从低到高".equals(sortName)){
				sortAscArea = false;
				sortDescArea = false;
				sortAscMoney = true;
				sortDescMoney = false;
			}else if("价格从高到低".equals(sortName)){
				sortAscArea = false;
				sortDescArea = false;
				sortAscMoney = false;
				sortDescMoney = true;
			}
			urlList.add("");
		}
	}
	
	/**
	 * 场地的广播接收者
	 * 
	 */
	private class SiteTypeReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			
			String siteTypeItem = arg1.getStringExtra("siteTypeItem");
			String siteTypeDetailItem = arg1.getStringExtra("siteTypeDetailItem");
			
			Log.v("zszszs", "siteTypeItem="+siteTypeItem+"----siteTypeDetailItem="+siteTypeDetailItem);

			// All type filters are reset first, so only the branch taken below sets a value.
			categoryId = null;
			venueType = "";
			starLevelBegin = -1;
			starLevelEnd = -1;
			if("不限".equals(siteTypeItem)){
				categoryId = null;
				venueType = "";
				starLevelBegin = -1;
				starLevelEnd = -1;
			}else if("全部".equals(siteTypeDetailItem)){
				// "全部" filters by the whole type group through venueType, using the id that
				// MapUtils returns for the group name.
				venueType = mapUtils.getAllTypeId(siteTypeItem);
			}else{
				// The star grades map to fixed starLevel bounds, for example "五星级" gives 45 to 50;
				// any other detail item is looked up as a category id instead.
				if("五星级".equals(siteTypeDetailItem)){
					starLevelBegin = 45;
					starLevelEnd = 50;
				}else if("四星级".equals(siteTypeDetailItem)){
					starLevelBegin = 35;
					starLevelEnd = 40;
				}else if("三星级".equals(siteTypeDetailItem)){
					starLevelBegin = 25;
					starLevelEnd = 30;
				}else if("经济型".equals(siteTypeDetailItem)){
					starLevelBegin = 0;
					starLevelEnd = 20;
				}else{
					categoryId = mapUtils.getSiteTypeId(siteTypeDetailItem);
				}
				
			}
			
			Log.v("zs", "siteTypeItem="+siteTypeItem+"----siteTypeDetailItem="+siteTypeDetailItem+"starLevelBegin="+starLevelBegin+"---starLevelEnd="+starLevelEnd+"---venueType="+venueType);
			// Marks a filter change for onRestart, as the other two receivers do.
			urlList.add("");
		}
	}
}
