/*
 * Shows a paged list of venue search results and the filter bar above it, with area, price, type
 * and sort/facility panels. initData copies the search request from the launching intent into
 * searchData, which holds the request parameters. getSearchData posts searchData to the server,
 * and mSearchHandler parses the returned rows into searchReturnData, which SearchAdapter displays.
 * Each filter panel writes its choice into searchData and, where a chip should show, into
 * selectData. The panel then restarts the search at page 0. setConditionsView rebuilds the
 * removable chip row from selectData. Pull-down on the list reloads page 0, and pull-up asks for
 * the next page until the server reports lastPage.
 */
package com.landetra.taohuichang.search.Control;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landetra.taohuichang.R;
import com.landetra.taohuichang.common.THCHttp.HttpClient;
import com.landetra.taohuichang.common.THCHttp.ResponseParser;
import com.landetra.taohuichang.common.application.FragmentAction;
import com.landetra.taohuichang.common.application.ThcApplication;
import com.landetra.taohuichang.common.application.UserInfo;
import com.landetra.taohuichang.common.base.BaseActivity;
import com.landetra.taohuichang.common.interfaces.IFragmentClickListener;
import com.landetra.taohuichang.common.tasks.MyHandler;
import com.landetra.taohuichang.common.utils.TLog;
import com.landetra.taohuichang.common.utils.UiTools;
import com.landetra.taohuichang.common.utils.Utils;
import com.landetra.taohuichang.main.activity.DemandActivity;
import com.landetra.taohuichang.meetingplace.areautils.FirstAdapter;
import com.landetra.taohuichang.meetingplace.areautils.FirstSpois;
import com.landetra.taohuichang.meetingplace.areautils.SecondAdapter;
import com.landetra.taohuichang.meetingplace.areautils.SecondSpois;
import com.landetra.taohuichang.meetingplace.areautils.ThirdlyAdapter;
import com.landetra.taohuichang.meetingplace.areautils.ThirdlySpois;
import com.landetra.taohuichang.meetingplace.dbhelper.UtilFinalDbHelper;
import com.landetra.taohuichang.others.andbase.AbPullToRefreshView;
import com.landetra.taohuichang.search.Model.AssortsAdapter;
import com.landetra.taohuichang.search.Model.AssortsModel;
import com.landetra.taohuichang.search.Model.FacilityAdapter;
import com.landetra.taohuichang.search.Model.FacilitysModel;
import com.landetra.taohuichang.search.Model.FeaturesModel;
import com.landetra.taohuichang.search.Model.PlaceModel;
import com.landetra.taohuichang.search.Model.SearchAdapter;
import com.landetra.taohuichang.search.Model.SearchHorizontalAdapter;
import com.landetra.taohuichang.search.View.ScreeGridView;
import com.landetra.taohuichang.search.View.SegmentControlView;
import com.landetra.taohuichang.search.adapter.PlaceModelAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers itself as the click listener for the filter tabs and the no-result buttons, and as the
 * header/footer listener of the pull-to-refresh view.
 */
public class SearchResultsActivity extends BaseActivity implements IFragmentClickListener, AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {
    private RelativeLayout searchLayout;//搜索输入框区域
    private RelativeLayout sortRL, priceRL, typeRL, areaRL;//排序，价格，类型，区域,RelativeLayout，可改变颜色图标
    private LinearLayout areaLL, priceLL, typeLL, sortLL;//布局
    private TextView search_city;
    private Button search_bt_dement, search_call;//无搜索结果的时候需求单按钮，拨打电话按钮
    private HorizontalScrollView searchHorLayout;//筛选条件展示的滚动，刷选条件存在时显示
    private GridView conditionsGrid;
    /**
     * Chip rows for the condition bar, each a map with "id" (the selectData key) and "value" (its
     * display text), rebuilt from selectData by setConditionsView.
     */
    private ArrayList<HashMap<String, String>> conditionsData;
    private TextView area_title_tv, price_title_tv, sort_title_tv, type_title_tv;//排序，价格，类型，区域
    private ImageView type_title_iv, area_title_iv, price_title_iv, sort_title_iv;//类型，区域右边的图标

    private ViewStub priceViewStub, sortViewStub, typeViewStub, areaViewStub;
    private View view;
    private ScreeGridView screenMatingGrid, screenSiteGrid;
    private SegmentControlView mySegment;
    private Button screenBtReset, screenBtCommit, priceBtCommit;
    private EditText screenEditStart, screenEditEnd, priceEditStart, priceEditEnd;
    private ListView typeListView, commercialListView;
    private PlaceModelAdapter typeAdapter;
    private List<PlaceModel> typeListData;//类型列表数据集合

    private boolean isShowMoreMating, isShowMoreSite;//是否展示更多
    AssortsAdapter assortsAdapter;
    FacilityAdapter facilityAdapter;
    /**
     * Created once, on the first successful response, and afterwards only notified; it is bound to
     * searchReturnData and searchData.
     */
    public SearchAdapter searchAdapter;

    private ListView firstMenuListView;//一级菜单
    private ListView secondMenuListView;//二级菜单
    private ListView thirdMenuListView;//三级菜单
    private List assortsData;//配套设施和场地设施数据集合
    private List facilityData;
    private List featuresData;

    /**
     * The three area menu levels; getFirstData, getSecondData and getThirdData replace these
     * references with new lists from the database rather than filling the existing ones.
     */
    private List<ThirdlySpois> thirdItem = new ArrayList<ThirdlySpois>();
    private List<SecondSpois> secondItem = new ArrayList<SecondSpois>();
    private List<FirstSpois> firstItem = new ArrayList<FirstSpois>();

    private FirstAdapter firstMenuListViewAdapter;//一级菜单适配器
    private SecondAdapter secondMenuListViewAdapter;//二级菜单适配器
    private ThirdlyAdapter thirdMenuListViewAdapter;//三级菜单适配器
    /**
     * Remembered menu selections, used to restore the highlighted rows and scroll positions when
     * the area panel is built.
     */
    private int firstPosition = 0;//一级菜单选中位置
    private int secondPosition = 0;//二级菜单选中位置
    private int thirdPosition = 0;//三级菜单选中位置

    /**
     * Request parameters sent with every search call, keyed by the names the server reads; the
     * filter panels mutate this map in place.
     */
    private HashMap searchData;
    /**
     * Keys here are "money", "storeType", "sortType", "p"+assorts id and "c"+facility id, and
     * values are the labels shown as chips; an entry exists only while that filter is chosen.
     */
    private HashMap selectData;//筛选数据集合
    /**
     * Accumulated result rows across pages; cleared when page 0 is requested, appended to by
     * mSearchHandler.
     */
    private ArrayList searchReturnData;//返回的数据集合
    private String cityName;//城市名称
    private FinalDb mFinalDb;//数据库实例
    private Dialog dialog;
    private AbPullToRefreshView mAbPullToRefreshView = null;

    /**
     * Request code used when opening SearchActivity; onActivityResult does not check it.
     */
    public static int searchRequestCode = 1;
    /**
     * Set from the server's page.lastPage flag; once true, a footer load only ends the loading
     * indicators without a request.
     */
    private Boolean lastPage = false;
    /**
     * Zero-based page index sent as "page"; reset to 0 by every new search.
     */
    private int page = 0;
    /**
     * Page size sent as "size" with each request.
     */
    private int size = 20;
    /**
     * No-result view with the demand and call buttons, inflated without a parent so it can be
     * attached as a list header when the server marks results as recommendations.
     */
    private View searchNoData;
    /**
     * Static handle to the latest created instance, assigned in onCreate.
     */
    public static SearchResultsActivity activity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_results);
        // Assigned before initView and initData so that code reached during setup can already see
        // this instance.
        activity = this;
        // Views must be bound before initData, which writes to area_title_tv and search_city and
        // starts the first request.
        initView();
        initData();
    }

    public void initView() {
        searchLayout = (RelativeLayout) findViewById(R.id.layout_title_center);
        areaLL = (LinearLayout) findViewById(R.id.ground_area_layout);
        priceLL = (LinearLayout) findViewById(R.id.ground_price_layout);
        typeLL = (LinearLayout) findViewById(R.id.ground_type_layout);
        sortLL = (LinearLayout) findViewById(R.id.ground_sort_layout);
        commercialListView = (ListView) findViewById(R.id.list_view);
        sortRL = (RelativeLayout) findViewById(R.id.ground_sort_relative_layout);
        priceRL = (RelativeLayout) findViewById(R.id.ground_price_relative_layout);
        typeRL = (RelativeLayout) findViewById(R.id.ground_type_relative_layout);
        areaRL = (RelativeLayout) findViewById(R.id.ground_area_relative_layout);
        search_city = (TextView) findViewById(R.id.search_city);
        // Buttons are looked up inside this detached view, because it is not part of the activity
        // layout until added as a header.
        searchNoData = LayoutInflater.from(this).inflate(R.layout.search_no_data, null);
        search_bt_dement = (Button) searchNoData.findViewById(R.id.search_bt_dement);
        search_call = (Button) searchNoData.findViewById(R.id.search_call);
        conditionsGrid = (GridView) findViewById(R.id.search_horizontal_grid);
        area_title_tv = (TextView) findViewById(R.id.area_title_tv);
        price_title_tv = (TextView) findViewById(R.id.price_title_tv);
        sort_title_tv = (TextView) findViewById(R.id.sort_title_tv);
        type_title_tv = (TextView) findViewById(R.id.type_title_tv);
        type_title_iv = (ImageView) findViewById(R.id.type_title_iv);
        area_title_iv = (ImageView) findViewById(R.id.area_title_iv);
        price_title_iv = (ImageView) findViewById(R.id.price_title_iv);
        sort_title_iv = (ImageView) findViewById(R.id.sort_title_iv);
        searchHorLayout = (HorizontalScrollView) findViewById(R.id.search_hor_layout);
        // Starts hidden; setConditionsView and goneAllLayout show it only when selectData has
        // entries.
        searchHorLayout.setVisibility(View.GONE);
        conditionsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Tapping a chip removes that filter and reruns the search; the chip's "id" is the
                // selectData key it came from.
                HashMap tempMap = conditionsData.get(i);


                TLog.out("获取到的key" + tempMap.get("id").toString());
                String keyMap = tempMap.get("id").toString();
                // Price and type live directly in searchData, so their request values are blanked
                // here; facility, assorts and sort values are recomputed below from what remains
                // in selectData.
                if ("money".equals(keyMap)) {
                    searchData.put("moneyBegin", "");
                    searchData.put("moneyEnd", "");
                } else if ("storeType".equals(keyMap)) {
                    searchData.put("storeType", "");
                }
                // The chip disappears because setConditionsView rebuilds the row from selectData
                // after this removal.
                selectData.remove(tempMap.get("id").toString());
                // The type tab title is reset whichever chip was tapped.
                type_title_tv.setText("类型");
                // Rebuilds "assorts", "facilitys" and "sortType" from the remaining selectData
                // keys and triggers a page-0 search. Removing a "p12" chip, for example, drops id
                // 12 from the comma list.
                setAssortsAndFacilityIds();
                setConditionsView();
            }
        });
        searchLayout.setOnClickListener(this);
        areaRL.setOnClickListener(this);
        priceRL.setOnClickListener(this);
        typeRL.setOnClickListener(this);
        sortRL.setOnClickListener(this);
        search_bt_dement.setOnClickListener(this);
        search_call.setOnClickListener(this);
        // Wires the pull-to-refresh callbacks last, once the list and header views exist.
        initPull();
    }

    private void initData() {
        // Requires a serializable HashMap under "data" that contains "areaName"; the toString
        // calls below throw if that key is missing.
        searchData = (HashMap) getIntent().getSerializableExtra("data");
        TLog.out("收到的数据：" + searchData.toString());
        // Only numberBegin and distance survive from the incoming map; every other filter
        // parameter starts empty so stale filters from the caller are not sent.
        searchData.put("numberBegin", searchData.containsKey("numberBegin") ? searchData.get("numberBegin") : "");
        searchData.put("numberEnd", "");
        searchData.put("moneyBegin", "");
        searchData.put("moneyEnd", "");
        searchData.put("storeType", "");
        searchData.put("assorts", "");
        searchData.put("features", "");
        searchData.put("facilitys", "");
        searchData.put("distance", searchData.containsKey("distance") ? searchData.get("distance") : "");
        searchData.put("sortType", "");
        // Fixed image size parameters sent with every request.
        searchData.put("imgWidth", "800");
        searchData.put("imgHeight", "500");
        searchData.put("page", "");
        // Stored as an int here; getSearchData overwrites it with a string before each request.
        searchData.put("size", size);
        // The FinalDb instance is used for the facility, type and area lookups below and is passed
        // to SearchAdapter.
        mFinalDb = new ThcApplication().getFinalDb();

        // A "不限" area name shows the generic "区域" tab title; any other value is shown as the tab
        // title itself.
        if ("不限".equals(searchData.get("areaName").toString()) && !TextUtils.isEmpty(searchData.get("areaName").toString())) {
            area_title_tv.setText("区域");
        } else {
            area_title_tv.setText(searchData.get("areaName").toString());
        }
        // Facility and assorts lists come from the local database, and their order sets the order
        // of the ids sent in setAssortsAndFacilityIds.
        assortsData = UtilFinalDbHelper.searchModel(mFinalDb, AssortsModel.class);
        featuresData = UtilFinalDbHelper.searchModel(mFinalDb, FeaturesModel.class);
        facilityData = UtilFinalDbHelper.searchModel(mFinalDb, FacilitysModel.class);
        // If "cityNam" is absent, toString on null throws and the fixed default city name is used;
        // cityName also scopes every area menu query.
        try {
            cityName = searchData.get("cityNam").toString();
        } catch (Exception e) {
            cityName = "重庆";
        }
        search_city.setText(cityName);
        // Type panel rows come from the local database; the "不限" row is treated as clearing the
        // type filter.
        typeListData = UtilFinalDbHelper.FindAllPlaceModel(mFinalDb);
        selectData = new HashMap<String, String>();
        searchReturnData = new ArrayList<HashMap<String, String>>();
        conditionsData = new ArrayList<HashMap<String, String>>();
        // First load: page 0 as a refresh, which also shows the loading dialog.
        getSearchData(0, true);
    }

    //动态显示选中的筛选条件值
    public void setConditionsView() {
        // The chip list is rebuilt from scratch, so its order follows HashMap iteration over
        // selectData, not the order filters were picked.
        conditionsData.clear();
        Iterator iter = selectData.entrySet().iterator();
        while (iter.hasNext()) {
            HashMap tempMap = new HashMap<String, String>();
            Map.Entry entry = (Map.Entry) iter.next();
            tempMap.put("id", entry.getKey().toString());
            tempMap.put("value", entry.getValue().toString());
            conditionsData.add(tempMap);
        }
        // This local count shadows the page-size field.
        int size = conditionsData.size();
        int itemWidth = 90;
        int horizontalSpacing = 15;//item之间的间隔
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        // Each chip is sized as 90 dp plus 10 dp of slack, converted to pixels. For 3 chips at
        // density 2.0 this gives 3 × 100 × 2 = 600 px for the grid and 180 px per column; the 15
        // spacing is applied in raw pixels.
        int gridviewWidth = (int) (size * (itemWidth + 10) * density);
        int columnWidth = (int) (itemWidth * density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        conditionsGrid.setLayoutParams(params);
        conditionsGrid.setColumnWidth(columnWidth);
        conditionsGrid.setHorizontalSpacing(horizontalSpacing);
        conditionsGrid.setStretchMode(GridView.NO_STRETCH);
        // One column per chip keeps all chips on a single row, which the HorizontalScrollView can
        // scroll.
        conditionsGrid.setNumColumns(size);
        conditionsGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // A new adapter is set each time because conditionsData was rebuilt; with no chips the
        // whole bar is hidden.
        if (conditionsData.size() != 0) {
            searchHorLayout.setVisibility(View.VISIBLE);
            SearchHorizontalAdapter adapter = new SearchHorizontalAdapter(getApplicationContext(), conditionsData);
            conditionsGrid.setAdapter(adapter);
        } else {
            searchHorLayout.setVisibility(View.GONE);
        }
    }

    private void initPull() {
        mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        // 设置进度条的样式
        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
        mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView pullToRefreshView) {
        // A pull-down restarts at page 0 and clears lastPage so that later footer loads can
        // request again.
        page = 0;
        lastPage = false;
        getSearchData(page, true);
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView pullToRefreshView) {
        // page is advanced before the call; getSearchData then stores the same value back into the
        // field.
        page++;
        getSearchData(page, false);
    }

    public void getSearchData(int pag, boolean isRefresh) {
        // The chip bar is refreshed on every search so it matches selectData at request time.
        setConditionsView();
        // The current user id is sent with each request under "memberId".
        searchData.put("memberId", "" + new UserInfo(this).getUserId());
        page = pag;
        // Page 0 discards previous rows so the response replaces the list instead of extending it.
        if (page == 0) {
            searchReturnData.clear();
        }
        // A refresh always hits the server, even when lastPage is set, because a new search can
        // have more pages than the previous one.
        if (isRefresh) {
            searchReturnData.clear();
            searchData.put("page", "" + pag);
            searchData.put("size", "" + size);
            TLog.out("请求的数据：" + searchData.toString());
            // The request runs through HttpClient, which reports back to mSearchHandler; "page"
            // and "size" are written as strings just before sending.
            HttpClient httpInstance = new HttpClient(this, mSearchHandler, "http://app.venue-search.example/uapi?method=venuesearch.member.venuelist", searchData);
            httpInstance.getRequestToArray();
            // The dialog reference is kept so mSearchHandler can dismiss it when the response
            // arrives.
            dialog = Utils.createLoadingDialog(this, "努力加载中...");
        } else {
            // When the server already reported the last page, no request is sent; both handlers
            // are messaged so the pull-to-refresh view stops its loading state.
            if (lastPage) {
                headerHandler.sendEmptyMessage(0);
                footerHandler.sendEmptyMessage(0);
            } else {
                searchData.put("page", "" + pag);
                searchData.put("size", "" + size);
                TLog.out("请求的数据：" + searchData.toString());
                HttpClient httpInstance = new HttpClient(this, mSearchHandler, "http://app.venue-search.example/uapi?method=venuesearch.member.venuelist", searchData);
                httpInstance.getRequestToArray();
                dialog = Utils.createLoadingDialog(this, "努力加载中...");
            }
        }
    }

    private void getVenuesListData(final Boolean refresh, int page) {


    }

    @Override
    public void onClick(View v) {
        // The four filter tabs share one pattern: the toggle method opens or closes the panel, and
        // the ViewStub is inflated only on first use.
        switch (v.getId()) {
            case R.id.layout_title_center://搜索状态
                // Analytics events are recorded through MobclickAgent before each tracked action.
                MobclickAgent.onEvent(mContext, "search_edit");
                Intent searchIntent = new Intent(this, SearchActivity.class);
                // The current request map is passed on so SearchActivity can start from the same
                // parameters; its result comes back in onActivityResult.
                searchIntent.putExtra("data", searchData);
                startActivityForResult(searchIntent, searchRequestCode);
                break;
            case R.id.ground_area_relative_layout:
                changeAreaSate();
                // A null stub field means the panel was never inflated; a ViewStub can be inflated
                // only once, so later taps reuse the inflated view.
                if (areaViewStub == null) {
                    areaViewStub = (ViewStub) findViewById(R.id.ground_area_view_stub);
                    view = areaViewStub.inflate();
                    firstMenuListView = (ListView) view.findViewById(R.id.listView);
                    secondMenuListView = (ListView) view.findViewById(R.id.listView2);
                    thirdMenuListView = (ListView) view.findViewById(R.id.listView3);

                    // The first-level area list gets a fixed width of 320 pixels, not
                    // density-scaled, with the other two lists sharing the rest of the row.
                    firstMenuListView.setLayoutParams(new LinearLayout.LayoutParams(320, LinearLayout.LayoutParams.MATCH_PARENT));

                    // Loads the three area levels from the database and builds their adapters and
                    // click handlers.
                    getDataArray();
                }
                break;
            case R.id.ground_price_relative_layout:
                changePriceSate();
                if (priceViewStub == null) {
                    priceViewStub = (ViewStub) findViewById(R.id.ground_price_view_stub);
                    view = priceViewStub.inflate();
                    setPrice(view);
                }
                break;
            case R.id.ground_type_relative_layout:
                changeTypeSate();
                if (typeViewStub == null) {
                    typeViewStub = (ViewStub) findViewById(R.id.ground_type_view_stub);
                    view = typeViewStub.inflate();
                    // The type list is looked up on the activity, not on the inflated view, which
                    // works because inflate has already placed it in the hierarchy.
                    typeListView = (ListView) findViewById(R.id.list_combined);
                    // This runs only on first inflation, so on this path typeAdapter is normally
                    // still null.
                    if (typeAdapter == null) {
                        typeAdapter = new PlaceModelAdapter(this, typeListData);
                        typeListView.setAdapter(typeAdapter);
                    } else {
                        typeAdapter.notifyDataSetChanged();
                    }
                    typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // Each row supplies an id sent to the server as "storeType" and a name
                            // shown on the tab and chip.
                            String selectType = typeListData.get(i).getPlaceId();
                            String nameType = typeListData.get(i).getPlaceName();

                            // Choosing "不限" removes the type filter entirely, so no chip is shown
                            // and an empty storeType is sent.
                            if (!"不限".equals(nameType)) {
                                searchData.put("storeType", selectType);
                                selectData.put("storeType", nameType);
                                type_title_tv.setText(nameType);
                            } else {
                                searchData.put("storeType", "");
                                selectData.remove("storeType");
                                type_title_tv.setText("类型");
                            }
                            // Every type pick restarts the search at page 0 and then closes all
                            // panels.
                            getSearchData(0, true);
                            TLog.out("type>>>" + selectType + " name>>>" + nameType);
                            goneAllLayout();
                        }
                    });
                }
                break;
            case R.id.ground_sort_relative_layout:
                // The sort panel is inflated before toggling, unlike the other tabs, because
                // changeSortSate notifies assortsAdapter and facilityAdapter, which setScreen
                // creates.
                if (sortViewStub == null) {
                    sortViewStub = (ViewStub) findViewById(R.id.ground_sort_view_stub);
                    view = sortViewStub.inflate();
                    setScreen(view);
                }
                changeSortSate();
                break;
            case R.id.search_bt_dement:
                MobclickAgent.onEvent(mContext, "search_dement");
                Intent intent = new Intent(this, DemandActivity.class);
                startActivity(intent);
                break;
            case R.id.search_call:
                Utils.doCall(this, "400-555-0100");
                break;
        }

    }

    private void setPrice(View view) {
        priceBtCommit = (Button) view.findViewById(R.id.price_bt_commit);
        priceEditStart = (EditText) view.findViewById(R.id.price_edit_start);
        priceEditEnd = (EditText) view.findViewById(R.id.price_edit_end);
        // Concatenating with "" turns a missing value into the text "null", so both the empty and
        // "null" cases mean no price filter and leave the boxes blank.
        if (!TextUtils.isEmpty("" + searchData.get("moneyEnd")) && !"null".equals("" + searchData.get("moneyEnd"))) {
            priceEditStart.setText("" + searchData.get("moneyEnd"));
            priceEditEnd.setText("" + searchData.get("moneyBegin"));
        } else {
            priceEditStart.setText("");
            priceEditEnd.setText("");
        }
        //点击筛选中的确定按钮，展示价格后再勾选时搜索数据
        priceBtCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty or non-numeric input parses as 0, so a blank box counts as 0.
                long priceStart = 0, priceEnd = 0;
                try {
                    priceStart = Long.parseLong(priceEditStart.getText().toString());
                } catch (Exception e) {
                    priceStart = 0;
                    e.printStackTrace();
                }
                try {
                    priceEnd = Long.parseLong(priceEditEnd.getText().toString());
                } catch (Exception e) {
                    priceEnd = 0;
                    e.printStackTrace();
                }
                // Validation runs in order. Start 100 with a blank end gives end 0 < 100 and shows
                // the second message. Start blank with end 500 is accepted as 0 to 500.
                if (priceStart < 0) {
                    UiTools.myToastString(view.getContext(), "开始金额不能小于0");
                } else if (priceEnd < priceStart) {
                    UiTools.myToastString(view.getContext(), "结束金额不能小于开始金额");
                } else if (priceEnd == 0 && priceStart == 0) {
                    goneAllLayout();
                } else {
                    // The string comparison avoids a new request when the same range is committed
                    // again.
                    if (!("" + searchData.get("moneyBegin")).equals("" + priceStart) || !("" + searchData.get("moneyEnd")).equals("" + priceEnd)) {
                        searchData.put("moneyBegin", "" + priceStart);
                        searchData.put("moneyEnd", "" + priceEnd);
                        // The chip text is the two numbers joined by "~", for example "0~500"; the
                        // chip is keyed "money" so tapping it clears both price parameters.
                        selectData.put("money", priceStart + "~" + priceEnd);
                        getSearchData(0, true);
                    }
                    goneAllLayout();
                    priceEditStart.clearFocus();
                    priceEditEnd.clearFocus();
                    // The keyboard is dismissed using the decor view's window token, since the
                    // edit boxes may still hold it after clearFocus.
                    View decorView = getWindow().peekDecorView();
                    if (view != null) {
                        InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        inputmanger.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
                    }
                }
            }
        });
    }

    private void setScreen(View view) {
        mySegment = (SegmentControlView) view.findViewById(R.id.screen_segment);
        screenEditStart = (EditText) view.findViewById(R.id.screen_edit_start);
        screenEditEnd = (EditText) view.findViewById(R.id.screen_edit_end);
        screenMatingGrid = (ScreeGridView) view.findViewById(R.id.screen_mating_grid_view);
        screenSiteGrid = (ScreeGridView) view.findViewById(R.id.screen_site_grid_view);
        screenBtCommit = (Button) view.findViewById(R.id.screen_bt_commit);
        screenBtReset = (Button) view.findViewById(R.id.screen_bt_reset);
        // Both grids start collapsed each time the panel is built; the adapters decide how many
        // items to show from this state.
        isShowMoreMating = false;
        isShowMoreSite = false;

        // Both adapters receive the shared selectData map, so toggling a key there and notifying
        // them is how a selection is reflected in the grid.
        facilityAdapter = new FacilityAdapter(this, facilityData, isShowMoreSite, selectData);
        screenSiteGrid.setAdapter(facilityAdapter);
        assortsAdapter = new AssortsAdapter(this, assortsData, selectData);
        screenMatingGrid.setAdapter(assortsAdapter);
        screenSiteGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                FacilitysModel facilitysModel = (FacilitysModel) facilityData.get(i);
                MobclickAgent.onEvent(mContext, "search_site");

                //选择场地设施数据集合最后一个数据的监听事件，点击展示更多
                if (isShowMoreSite) {
                    // Facility selections are keyed "c" + facility id, so they cannot collide with
                    // "p" keys for assorts of the same numeric id.
                    if (selectData.containsKey("c" + facilitysModel.getFacilityId())) {
                        selectData.remove("c" + facilitysModel.getFacilityId());
                    } else {
                        selectData.put("c" + facilitysModel.getFacilityId(), facilitysModel.getFacilityName());
                    }
                } else {
                    // While collapsed, position 8 is the show-more cell: tapping it expands the
                    // grid instead of toggling an item. The adapter is rebuilt with the new flag
                    // and the grid height is recomputed for the longer list.
                    if (i == 8) {
                        isShowMoreSite = true;
                        facilityAdapter = new FacilityAdapter(SearchResultsActivity.this, facilityData, isShowMoreSite, selectData);
                        screenSiteGrid.setAdapter(facilityAdapter);
                        setListViewHeightBasedOnChildren(screenSiteGrid);
                    } else {
                        if (selectData.containsKey("c" + facilitysModel.getFacilityId())) {
                            selectData.remove("c" + facilitysModel.getFacilityId());
                        } else {
                            selectData.put("c" + facilitysModel.getFacilityId(), facilitysModel.getFacilityName());
                        }

                    }
                }
                // The grid is notified after either path so highlighted cells match selectData.
                facilityAdapter.notifyDataSetChanged();
            }
        });
        screenMatingGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                AssortsModel assortsModel = (AssortsModel) assortsData.get(i);

                //选择配套数据集合最后一个数据的监听事件，点击展示更多
                if (isShowMoreMating) {
                    // Assorts selections use the "p" + id key, read back by
                    // setAssortsAndFacilityIds.
                    if (selectData.containsKey("p" + assortsModel.getAssortsId())) {
                        selectData.remove("p" + assortsModel.getAssortsId());
                    } else {
                        selectData.put("p" + assortsModel.getAssortsId(), assortsModel.getAssortsName());
                    }
                } else {
                    // Same show-more handling as the facility grid: position 8 expands the list
                    // while collapsed.
                    if (i == 8) {
                        isShowMoreMating = true;
                        assortsAdapter = new AssortsAdapter(SearchResultsActivity.this, assortsData, selectData);
                        screenMatingGrid.setAdapter(assortsAdapter);
                        setListViewHeightBasedOnChildren(screenMatingGrid);
                    } else {
                        if (selectData.containsKey("p" + assortsModel.getAssortsId())) {
                            selectData.remove("p" + assortsModel.getAssortsId());
                        } else {
                            selectData.put("p" + assortsModel.getAssortsId(), assortsModel.getAssortsName());
                        }
                    }
                }
                assortsAdapter.notifyDataSetChanged();
                MobclickAgent.onEvent(mContext, "search_facilities");
            }
        });
        screenBtReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset clears every selectData entry, including money and type chips, but sends
                // no request; the next commit or search applies it.
                selectData.clear();
                screenEditStart.setText("");
                screenEditEnd.setText("");
                searchData.put("assorts", "");
                searchData.put("facilitys", "");
                searchData.put("sortType", "");
                // Index 4 deselects all four sort segments.
                setSemgenClick(4);
                assortsAdapter.notifyDataSetChanged();
                facilityAdapter.notifyDataSetChanged();
            }
        });
        screenBtCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Commit turns the chip selections and people-count boxes into request parameters
                // and starts a page-0 search, then closes the panel.
                setAssortsAndFacilityIds();
                goneAllLayout();
            }
        });

        // Restores the highlighted segment from the sortType already in the request; an unknown or
        // empty value selects none.
        if ("sortAscMoney".equals(searchData.get("sortType"))) {
            setSemgenClick(0);
        } else if ("sortDescGrade".equals(searchData.get("sortType"))) {
            setSemgenClick(1);
        } else if ("sortAscDistance".equals(searchData.get("sortType"))) {
            setSemgenClick(2);
        } else if ("sortDescMoney".equals(searchData.get("sortType"))) {
            setSemgenClick(3);
        } else {
            setSemgenClick(4);
        }

        //segment的监听事件
        mySegment.setOnSegmentControlViewClickListener(new SegmentControlView.onSegmentControlViewClickListener() {
            @Override
            public void onSegmentControlViewClick(View v, int index) {
                // A segment tap only records the sort in selectData. searchData receives it when
                // setAssortsAndFacilityIds runs on commit or on chip removal.
                switch (index) {
                    case 0:
                        selectData.put("sortType", "sortAscMoney");
                        MobclickAgent.onEvent(mContext, "search_sort_ac_money");
                        break;
                    case 1:
                        MobclickAgent.onEvent(mContext, "search_sort_desc_grade");
                        selectData.put("sortType", "sortDescGrade");
                        break;
                    case 2:
                        MobclickAgent.onEvent(mContext, "search_sort_ac_distance");
                        selectData.put("sortType", "sortAscDistance");
                        break;
                    case 3:
                        MobclickAgent.onEvent(mContext, "search_desc_money");
                        selectData.put("sortType", "sortDescMoney");
                        break;
                    // Any other index stores an empty sort, which setAssortsAndFacilityIds then
                    // sends as an empty sortType.
                    default:
                        selectData.put("sortType", "");
                        break;
                }
            }
        });
    }

    /**
     * 把ID以逗号拼接并进行请求网络数据
     */
    private void setAssortsAndFacilityIds() {
        // Ids are collected in database list order, not click order. For example, if the assorts
        // list holds ids 3, 5, 7 and selectData has "p7" and "p3", the result is "3,7". With
        // nothing selected the parameter is sent as "".
        String tempAssorts = "";
        String tempFacitliy = "";
        for (int i = 0; i < assortsData.size(); i++) {
            AssortsModel assortsModel = (AssortsModel) assortsData.get(i);
            if (selectData.containsKey("p" + assortsModel.getAssortsId())) {
                if ("".equals(tempAssorts)) {
                    tempAssorts = assortsModel.getAssortsId();
                } else {
                    tempAssorts += "," + assortsModel.getAssortsId();
                }
            }
        }
        for (int i = 0; i < facilityData.size(); i++) {
            FacilitysModel facilitysModel = (FacilitysModel) facilityData.get(i);
            if (selectData.containsKey("c" + facilitysModel.getFacilityId())) {
                if ("".equals(tempFacitliy)) {
                    tempFacitliy = facilitysModel.getFacilityId();
                } else {
                    tempFacitliy += "," + facilitysModel.getFacilityId();
                }

            }
        }
        TLog.out("Id的集合>>>>>" + tempAssorts);
        TLog.out("Id的集合2>>>>>" + tempFacitliy);
        searchData.put("assorts", tempAssorts);
        searchData.put("facilitys", tempFacitliy);
        // The screen edit boxes exist only after the sort panel has been inflated; before that
        // this throws and both people-count bounds are sent empty.
        try {
            searchData.put("numberBegin", screenEditStart.getText().toString());
            searchData.put("numberEnd", screenEditEnd.getText().toString());
        } catch (Exception e) {
            searchData.put("numberBegin", "");
            searchData.put("numberEnd", "");
        }

        // A missing sortType key, such as after its chip is removed, clears the sort in the
        // request.
        if (selectData.containsKey("sortType")) {
            searchData.put("sortType", selectData.get("sortType"));
        } else {
            searchData.put("sortType", "");
        }

        // Every caller of this method gets a fresh page-0 search as a side effect.
        getSearchData(0, true);
    }

    /**
     * 设置默认选中的分段标签
     */
    private void setSemgenClick(int po) {
        // Positions 0 to 3 highlight exactly one of the four segment labels; any other value
        // clears all four.
        switch (po) {
            case 0:
                mySegment.textView1.setSelected(true);
                mySegment.textView2.setSelected(false);
                mySegment.textView3.setSelected(false);
                mySegment.textView4.setSelected(false);
                break;
            case 1:
                mySegment.textView1.setSelected(false);
                mySegment.textView2.setSelected(true);
                mySegment.textView3.setSelected(false);
                mySegment.textView4.setSelected(false);
                break;
            case 2:
                mySegment.textView1.setSelected(false);
                mySegment.textView2.setSelected(false);
                mySegment.textView3.setSelected(true);
                mySegment.textView4.setSelected(false);
                break;
            case 3:
                mySegment.textView1.setSelected(false);
                mySegment.textView2.setSelected(false);
                mySegment.textView3.setSelected(false);
                mySegment.textView4.setSelected(true);
                break;
            default:
                mySegment.textView1.setSelected(false);
                mySegment.textView2.setSelected(false);
                mySegment.textView3.setSelected(false);
                mySegment.textView4.setSelected(false);
                break;

        }
    }

    /**
     * grid布局中子View只有3列的时候动态改变LisView的高度
     *
     * @param listView
     */
    public void setListViewHeightBasedOnChildren(GridView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter there are no rows to measure, so the height is left unchanged.
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        int col = 3;
        // Only the first cell of each row is measured, stepping by 3 columns. For 10 items,
        // indices 0, 3, 6 and 9 are measured, giving 4 row heights.
        for (int i = 0, len = listAdapter.getCount(); i < len; i += col) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs, so each cell reports its natural height;
            // vertical spacing between rows is not added.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The summed height is applied as a fixed layout height so the grid shows all rows without
        // scrolling inside its parent.
        params.height = totalHeight;
        listView.setLayoutParams(params);
    }

    /**
     * 暂时隐藏所展示的view
     */
    private void goneAllLayout() {
        // Closing the panels brings back the chip bar, which every panel hides while open, but
        // only when filters are selected.
        if (selectData.size() != 0) {
            searchHorLayout.setVisibility(View.VISIBLE);
        } else {
            searchHorLayout.setVisibility(View.GONE);
        }
        // Panels are made INVISIBLE rather than GONE, and every tab title and arrow returns to the
        // unselected style.
        priceLL.setVisibility(View.INVISIBLE);
        areaLL.setVisibility(View.INVISIBLE);
        typeLL.setVisibility(View.INVISIBLE);
        sortLL.setVisibility(View.INVISIBLE);
        area_title_tv.setTextColor(getResources().getColor(R.color.text_color));
        type_title_tv.setTextColor(getResources().getColor(R.color.text_color));
        price_title_tv.setTextColor(getResources().getColor(R.color.text_color));
        sort_title_tv.setTextColor(getResources().getColor(R.color.text_color));
        type_title_iv.setImageResource(R.mipmap.search_type_down);
        area_title_iv.setImageResource(R.mipmap.search_type_down);
        price_title_iv.setImageResource(R.mipmap.search_type_down);
        sort_title_iv.setImageResource(R.mipmap.search_type_down);
    }

    /**
     * 区域隐藏和展示的切换
     */
    private void changeAreaSate() {
        // A second tap on the open tab closes everything; otherwise this tab is highlighted and
        // its panel is the only visible one.
        if (areaLL.getVisibility() == View.VISIBLE) {
            goneAllLayout();
        } else {
            area_title_tv.setTextColor(getResources().getColor(R.color.theme_color));
            type_title_tv.setTextColor(getResources().getColor(R.color.text_color));
            price_title_tv.setTextColor(getResources().getColor(R.color.text_color));
            sort_title_tv.setTextColor(getResources().getColor(R.color.text_color));

            type_title_iv.setImageResource(R.mipmap.search_type_down);
            area_title_iv.setImageResource(R.mipmap.search_type_up);
            price_title_iv.setImageResource(R.mipmap.search_type_down);
            sort_title_iv.setImageResource(R.mipmap.search_type_down);

            // The chip bar is hidden while any panel is open.
            searchHorLayout.setVisibility(View.GONE);
            areaLL.setVisibility(View.VISIBLE);
            priceLL.setVisibility(View.INVISIBLE);
            typeLL.setVisibility(View.INVISIBLE);
            sortLL.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 价格隐藏和展示的切换
     */
    private void changePriceSate() {
        // Same toggle as the area tab, for the price panel.
        if (priceLL.getVisibility() == View.VISIBLE) {
            goneAllLayout();
        } else {
            area_title_tv.setTextColor(getResources().getColor(R.color.text_color));
            type_title_tv.setTextColor(getResources().getColor(R.color.text_color));
            price_title_tv.setTextColor(getResources().getColor(R.color.theme_color));
            sort_title_tv.setTextColor(getResources().getColor(R.color.text_color));

            type_title_iv.setImageResource(R.mipmap.search_type_down);
            area_title_iv.setImageResource(R.mipmap.search_type_down);
            price_title_iv.setImageResource(R.mipmap.search_type_up);
            sort_title_iv.setImageResource(R.mipmap.search_type_down);

            searchHorLayout.setVisibility(View.GONE);
            priceLL.setVisibility(View.VISIBLE);
            areaLL.setVisibility(View.INVISIBLE);
            typeLL.setVisibility(View.INVISIBLE);
            sortLL.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 类型隐藏和展示的切换
     */
    private void changeTypeSate() {
        // Same toggle for the type panel.
        if (typeLL.getVisibility() == View.VISIBLE) {
            goneAllLayout();
        } else {
            area_title_tv.setTextColor(getResources().getColor(R.color.text_color));
            type_title_tv.setTextColor(getResources().getColor(R.color.theme_color));
            price_title_tv.setTextColor(getResources().getColor(R.color.text_color));
            sort_title_tv.setTextColor(getResources().getColor(R.color.text_color));

            type_title_iv.setImageResource(R.mipmap.search_type_up);
            area_title_iv.setImageResource(R.mipmap.search_type_down);
            price_title_iv.setImageResource(R.mipmap.search_type_down);
            sort_title_iv.setImageResource(R.mipmap.search_type_down);

            searchHorLayout.setVisibility(View.GONE);
            typeLL.setVisibility(View.VISIBLE);
            priceLL.setVisibility(View.INVISIBLE);
            areaLL.setVisibility(View.INVISIBLE);
            sortLL.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 筛选隐藏和展示的切换
     */
    private void changeSortSate() {
        if (sortLL.getVisibility() == View.VISIBLE) {
            goneAllLayout();
        } else {
            // These adapters must already exist, which is why onClick inflates the sort stub
            // before calling this; the refresh makes the grids reflect selectData again, for
            // example after a chip was removed.
            assortsAdapter.notifyDataSetChanged();
            facilityAdapter.notifyDataSetChanged();

            area_title_tv.setTextColor(getResources().getColor(R.color.text_color));
            type_title_tv.setTextColor(getResources().getColor(R.color.text_color));
            price_title_tv.setTextColor(getResources().getColor(R.color.text_color));
            sort_title_tv.setTextColor(getResources().getColor(R.color.theme_color));

            type_title_iv.setImageResource(R.mipmap.search_type_down);
            area_title_iv.setImageResource(R.mipmap.search_type_down);
            price_title_iv.setImageResource(R.mipmap.search_type_down);
            sort_title_iv.setImageResource(R.mipmap.search_type_up);

            searchHorLayout.setVisibility(View.GONE);
            sortLL.setVisibility(View.VISIBLE);
            priceLL.setVisibility(View.INVISIBLE);
            typeLL.setVisibility(View.INVISIBLE);
            areaLL.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * 获取地区的数据集合
     */
    private void getDataArray() {
        // The lists are cleared before loading, and each level is queried with the code taken from
        // the selected row of the level above.
        firstItem.clear();
        secondItem.clear();
        thirdItem.clear();
        // A failure at any level is only logged, so initList still builds adapters from whatever
        // lists were loaded.
        try {
            getFirstData(cityName);
            getSecondData(getFirstParentCode(firstPosition), cityName);
            getThirdData(getSecondCode(secondPosition), cityName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // initList attaches adapters to the three list views found when the area stub was
        // inflated.
        initList();
    }

    private void initList() {
        // Each level gets its own adapter with selected-row resources; the remembered position is
        // applied without notifying before the adapter is attached.
        firstMenuListViewAdapter = new FirstAdapter(this, firstItem, R.mipmap.choose_item_selected, R.drawable.choose_eara_item_selector, firstMenuListView);
        firstMenuListViewAdapter.setTextSize(15f);
        firstMenuListViewAdapter.setSelectedPositionNoNotify(firstPosition, firstItem);
        firstMenuListView.setAdapter(firstMenuListViewAdapter);
        firstMenuListViewAdapter.setOnItemClickListener(new FirstAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int positionId) {
                // Changing the first level reloads the second level and then the third level for
                // the second level's first row.
                firstPosition = positionId;
                getSecondData(getFirstParentCode(firstPosition), cityName);
                // getSecondData replaced secondItem with a new list, so that list is handed to the
                // adapter through setSelectedPositionNoNotify along with position 0.
                secondMenuListViewAdapter.notifyDataSetChanged();
                secondMenuListViewAdapter.setSelectedPositionNoNotify(0, secondItem);

                // The third level always follows second-level row 0 after a first-level change;
                // getSecondCode returns "" if the second level came back empty.
                getThirdData(getSecondCode(0), cityName);

                TLog.out("==thirdItem的数据==first== " + thirdItem.size() + "----getSecondCode(0)-->" + getSecondCode(0) + "---getSecondParentCode---->" + getSecondParentCode(0));
                // An empty third level hides its column, leaving the second level as the final
                // choice.
                if (thirdItem.size() <= 0) {
                    thirdMenuListView.setVisibility(View.GONE);
                } else {
                    thirdMenuListView.setVisibility(View.VISIBLE);
                }
                thirdMenuListViewAdapter.notifyDataSetChanged();
                thirdMenuListViewAdapter.setSelectedPositionNoNotify(0, thirdItem);
            }
        });

        if (secondItem.size() <= 1) {
            secondMenuListViewAdapter = new SecondAdapter(this, secondItem, R.mipmap.choose_item_selected, R.drawable.choose_eara_item_selector, secondMenuListView);
        } else {
            secondMenuListViewAdapter = new SecondAdapter(this, secondItem, R.mipmap.choose_item_selected, R.drawable.choose_eara_item_selector, secondMenuListView);
        }
        secondMenuListViewAdapter.setTextSize(15f);
        // The adapter is attached only after the remembered selection is set, so the first draw
        // already shows the highlighted row.
        secondMenuListViewAdapter.setSelectedPositionNoNotify(secondPosition, secondItem);
        secondMenuListView.setAdapter(secondMenuListViewAdapter);
        secondMenuListViewAdapter.setOnItemClickListener(new SecondAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int positionId) {
                // The remembered second-level position is updated before the lookup, so reopening
                // the panel restores it.
                secondPosition = positionId;
                try {
                    getThirdData(getSecondCode(positionId), cityName);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                TLog.out("==thirdItem的数据==second== " + thirdItem.size() + "----getSecondCode(0)-->" + getSecondCode(positionId));
                // With no third-level rows the second-level row is a leaf: it is applied as the
                // area filter at once and the panel closes.
                if (thirdItem.size() <= 0) {
                    thirdMenuListView.setVisibility(View.GONE);
                    TLog.out("二级页面点击：" + secondItem.get(positionId).getCityId() + " name:" + secondItem.get(positionId).getCityNam() + "  id>>>" + getsecondId(positionId) + "  name>>>" + secondItem.get(positionId).getName());
                    if (!"不限".equals(secondItem.get(positionId).getName())) {
                        area_title_tv.setText(secondItem.get(positionId).getName());
                    } else {
                        area_title_tv.setText("区域");
                    }
                    //附近parentCode=NEARBY   行政区域parentCode=DISTRICTS  商圈
                    if ("NEARBY".equals(secondItem.get(positionId).getParentCode())) {
                        searchData.put("distance", secondItem.get(positionId).getSpoisId());
                        searchData.put("districtId", "");
                        searchData.put("poi", "");
                    } else if ("DISTRICTS".equals(secondItem.get(positionId).getParentCode())) {
                        searchData.put("districtId", secondItem.get(positionId).getSpoisId());
                        searchData.put("poi", "");
                        searchData.put("distance", "");
                    } else {
                        searchData.put("poi", secondItem.get(positionId).getSpoisId());
                        searchData.put("districtId", "");
                        searchData.put("distance", "");
                    }
                    // Coordinates of the chosen row are sent with the search, whichever kind of
                    // location filter was chosen.
                    searchData.put("lat", secondItem.get(positionId).getLat());
                    searchData.put("lng", secondItem.get(positionId).getLng());
                    getSearchData(0, true);
                    goneAllLayout();
                } else {
                    thirdMenuListView.setVisibility(View.VISIBLE);
                    thirdMenuListViewAdapter.notifyDataSetChanged();
                    thirdMenuListViewAdapter.setSelectedPositionNoNotify(0, thirdItem);
                }


            }
        });


        // The third column is hidden at build time when the initially selected second-level row
        // has no children.
        if (thirdItem.size() <= 0) {
            thirdMenuListView.setVisibility(View.GONE);
        } else {
            thirdMenuListView.setVisibility(View.VISIBLE);
        }
        // The third level uses its own item and selector resources, distinct from the first two
        // levels.
        thirdMenuListViewAdapter = new ThirdlyAdapter(this, thirdItem, R.mipmap.choose_item_right, R.drawable.choose_plate_item_selector, thirdMenuListView);
        thirdMenuListViewAdapter.setTextSize(15f);
        thirdMenuListViewAdapter.setSelectedPositionNoNotify(thirdPosition, thirdItem);
        thirdMenuListView.setAdapter(thirdMenuListViewAdapter);
        thirdMenuListViewAdapter.setOnItemClickListener(new ThirdlyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int positionId) {
                // Third-level rows are always sent as a "poi" filter, clearing district and
                // distance.
                thirdPosition = positionId;

                TLog.out("三级页面点击：" + getThirdId(positionId) + " code:" + getThirdParentCode(positionId) + "name>" + thirdItem.get(positionId).getName());
                if (!"不限".equals(thirdItem.get(positionId).getName())) {
                    area_title_tv.setText(thirdItem.get(positionId).getName());
                } else {
                    area_title_tv.setText("区域");
                }


                // The row's id and coordinates go straight into searchData, followed by a page-0
                // search.
                searchData.put("poi", thirdItem.get(positionId).getSpoisId());
                searchData.put("districtId", "");
                searchData.put("distance", "");
                searchData.put("lat", thirdItem.get(positionId).getLat());
                searchData.put("lng", thirdItem.get(positionId).getLng());
                getSearchData(0, true);
                goneAllLayout();
            }
        });


        // Scrolls the three lists to the remembered positions after the adapters are set.
        setDefaultSelect();
    }

    /**
     * 设置默认显示位置
     */
    public void setDefaultSelect() {
        firstMenuListView.setSelection(firstPosition);
        secondMenuListView.setSelection(secondPosition);
        thirdMenuListView.setSelection(thirdPosition);
    }

    private void getFirstData(String cityNam) {
        firstItem.clear();
        // The where clause embeds the city name in double quotes; the result replaces firstItem,
        // so clear() only empties the previous list object.
        firstItem = mFinalDb.findAllByWhere(FirstSpois.class, "cityNam=\"" + cityNam + "\"");
    }

    private void getSecondData(String parentCode, String cityNam) {
        secondItem.clear();
        // Second-level rows are filtered by both city and the parent code of the chosen
        // first-level row.
        secondItem = mFinalDb.findAllByWhere(SecondSpois.class, "cityNam=\"" + cityNam + "\" AND parentCode=\"" + parentCode + "\"");
    }

    private void getThirdData(String parentCode, String cityNam) {
        thirdItem.clear();
        try {
            thirdItem = mFinalDb.findAllByWhere(ThirdlySpois.class, "cityNam=\"" + cityNam + "\" AND parentCode=\"" + parentCode + "\"");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These position helpers catch index errors and return "" instead, so a lookup on an empty
     * level produces a query on parentCode "" and no rows.
     */
    private String getFirstParentCode(int firstPosition) {
        String str = "";
        try {
            str = firstItem.get(firstPosition).getParentCode();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return str;
    }

    private String getSecondParentCode(int secondPosition) {
        String str = "";
        try {
            str = secondItem.get(secondPosition).getParentCode();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return str;
    }

    private String getSecondCode(int secondPosition) {
        String str = "";
        try {
            str = secondItem.get(secondPosition).getCode();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return str;
    }

    private String getThirdParentCode(int thirdPosition) {
        String str = "";
        try {
            str = thirdItem.get(thirdPosition).getParentCode();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return str;
    }

    private String getsecondId(int secondPosition) {
        String str = "";
        try {
            str = secondItem.get(secondPosition).getSpoisId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    private String getThirdId(int thirdPosition) {
        String str = "";
        try {
            str = thirdItem.get(thirdPosition).getSpoisId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }


    /**
     * 结束下拉刷新
     */
    private Handler headerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Posted through a handler so the pull-to-refresh view is finished from the main
            // thread message queue.
            mAbPullToRefreshView.onHeaderRefreshFinish();
        }
    };

    private Handler footerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Ends the footer loading state; sent alongside the header message so whichever
            // gesture started the load is finished.
            mAbPullToRefreshView.onFooterLoadFinish();
        }
    };
    /**
     * 搜索异步网络请求
     */
    private Handler mSearchHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each response, successful or not, closes the loading dialog and both pull indicators
            // before any parsing.
            if (dialog != null) {
                dialog.dismiss();
            }
            headerHandler.sendEmptyMessage(0);
            footerHandler.sendEmptyMessage(0);
            // A null message or an empty-string payload ends handling here, leaving the current
            // list unchanged.
            if (msg == null || "".equals(msg.obj)) {
                return;
            }
            ResponseParser parser = null;
            try {
                parser = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only what == 0 is handled as a result; other codes fall through with the indicators
            // already stopped.
            switch (msg.what) {
                case 0:
                    JSONObject jsonObject = parser.getDataJsonObject("page");
                    // lastPage comes from the page object in the response data and decides whether
                    // the next footer pull sends a request.
                    lastPage = jsonObject.optBoolean("lastPage");
                    TLog.out("SUCCESS-数据-->" + parser.toString());
                    try {
                        String page = parser.getJsonString("page");
                        // An "isRecommendVenues" value of "T" means the rows are recommendations
                        // rather than matches, so the no-result header is shown above them.
                        String isRecommaeData = parser.getDataJsonObject("isRecommendVenues").optString("value");
                        try {
                            if ("T".equals(isRecommaeData)) {
                                try {
                                    // The header is removed before it is added again so a repeated
                                    // recommended response does not attach it twice.
                                    commercialListView.removeHeaderView(searchNoData);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    commercialListView.addHeaderView(searchNoData);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    commercialListView.removeHeaderView(searchNoData);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        TLog.out(">>>>>>>>>>" + isRecommaeData);
                        // The page object is read as a string and parsed again to reach its
                        // "content" array of venues.
                        JSONObject searchJson = new JSONObject(page);
                        JSONArray searchArray = searchJson.optJSONArray("content");
                        // optString returns "" for absent fields, so each row map has every key
                        // even when the server omits some.
                        for (int i = 0; i < searchArray.length(); i++) {
                            JSONObject tempObj = searchArray.getJSONObject(i);
                            HashMap tempData = new HashMap<String, String>();
                            tempData.put("id", tempObj.optString("id"));
                            tempData.put("isDeleted", tempObj.optString("isDeleted"));
                            tempData.put("gmtCreate", tempObj.optString("gmtCreate"));
                            tempData.put("gmtModify", tempObj.optString("gmtModify"));
                            tempData.put("storeNo", tempObj.optString("storeNo"));
                            tempData.put("merchantId", tempObj.optString("merchantId"));
                            tempData.put("name", tempObj.optString("name"));
                            tempData.put("cityId", tempObj.optString("cityId"));
                            tempData.put("latitude", tempObj.optString("latitude"));
                            tempData.put("city", tempObj.optString("city"));
                            tempData.put("categoryId", tempObj.optString("categoryId"));
                            tempData.put("districtId", tempObj.optString("districtId"));
                            tempData.put("categoryName", tempObj.optString("categoryName"));
                            tempData.put("originalImgUrl", tempObj.optString("originalImgUrl"));
                            tempData.put("venueNum", tempObj.optString("venueNum"));
                            tempData.put("isCombo", tempObj.optString("isCombo"));
                            tempData.put("dist", tempObj.optString("dist"));
                            tempData.put("minPriceDisplay", tempObj.optString("minPriceDisplay"));
                            tempData.put("unit", tempObj.optString("unit"));
                            tempData.put("minPrice", tempObj.optString("minPrice"));
                            tempData.put("totalScore", tempObj.optString("totalScore"));
                            // isFullview and isFavorite arrive as nested objects whose "value"
                            // field is stored.
                            tempData.put("isFullview", tempObj.optJSONObject("isFullview").optString("value"));
                            tempData.put("isPromotion", tempObj.optString("isPromotion"));
                            tempData.put("favoriteId", tempObj.optString("favoriteId"));
                            tempData.put("isFavorite", tempObj.optJSONObject("isFavorite").optString("value"));
                            tempData.put("tags", tempObj.optString("tags"));
                            tempData.put("minPeople", tempObj.optString("minPeople"));
                            tempData.put("maxPeople", tempObj.optString("maxPeople"));
                            tempData.put("district", tempObj.optString("district"));
                            tempData.put("maxArea", tempObj.optString("maxArea"));
                            // Rows are appended, so a footer load extends the list while page 0
                            // starts from the list cleared in getSearchData.
                            searchReturnData.add(tempData);
                        }
                        // The adapter is created once and bound to searchReturnData; later pages
                        // and new searches only notify it.
                        if (searchAdapter == null) {
                            searchAdapter = new SearchAdapter(SearchResultsActivity.this, searchReturnData, searchData, new Handler(), mFinalDb);
                            commercialListView.setAdapter(searchAdapter);
                        } else {
                            searchAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            // Runs for any request and result code. A null data intent or a missing "areaName"
            // throws inside the try, and searchData is then left as it was.
            searchData = (HashMap) data.getSerializableExtra("data");
            // The returned areaName updates the area tab title with the same "不限" rule as
            // initData.
            if ("不限".equals(searchData.get("areaName").toString()) && !TextUtils.isEmpty(searchData.get("areaName").toString())) {
                area_title_tv.setText("区域");
            } else {
                area_title_tv.setText(searchData.get("areaName").toString());
            }
            TLog.out("返回的数据：" + searchData.toString());
            // Chips are cleared because the returned map replaces the request parameters they
            // described.
            selectData.clear();
            // The returned parameters are searched at once from page 0.
            getSearchData(0, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void goBack(View view) {
        finish();
    }

    @Override
    public void onFragmentClick(FragmentAction action, Object data) {

    }
}
