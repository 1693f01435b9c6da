/*
 * Shows a paged list of packages fetched from the gateway's combonewsearch endpoint, with a search
 * box, a city picker and four drop-down panels for position, type, screening and sort. The current
 * filter choices live in fields; each selection updates those fields and calls executeItem, which
 * queues an AbTaskItem whose get() fetches page 0 and whose update() puts the rows into
 * taocanAdapter. Pull-to-refresh reloads page 0 and load-more raises page and appends. A city
 * change arrives as a broadcast that only updates cityId; the list is reloaded when the activity
 * restarts. Position choices for a city are fetched once through item3 and kept in the application
 * object, keyed by city id.
 */
package com.landetra.taohuichang;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListener;
import com.ab.task.AbTaskQueue;
import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.landetra.taohuichang.adapter.TaocanAdapter;
import com.landetra.taohuichang.httpUtils.HttpUtils;
import com.landetra.taohuichang.jacksonUtils.JacksonTools;
import com.landetra.taohuichang.model.JingXuanSite;
import com.landetra.taohuichang.model.Poi;
import com.landetra.taohuichang.utils.MapUtils;
import com.landetra.taohuichang.utils.StringUtils;
import com.landetra.taohuichang.view.ProgressView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 套餐首页Activity
 */
public class TaoCanActivity extends FragmentActivity implements View.OnClickListener, TaocanScreeningFragment.Callbacks,
		TaocanScreeningDetailFragment.Callbacks, TaocanAreaFragment.Callbacks, TaocanAreaDetailFragment.Callbacks {
	private TextView cityTV, noDataTV;
	private RelativeLayout searchRL, cityRL, positionRL, typeRL, screeningRL, sortRL;
	private LinearLayout sortLL, screeningLL, typeLL, positionLL;
	private FrameLayout screeningDetailFL;
	private GridView typeGV;
	private ListView sortListView;
	private ViewStub typeViewStub, positionViewStub, screeningViewStub, sortViewStub;
	private AbPullListView abPullListView;
	private TaocanAdapter taocanAdapter;
	private EditText searchET;
	private List<JingXuanSite> taocanList;
	private SortAdapter sortAdapter;
	private List<String> sortList;
	private DisplayImageOptions options;
	private List<String> urlList;
	private MapUtils mapUtils;
	private List<String> typeList;
	private TypeAdapter typeAdapter;
	/**
	 * Result of the last regionpoisearch parse, keyed by category label such as 不限 or 区域; it is
	 * written by item3 and then copied into the application cache for cityId.
	 */
	private Map<String, Object> positionMap = null;
	/**
	 * Shared queue that every AbTaskItem here goes through: the first load, refresh, load-more,
	 * the position fetch and each filter reload.
	 */
	private AbTaskQueue mAbTaskQueue = null;
	private Toast mToast = null;
	View view;
	private FragmentManager fm;
	private FragmentTransaction ft;
	/**
	 * The screening category and area category picked in the first-level fragments; the detail
	 * callbacks read them to decide which filter field a detail choice sets.
	 */
	private String screeningItem = null;
	private String screeningDetailItem = null;
	private String areaItem = null;
	private String areaDetailItem = null;
	private ProgressView progressView;
	/**
	 * Zero-based page index sent as pageable.page; every full reload sets it back to 0 and
	 * load-more adds one before fetching.
	 */
	private int page = 0;
	/**
	 * Page size sent as pageable.size, so page 2 asks the server for rows 20 to 29.
	 */
	private int size = 10;
	/**
	 * City sent with every search and used as the cache key for position data; it keeps this
	 * default until a city broadcast sets another id.
	 */
	private int cityId = 394;
	/**
	 * Type filter; getSiteByUrl sends it empty while it is still this starting literal, otherwise
	 * it sends the value MapUtils returned for the chosen type.
	 */
	private String theme = "BUXIAN";
	/**
	 * District and POI filters; a value of 0 is sent as an empty parameter, and
	 * onAreaDetailItemSelected keeps at most one of the two non-zero.
	 */
	private int districtId;
	private int poiId = 0;
	/**
	 * Activity-duration filter; 0 means none, any other value goes into the URL in double form, so
	 * 2 is sent as 2.0.
	 */
	private double duration;
	private String detailType = "";
	private String name = "";
	/**
	 * Sort flags; getSortBoolean leaves at most one of them true, and each true flag is sent as
	 * the text true while false ones are sent empty.
	 */
	private boolean sortAscMoney = false;
	private boolean sortDescMoney = false;
	private boolean sortAscPrice = false;
	private boolean sortDescPrice = false;
	private boolean sortAscNumber = false;
	private boolean sortDescNumber = false;
	private TaoCanCityReceiver tcCityReceiver;
	/**
	 * Rows returned by the last fetch, handed from a task's get() to its update(); update() copies
	 * them into taocanList and then clears this list.
	 */
	private List<JingXuanSite> newTaocanList;
	private MyApplication myApp;

	/**
	 * Builds the views, wires the click listeners, attaches the list adapter and prepares item3.
	 * init must run first because it finds the views and builds the image options that
	 * TaocanAdapter gets here. A row tap stores the package id in the application object and opens
	 * TaocanDetailActivity with a bare intent, so the id reaches that screen through the
	 * application object, not through intent extras.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taocan);
		init();
		setOnClickListener();
		taocanList = new ArrayList<JingXuanSite>();
		taocanAdapter = new TaocanAdapter(this, taocanList, options);
		abPullListView.setAdapter(taocanAdapter);
		abPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				JingXuanSite jingxuanSite = (JingXuanSite) abPullListView.getAdapter().getItem(position);
				myApp.setTaocanId(jingxuanSite.getId());
				Intent intent = new Intent(TaoCanActivity.this, TaocanDetailActivity.class);
				startActivity(intent);
			}
		});
		

		// Task that fetches the position categories for the current cityId. onClick queues it only
		// when the application cache has no entry for that city. When the parse succeeds, get()
		// stores the map in myApp under cityId, so later opens of the position panel for the same
		// city skip the network.
		item3 = new AbTaskItem();
		item3.listener = new AbTaskListener() {
			@Override
			public void get() {
				try {
					String url = getResources().getString(R.string.address_ip_test) + "/gateway/regionpoisearch?id="
							+ cityId;
					String json = HttpUtils.getJsonContent(url);
					if (!json.equals("")) {
						positionMap = getMap(json);
						if (positionMap != null) {
							System.out.println(positionMap.get("不限"));
							System.out.println(positionMap.get("区域"));
							System.out.println(positionMap.get("热门商圈"));
							System.out.println(positionMap.get("地铁沿线"));
							System.out.println(positionMap.get("机场/车站"));
							System.out.println(positionMap.get("大学周边"));
							System.out.println(positionMap.get("景点/景区"));
							myApp.putMap(cityId, positionMap);
						} else {
							System.out.println("没数据！");
						}
					} else {
						System.out.println("链接超时！");// 客户端没得到数据
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void update() {
				if (positionMap != null) {
					positionMap.size();
				}
			}
		};
	}

	/**
	 * Creates the first-load and load-more tasks and queues the first load. This runs on every
	 * start, including after onRestart, which has already queued executeItem, so a returning user
	 * gets two page-0 loads in the queue. The pull listener is set again each time so that it
	 * points at the newly built tasks.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// 默认套餐
		AbTaskItem item1 = new AbTaskItem();
		item1.listener = new AbTaskListener() {
			@Override
			public void get() {
				page = 0;
				newTaocanList = getSiteByUrl(page, cityId, districtId, poiId, theme, duration, detailType, name,
						sortAscMoney, sortDescMoney, sortAscPrice, sortDescPrice, sortAscNumber, sortDescNumber);
			}

			// Replaces the list only when rows came back; on null or empty it keeps the old rows
			// and shows the no-data text. Unlike executeItem it does not clear the list.
			@Override
			public void update() {
				if (newTaocanList != null && newTaocanList.size() > 0) {
					taocanList.clear();
					taocanList.addAll(newTaocanList);
					taocanAdapter.refresh(taocanList);
					newTaocanList.clear();
				} else {
					noDataTV.setVisibility(View.VISIBLE);
				}
				progressView.hide();
				abPullListView.stopRefresh();
			}
		};

		noDataTV.setVisibility(View.GONE);
		progressView.show();
		mAbTaskQueue.execute(item1);

		// 加载更多套餐
		AbTaskItem item2 = new AbTaskItem();
		item2.listener = new AbTaskListener() {
			@Override
			public void get() {
				// The page index rises before the fetch, so the first load-more asks for page 1
				// after a reload has set it to 0.
				page++;
				newTaocanList = getSiteByUrl(page, cityId, districtId, poiId, theme, duration, detailType, name,
						sortAscMoney, sortDescMoney, sortAscPrice, sortDescPrice, sortAscNumber, sortDescNumber);
			}

			@Override
			public void update() {
				// An empty or failed page only stops the footer spinner and leaves the rows as
				// they were.
				if (newTaocanList != null && newTaocanList.size() > 0) {
					taocanList.addAll(newTaocanList);
					taocanAdapter.refresh(taocanList);
					newTaocanList.clear();
				}
				abPullListView.stopLoadMore();
			}
		};
		abPullListView.setAbOnListViewListener(new AbOnListViewListener() {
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

	@Override
	protected void onRestart() {
		super.onRestart();
		executeItem();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in init, so the receiver stays registered for the whole life
		// of the activity.
		unregisterReceiver(tcCityReceiver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A text search clears every other filter and the sort, so results depend only on the name
		// and the city. theme becomes an empty string here, not the starting literal, and goes
		// into the URL as an empty parameter either way.
		case R.id.taocan_search_relativeLayoutId:// 搜索框
			name = searchET.getText().toString() != null ? searchET.getText().toString() : "";
			page = 0;
			districtId = 0;
			poiId = 0;
			theme = "";
			duration = 0;
			detailType = "";
			sortAscMoney = false;
			sortDescMoney = false;
			sortAscPrice = false;
			sortDescPrice = false;
			sortAscNumber = false;
			sortDescNumber = false;
			executeItem();
			break;
		case R.id.taocan_city_relativeLayoutId:// 城市
			Intent intent = new Intent(this, CityActivity.class);
			intent.putExtra("china_city", "TaocanActivity");
			startActivity(intent);
			downToUp();
			break;
		// The stub is inflated only once; after that, only the panel visibility toggles. The
		// position data is fetched only when the application cache has no entry for this cityId.
		case R.id.taocan_position_relativeLayoutId:// 位置
			changePositionSate();
			if (positionViewStub == null) {
				positionViewStub = (ViewStub) findViewById(R.id.taocan_position_viewStubId);
				positionViewStub.inflate();
			}

			if (!myApp.getMap().containsKey(cityId)) {
				mAbTaskQueue.execute(item3);
			}
			break;
		// The type grid is built once from MapUtils' type labels; the item listener is attached
		// again on every open, which has the same effect. A tap highlights the cell, closes the
		// panel, maps the label to a theme value and reloads page 0.
		case R.id.taocan_type_relativeLayoutId:// 类型
			changeTypeSate();
			if (typeViewStub == null) {
				typeViewStub = (ViewStub) findViewById(R.id.taocan_type_viewStubId);
				view = typeViewStub.inflate();
				typeGV = (GridView) view.findViewById(R.id.taocan_type_gridViewId);
				typeList = getTypeList();
				typeAdapter = new TypeAdapter(typeList);
				typeGV.setAdapter(typeAdapter);
				typeGV.setSelector(new ColorDrawable(Color.TRANSPARENT));
			}
			typeGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					typeAdapter.setSelectItem(position);
					typeAdapter.notifyDataSetInvalidated();
					typeLL.setVisibility(View.GONE);
					theme = mapUtils.getTaocanHuodongTypeValue((String) typeAdapter.getItem(position));
					executeItem();
				}
			});
			break;
		case R.id.taocan_screening_relativeLayoutId:// 筛选
			changeScreeningSate();
			if (screeningViewStub == null) {
				screeningViewStub = (ViewStub) findViewById(R.id.taocan_screening_viewStubId);
				screeningViewStub.inflate();
			}
			break;
		// The sort list is built once from getSortList; a tap highlights the row, closes the
		// panel, sets the sort flags from the row's label and reloads page 0.
		case R.id.taocan_sort_relativeLayoutId:// 排序
			changeSortSate();
			if (sortViewStub == null) {
				sortViewStub = (ViewStub) findViewById(R.id.taocan_sort_viewStubId);
				view = sortViewStub.inflate();
				sortListView = (ListView) view.findViewById(R.id.taocan_sort_listViewId);
				sortList = getSortList();
				sortAdapter = new SortAdapter(sortList);
				sortListView.setAdapter(sortAdapter);
			}
			sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					sortAdapter.setSelectItem(position);
					sortAdapter.notifyDataSetInvalidated();
					sortLL.setVisibility(View.GONE);
					getSortBoolean((String) sortAdapter.getItem(position));
					executeItem();
				}
			});
			break;
		// Tapping a panel's own area outside its content closes that panel.
		case R.id.taocan_position_linearLayoutId:// 位置
			positionLL.setVisibility(View.GONE);
			break;
		case R.id.taocan_type_linearLayoutId:// 类型
			typeLL.setVisibility(View.GONE);
			break;
		case R.id.taocan_screening_linearLayoutId:// 筛选
			screeningLL.setVisibility(View.GONE);
			break;
		case R.id.taocan_sort_linearLayoutId:// 排序
			sortLL.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Finds all views, builds the shared image options, gets the task queue and application
	 * object, registers the city broadcast receiver and turns on both pull-to-refresh and
	 * load-more on the list.
	 */
	private void init() {
		noDataTV = (TextView) findViewById(R.id.taocan_noDataId);
		progressView = (ProgressView) findViewById(R.id.taocan_progressId);
		// Placeholder images for loading, empty URIs and failures, with memory and disk caching,
		// passed to TaocanAdapter for every row image.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_s)// 加载时
																						// 显示默认图片
				.showImageForEmptyUri(R.drawable.default_s)// 没有图片时
				.showImageOnFail(R.drawable.default_s).cacheInMemory(true).cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(1)).build();
		urlList = new ArrayList<String>();

		searchET = (EditText) findViewById(R.id.taocan_search_editTextId);
		searchRL = (RelativeLayout) findViewById(R.id.taocan_search_relativeLayoutId);
		cityRL = (RelativeLayout) findViewById(R.id.taocan_city_relativeLayoutId);
		cityTV = (TextView) findViewById(R.id.taocan_city_textViewId);

		positionRL = (RelativeLayout) findViewById(R.id.taocan_position_relativeLayoutId);
		typeRL = (RelativeLayout) findViewById(R.id.taocan_type_relativeLayoutId);
		screeningRL = (RelativeLayout) findViewById(R.id.taocan_screening_relativeLayoutId);
		sortRL = (RelativeLayout) findViewById(R.id.taocan_sort_relativeLayoutId);

		sortLL = (LinearLayout) findViewById(R.id.taocan_sort_linearLayoutId);
		screeningLL = (LinearLayout) findViewById(R.id.taocan_screening_linearLayoutId);
		typeLL = (LinearLayout) findViewById(R.id.taocan_type_linearLayoutId);
		positionLL = (LinearLayout) findViewById(R.id.taocan_position_linearLayoutId);
		screeningDetailFL = (FrameLayout) findViewById(R.id.taocan_screening_container_frameLayoutId);
		abPullListView = (AbPullListView) findViewById(R.id.taocan_mListViewId);

		mapUtils = new MapUtils(this);
		mAbTaskQueue = AbTaskQueue.getInstance();
		myApp = (MyApplication) getApplication();
		// 注册一个接受发过来的广播receiver
		tcCityReceiver = new TaoCanCityReceiver();
		IntentFilter cityFilter = new IntentFilter();
		cityFilter.addAction("com.landetra.action.TAOCAN_CITY_ACTION");
		registerReceiver(tcCityReceiver, cityFilter);

		abPullListView.setPullRefreshEnable(true);
		abPullListView.setPullLoadEnable(true);
		abPullListView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		abPullListView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
	}

	private void setOnClickListener() {
		searchRL.setOnClickListener(this);
		cityRL.setOnClickListener(this);
		positionRL.setOnClickListener(this);
		typeRL.setOnClickListener(this);
		screeningRL.setOnClickListener(this);
		sortRL.setOnClickListener(this);

		positionLL.setOnClickListener(this);
		typeLL.setOnClickListener(this);
		screeningLL.setOnClickListener(this);
		sortLL.setOnClickListener(this);

		progressView.setOnClickListener(this);
	}

	/**
	 * Reuses one Toast, so a new message replaces the text of the one already showing instead of
	 * stacking another toast.
	 */
	private void showToast(String msg) {
		if (mToast == null) {
			mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(msg);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}

	private void downToUp() {
		// Applies the slide-up transition to the activity just started; it must be called right
		// after startActivity.
		overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
	}

	/**
	 * 排序
	 */
	private List<String> getSortList() {
		// The labels must match the strings that getSortBoolean compares, because a tapped label
		// is mapped back to the sort flags by exact text.
		List<String> list = new ArrayList<String>();
		list.add("不限");
		list.add("价格从低到高");
		list.add("价格从高到低");
		list.add("人均从低到高");
		list.add("人均从高到低");
		list.add("人数从低到高");
		list.add("人数从高到低");
		return list;
	}

	/**
	 * 类型
	 */
	private List<String> getTypeList() {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < mapUtils.getTaocanHuodongTypeString().length; i++) {
			list.add(mapUtils.getTaocanHuodongTypeString()[i]);
		}
		return list;
	}

	/**
	 * Toggles the position panel and hides the other three, so at most one of the four panels is
	 * visible after any of these state methods runs. The type, screening and sort versions below
	 * follow the same pattern.
	 */
	private void changePositionSate() {
		if (positionLL.getVisibility() == View.VISIBLE) {
			positionLL.setVisibility(View.GONE);
			typeLL.setVisibility(View.GONE);
			screeningLL.setVisibility(View.GONE);
			sortLL.setVisibility(View.GONE);
		} else {
			positionLL.setVisibility(View.VISIBLE);
			typeLL.setVisibility(View.GONE);
			screeningLL.setVisibility(View.GONE);
			sortLL.setVisibility(View.GONE);
		}
	}

	private void changeTypeSate() {
		if (typeLL.getVisibility() == View.VISIBLE) {
			typeLL.setVisibility(View.GONE);
			positionLL.setVisibility(View.GONE);
			screeningLL.setVisibility(View.GONE);
			sortLL.setVisibility(View.GONE);
		} else {
			typeLL.setVisibility(View.VISIBLE);
			positionLL.setVisibility(View.GONE);
			screeningLL.setVisibility(View.GONE);
			sortLL.setVisibility(View.GONE);
		}
	}

	private void changeScreeningSate() {
		if (screeningLL.getVisibility() == View.VISIBLE) {
			screeningLL.setVisibility(View.GONE);
			positionLL.setVisibility(View.GONE);
			typeLL.setVisibility(View.GONE);
			sortLL.setVisibility(View.GONE);
		} else {
			screeningLL.setVisibility(View.VISIBLE);
			positionLL.setVisibility(View.GONE);
			typeLL.setVisibility(View.GONE);
			sortLL.setVisibility(View.GONE);
		}
	}

	private void changeSortSate() {
		if (sortLL.getVisibility() == View.VISIBLE) {
			sortLL.setVisibility(View.GONE);
			positionLL.setVisibility(View.GONE);
			typeLL.setVisibility(View.GONE);
			screeningLL.setVisibility(View.GONE);
		} else {
			sortLL.setVisibility(View.VISIBLE);
			positionLL.setVisibility(View.GONE);
			typeLL.setVisibility(View.GONE);
			screeningLL.setVisibility(View.GONE);
		}
	}

	/**
	 * Generic toggle between VISIBLE and GONE for a single view, with no effect on the other
	 * panels.
	 */
	private void changeSate(View view) {
		if (view.getVisibility() == View.VISIBLE) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds five JingXuanSite rows from parallel fixed arrays, pairing element i of each; every
	 * array must hold at least five entries, and all five rows share the same id string.
	 */
	private List<JingXuanSite> getPersonList() {
		List<JingXuanSite> list = new ArrayList<JingXuanSite>();
		String[] title = { "【家乐福海】 300人会议", "【嘉陵江】 150人会议", "【非诚勿扰】210人会议", "【解放碑】1000人会议", "【喜来登】400人会议" };
		String[] descript = {
				"男人赚钱后想和老婆离婚，男人赚不到钱老婆想和他离婚。",
				"女人攒私房钱是为了将来花在老公身上，男人攒私房钱是为了将来花在其他女人身上。",
				"男人最傻的时候是第一次穿西装上班的时候，女人最傻的时候是第一次穿吊带裙上街的时候。",
				"女人单位发了一千块钱，她会告诉男人发了一千块钱，告诉自己的朋友发了五百；男人单位发了一千块钱，他会告诉女人发了五百，告诉自己的朋友发了一千五。",
				"传说有一种食物，吃了能让人精神振奋，满身大汗！没错！这就是麻辣烫！" };
		String[] lowestPrice = { "3000", "4000", "5000", "6000", "7000" };
		String[] averagePrice = { "人均￥300", "人均￥400", "人均￥500", "人均￥600", "人均￥700" };
		for (int i = 0; i < 5; i++) {
			JingXuanSite jxSite = new JingXuanSite("123", title[i], descript[i], lowestPrice[i], averagePrice[i]);
			list.add(jxSite);
		}
		return list;
	}

	/**
	 * 筛选
	 */
	@Override
	public void onItemSelected(int position, int size, String item) {
		screeningItem = item;
		fm = getSupportFragmentManager();
		TaocanScreeningDetailFragment screeningDetailFragment = new TaocanScreeningDetailFragment();
		ft = fm.beginTransaction();
		ft.replace(R.id.taocan_screening_container_frameLayoutId, screeningDetailFragment, "screeningDetailFragment");
		Bundle b = new Bundle();
		b.putString("item", item);
		b.putInt("size", size);
		screeningDetailFragment.setArguments(b);
		ft.commit();
	}

	@Override
	public void onDetailItemSelected(int position, String item) {
		screeningDetailItem = item;
		screeningLL.setVisibility(View.GONE);
		if ("不限".equals(screeningItem)) {
			duration = 0;
			detailType = "";
		} else if ("活动天数".equals(screeningItem)) {
			duration = mapUtils.getDuration(screeningDetailItem);
		} else if ("套餐包含".equals(screeningItem)) {
			detailType = mapUtils.getTaocanBaohanString(screeningDetailItem);
		}
		executeItem();
	}

	/**
	 * 位置
	 */
	@Override
	public void onAreaItemSelected(int position, int size, String item) {
		areaItem = item;
		fm = getSupportFragmentManager();
		TaocanAreaDetailFragment adFragment = new TaocanAreaDetailFragment();
		ft = fm.beginTransaction();
		ft.replace(R.id.taocan_area_container_frameLayoutId, adFragment, "adFragment");
		Bundle b = new Bundle();
		b.putString("item", item);
		b.putInt("size", size);
		adFragment.setArguments(b);
		ft.commit();
	}

	@Override
	public void onAreaDetailItemSelected(int position, String item, int id) {
		positionLL.setVisibility(View.GONE);
		areaDetailItem = item;
		if ("区域".equals(areaItem)) {
			districtId = id;
			poiId = 0;
		} else {
			poiId = id;
			districtId = 0;
		}
		System.out.println("districtId=" + districtId+"---poiId="+poiId);
		executeItem();
	}

	AbTaskItem item3;

	/**
	 * Hides the no-data text, shows the progress view and queues the item. urlList is appended
	 * inside getSiteByUrl, so it holds the previous requests' URLs and not this one. With two or
	 * more entries, the last two are compared by reference before queuing.
	 */
	private void executeUrl(AbTaskItem item) {
		if (urlList.size() > 1) {
			if (urlList.get(urlList.size() - 1) != urlList.get(urlList.size() - 2)) {
				noDataTV.setVisibility(View.GONE);
				progressView.show();
				mAbTaskQueue.execute(item);
			}
		} else if (urlList == null || urlList.size() <= 1) {
			noDataTV.setVisibility(View.GONE);
			progressView.show();
			mAbTaskQueue.execute(item);
		}
	}

	/**
	 * 排序适配器
	 */
	private class SortAdapter extends BaseAdapter {
		private int selectItem = -1;
		private LayoutInflater mLayoutInflater;
		private List<String> sortList;

		public SortAdapter(List<String> sortList) {
			this.sortList = sortList;
			TaoCanActivity.this.getLayoutInflater();
			mLayoutInflater = LayoutInflater.from(TaoCanActivity.this);
		}

		@Override
		public int getCount() {
			return sortList.size() > 0 ? sortList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return sortList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView and its ViewHolder when there is one and rebuilds the colours on
		 * every call, so a recycled row never keeps another row's highlight.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View itemView = convertView;
			ViewHolder viewHolder;

			if (itemView == null) {
				itemView = mLayoutInflater.inflate(R.layout.taocan_sort_list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.sortTV = (TextView) itemView.findViewById(R.id.taocan_sort_list_item_textViewId);
				itemView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) itemView.getTag();
			}

			if (sortList != null) {
				viewHolder.sortTV.setText(StringUtils.valueOf(sortList.get(position)));
			}

			if (position == selectItem) {
				itemView.setBackgroundColor(Color.parseColor("#f4f4f8"));
				viewHolder.sortTV.setTextColor(Color.parseColor("#00aa85"));
			} else {
				itemView.setBackgroundColor(Color.WHITE);
				viewHolder.sortTV.setTextColor(Color.parseColor("#292929"));
			}

			return itemView;
		}

		public void setSelectItem(int selectItem) {
			this.selectItem = selectItem;
		}

		public final class ViewHolder {
			public TextView sortTV;
		}
	}

	/**
	 * 类型适配器
	 */
	private class TypeAdapter extends BaseAdapter {
		private int selectItem = -1;
		private LayoutInflater mLayoutInflater;
		private List<String> typeList;

		public TypeAdapter(List<String> typeList) {
			this.typeList = typeList;
			TaoCanActivity.this.getLayoutInflater();
			mLayoutInflater = LayoutInflater.from(TaoCanActivity.this);
		}

		@Override
		public int getCount() {
			return typeList.size() > 0 ? typeList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return typeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View itemView = convertView;
			ViewHolder viewHolder;

			if (itemView == null) {
				itemView = mLayoutInflater.inflate(R.layout.taocan_type_gridview_item, null);
				viewHolder = new ViewHolder();
				viewHolder.typeTV = (TextView) itemView.findViewById(R.id.taocan_type_gridview_item_textViewId);
				itemView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) itemView.getTag();
			}

			if (typeList != null) {
				viewHolder.typeTV.setText(StringUtils.valueOf(typeList.get(position)));
			}

			if (position == selectItem) {
				itemView.setBackgroundColor(Color.parseColor("#00aa85"));
				viewHolder.typeTV.setTextColor(Color.parseColor("#ffffff"));
			} else {
				itemView.setBackgroundColor(Color.WHITE);
				viewHolder.typeTV.setTextColor(Color.parseColor("#292929"));
			}

			return itemView;
		}

		public void setSelectItem(int selectItem) {
			this.selectItem = selectItem;
		}

		public final class ViewHolder {
			public TextView typeTV;
		}
	}

	/**
	 * 获取位置
	 */
	public static Map<String, Object> getMap(String json) {
		Map<String, Object> positionMap = new HashMap<String, Object>();
		List<Poi> buxianList = new ArrayList<Poi>();
		List<Poi> areaList = new ArrayList<Poi>();
		List<Poi> universityList = new ArrayList<Poi>();
		List<Poi> fjList = new ArrayList<Poi>();
		List<Poi> subwayList = new ArrayList<Poi>();
		List<Poi> sqList = new ArrayList<Poi>();
		List<Poi> airportList = new ArrayList<Poi>();

		Map<String, Object> map = JacksonTools.jsonToMap(json, true);
		Boolean executed = (Boolean) map.get("executed");
		if (executed) {
			// content
			Map<String, Object> map1 = JacksonTools.jsonToMap((String) map.get("content"), true);
			Boolean success1 = (Boolean) map1.get("success");
			Boolean executed1 = (Boolean) map1.get("executed");
			if (success1 && executed1) {
				Poi buxian = new Poi();
				buxian.setId(0);
				buxian.setName("不限");
				buxianList.add(buxian);
				positionMap.put("不限", buxianList);

				// 区域
				String regions = (String) map1.get("regions");
				// Each region becomes a Poi with its id and name under 区域; the key is added only
				// when the list has at least one entry.
				if (regions != null) {
					List<Map<String, Object>> list = JacksonTools.jsonToListMap(regions);
					if (list != null && list.size() > 0) {
						for (int i = 0; i < list.size(); i++) {
							Poi area = new Poi();
							area.setId((Integer) list.get(i).get("id"));
							area.setName((String) list.get(i).get("name"));
							areaList.add(area);
						}
						positionMap.put("区域", areaList);
					}
				}

				// POI
				String pois = (String) map1.get("pois");
				if (pois != null) {
					List<Map<String, Object>> list = JacksonTools.jsonToListMap(pois);
					if (list != null && list.size() > 0) {
						for (int i = 0; i < list.size(); i++) {
							String code = (String) list.get(i).get("code");
							if (code != null) {
								// COLLEGE, SCENIC, BUSINESS and TRAFFIC nest two spois levels deep
								// and collect only the innermost entries. For example, two groups
								// of three spois give six Poi entries under 大学周边.
								if ("COLLEGE".equals(code)) {
									List<Map<String, Object>> list2 = (List<Map<String, Object>>) list.get(i).get(
											"spois");
									if (list2 != null && list2.size() > 0) {
										for (int m = 0; m < list2.size(); m++) {
											List<Map<String, Object>> list3 = (List<Map<String, Object>>) list2.get(m).get(
													"spois");
											if (list3 != null && list3.size() > 0) {
												for (int n = 0; n < list3.size(); n++) {
													Poi university = new Poi();
													university.setId((Integer) list3.get(n).get("id"));
													university.setName((String) list3.get(n).get("name"));
													universityList.add(university);
												}
											}
										}
									}
									positionMap.put("大学周边", universityList);
								}

								if ("SCENIC".equals(code)) {
									List<Map<String, Object>> list2 = (List<Map<String, Object>>) list.get(i).get(
											"spois");
									if (list2 != null && list2.size() > 0) {
										for (int m = 0; m < list2.size(); m++) {
											List<Map<String, Object>> list3 = (List<Map<String, Object>>) list2.get(m).get(
													"spois");
											if (list3 != null && list3.size() > 0) {
												for (int n = 0; n < list3.size(); n++) {
													Poi fj = new Poi();
													fj.setId((Integer) list3.get(n).get("id"));
													fj.setName((String) list3.get(n).get("name"));
													fjList.add(fj);
												}
											}
										}
									}
									positionMap.put("景点/景区", fjList);
								}

								// SUBWAY entries sit one spois level deep, so each first-level
								// entry is itself a line Poi under 地铁沿线.
								if ("SUBWAY".equals(code)) {
									List<Map<String, Object>> list2 = (List<Map<String, Object>>) list.get(i).get(
											"spois");
									if (list2 != null && list2.size() > 0) {
										for (int m = 0; m < list2.size(); m++) {
											Poi subway = new Poi();
											subway.setId((Integer) list2.get(m).get("id"));
											subway.setName((String) list2.get(m).get("name"));
											subwayList.add(subway);
										}
									}
									positionMap.put("地铁沿线", subwayList);
								}

								if ("BUSINESS".equals(code)) {
									List<Map<String, Object>> list2 = (List<Map<String, Object>>) list.get(i).get(
											"spois");
									if (list2 != null && list2.size() > 0) {
										for (int m = 0; m < list2.size(); m++) {
											List<Map<String, Object>> list3 = (List<Map<String, Object>>) list2.get(m).get(
													"spois");
											if (list3 != null && list3.size() > 0) {
												for (int n = 0; n < list3.size(); n++) {
													Poi sq = new Poi();
													sq.setId((Integer) list3.get(n).get("id"));
													sq.setName((String) list3.get(n).get("name"));
													sqList.add(sq);
												}
											}
										}
									}
									positionMap.put("热门商圈", sqList);
								}

								if ("TRAFFIC".equals(code)) {
									List<Map<String, Object>> list2 = (List<Map<String, Object>>) list.get(i).get(
											"spois");
									if (list2 != null && list2.size() > 0) {
										for (int m = 0; m < list2.size(); m++) {
											List<Map<String, Object>> list3 = (List<Map<String, Object>>) list2.get(m).get(
													"spois");
											if (list3 != null && list3.size() > 0) {
												for (int n = 0; n < list3.size(); n++) {
													Poi airport = new Poi();
													airport.setId((Integer) list3.get(n).get("id"));
													airport.setName((String) list3.get(n).get("name"));
													airportList.add(airport);
												}
											}
										}
									}
									positionMap.put("机场/车站", airportList);
								}
							}
						}
					}
				}
				return positionMap;
			}
		} else {
			System.out.println("没有查询到满足条件的数据！");
		}
		return positionMap;
	}

	/**
	 * 精选站点列表
	 */
	public List<JingXuanSite> getJXSiteList(String json) {
		List<JingXuanSite> siteList = null;
		Map<String, Object> map = JacksonTools.jsonToMap(json, true);// map包括executed、content

		Boolean executed = (Boolean) map.get("executed");
		if (executed) {
			// content
			Map<String, Object> map1 = JacksonTools.jsonToMap((String) map.get("content"), true);// map1包括success、executed、page
			Boolean success1 = (Boolean) map1.get("success");
			Boolean executed1 = (Boolean) map1.get("executed");
			if (success1 && executed1) {
				String page = (String) map1.get("page");// 精选站点列表
				if (page != null) {
					Map<String, Object> map2 = JacksonTools.jsonToMap(page, true);
					System.out.println(map2);
					String content = (String) map2.get("content");
					if (content != null) {
						System.out.println(content);
						List<Map<String, Object>> list = JacksonTools.jsonToListMap(content);
						if (list != null) {
							siteList = new ArrayList<JingXuanSite>();
							for (int i = 0; i < list.size(); i++) {
								JingXuanSite jxSite = new JingXuanSite();
								jxSite.setId((Integer) list.get(i).get("id"));
								jxSite.setImgUrl((String) list.get(i).get("phoneImgUrl"));
								// Title is the district in brackets followed by the name, so
								// district D and name N give [D]N.
								jxSite.setTitle("[" + list.get(i).get("district") + "]" + list.get(i).get("name"));
								jxSite.setDescription((String) list.get(i).get("summary"));
								jxSite.setTheLowestPrice((String) list.get(i).get("memberSumPrice"));
								jxSite.setTheAveragePrice((String) list.get(i).get("memberPriceShow"));
								siteList.add(jxSite);
							}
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

	/**
	 * Builds the search URL from the given filters, records it in urlList, fetches it and parses
	 * it with getJXSiteList. Zero ids, zero duration and false flags become empty parameters, and
	 * the name is URL-encoded as UTF-8. For example, page 0, the default city and a
	 * descending-price sort give pageable.page=0&pageable.size=10&cityId=394 with
	 * sortDescMoney=true and the other parameters empty. It returns null on an empty response or
	 * any exception.
	 */
	private List<JingXuanSite> getSiteByUrl(int page, int cityId, int districtId, int poiId, String theme,
			double duration, String detailType, String name, boolean sortAscMoney, boolean sortDescMoney,
			boolean sortAscPrice, boolean sortDescPrice, boolean sortAscNumber, boolean sortDescNumber) {
		List<JingXuanSite> siteList = null;
		try {
			String url = getResources().getString(R.string.address_ip_test) + "/gateway/combonewsearch?pageable.page="
					+ page + "&pageable.size=" + size + "&cityId=" + (cityId != 0 ? cityId : "") + "&districtId="
					+ (districtId != 0 ? districtId : "") + "&poi=" + (poiId != 0 ? poiId : "") + "&theme="
					+ (theme == "BUXIAN" ? "" : theme) + "&duration=" + (duration != 0 ? duration : "") + "&detailType="
					+ (detailType == null ? "" : detailType) + "&name="
					+ URLEncoder.encode((name == null ? "" : name), "UTF-8") + "&sortAscMoney="
					+ (sortAscMoney ? sortAscMoney : "") + "&sortDescMoney=" + (sortDescMoney ? sortDescMoney : "")
					+ "&sortAscPrice=" + (sortAscPrice ? sortAscPrice : "") + "&sortDescPrice="
					+ (sortDescPrice ? sortDescPrice : "") + "&sortAscNumber=" + (sortAscNumber ? sortAscNumber : "")
					+ "&sortDescNumber=" + (sortDescNumber ? sortDescNumber : "");

			Log.v("lhurl", url);
			urlList.add(url);
			String json = HttpUtils.getJsonContent(url);
			if (!json.equals("")) {
				siteList = getJXSiteList(json);
				if (siteList != null && siteList.size() > 0) {
					System.out.println(siteList);
				} else {
					System.out.println("没数据！");
				}
			} else {
				System.out.println("链接超时！");// 客户端没得到数据
			}
		} catch (Exception e) {
		}
		return siteList;
	}

	/**
	 * Reloads page 0 with the current filter fields. Unlike the onStart load, an empty result also
	 * clears the shown list, so a filter with no matches leaves only the no-data text.
	 */
	private void executeItem() {
		AbTaskItem item = new AbTaskItem();
		item.listener = new AbTaskListener() {
			@Override
			public void get() {
				page = 0;
				newTaocanList = getSiteByUrl(page, cityId, districtId, poiId, theme, duration, detailType, name,
						sortAscMoney, sortDescMoney, sortAscPrice, sortDescPrice, sortAscNumber, sortDescNumber);
			}

			@Override
			public void update() {
				if (newTaocanList != null && newTaocanList.size() > 0) {
					taocanList.clear();
					taocanList.addAll(newTaocanList);
					taocanAdapter.refresh(taocanList);
					newTaocanList.clear();
				} else {
					noDataTV.setVisibility(View.VISIBLE);
					taocanList.clear();
					taocanAdapter.refresh(taocanList);
				}
				progressView.hide();
				abPullListView.stopRefresh();
			}
		};
		executeUrl(item);
	}

	/**
	 * 排序
	 */
	private void getSortBoolean(String s) {
		if ("不限".equals(s)) {
			sortAscMoney = false;
			sortDescMoney = false;
			sortAscPrice = false;
			sortDescPrice = false;
			sortAscNumber = false;
			sortDescNumber = false;
		} else if ("价格从低到高".equals(s)) {
			sortAscMoney = true;
			sortDescMoney = false;
			sortAscPrice = false;
			sortDescPrice = false;
			sortAscNumber = false;
			sortDescNumber = false;
		} else if ("价格从高到低".equals(s)) {
			sortAscMoney = false;
			sortDescMoney = true;
			sortAscPrice = false;
			sortDescPrice = false;
			sortAscNumber = false;
			sortDescNumber = false;
		} else if ("人均从低到高".equals(s)) {
			sortAscMoney = false;
			sortDescMoney = false;
			sortAscPrice = true;
			sortDescPrice = false;
			sortAscNumber = false;
			sortDescNumber = false;
		} else if ("人均从高到低".equals(s)) {
			sortAscMoney = false;
			sortDescMoney = false;
			sortAscPrice = false;
			sortDescPrice = true;
			sortAscNumber = false;
			sortDescNumber = false;
		} else if ("人数从低到高".equals(s)) {
			sortAscMoney = false;
			sortDescMoney = false;
			sortAscPrice = false;
			sortDescPrice = false;
			sortAscNumber = true;
			sortDescNumber = false;
		} else if ("人数从高到低".equals(s)) {
			sortAscMoney = false;
			sortDescMoney = false;
			sortAscPrice = false;
			sortDescPrice = false;
			sortAscNumber = false;
			sortDescNumber = true;
		}
	}

	/**
	 * 广播（切换城市）
	 */
	class TaoCanCityReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String cityName = intent.getStringExtra("city");
			// Falls back to 394, the same default as the field, when the broadcast has no id
			// extra.
			cityId = intent.getIntExtra("id", 394);
			myApp.setTaocanCityId(cityId);// 保存选择城市ID
			// Both branches set the same text, so the label always shows the received city name.
			if (cityName.equals(cityTV.getText().toString())) {
				cityTV.setText(cityName);
			} else {
				cityTV.setText(cityName);
			}
		}

	}
}
