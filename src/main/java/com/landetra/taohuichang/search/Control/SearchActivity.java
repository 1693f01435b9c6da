/*
 * Runs a search screen that lets the user either pick a location filter or look up venues by
 * keyword. onCreate reads a filter map passed by the caller and fills three panels from the local
 * FinalDb store: business areas, saved search history and nearby sites. Every edit in the search
 * box sends a keyword request through HttpClient, and mSearchHandler turns the returned "stores"
 * array into rows for the result list. Tapping a business area writes the chosen location into the
 * same filter map and returns it with setResult. Tapping a result or a history entry opens
 * MerchantDetailActivity and finishes this screen, and a result tap is also saved to history.
 */
package com.landetra.taohuichang.search.Control;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landetra.taohuichang.R;
import com.landetra.taohuichang.common.THCHttp.HttpClient;
import com.landetra.taohuichang.common.THCHttp.ResponseParser;
import com.landetra.taohuichang.common.application.ThcApplication;
import com.landetra.taohuichang.common.tasks.MyHandler;
import com.landetra.taohuichang.common.utils.TLog;
import com.landetra.taohuichang.common.utils.UiTools;
import com.landetra.taohuichang.meetingplace.areautils.SecondSpois;
import com.landetra.taohuichang.meetingplace.dbhelper.UtilFinalDbHelper;
import com.landetra.taohuichang.merchant.MerchantDetailActivity;
import com.landetra.taohuichang.search.Model.PlaceModel;
import com.landetra.taohuichang.search.Model.SearchAutoAdapter;
import com.landetra.taohuichang.search.Model.SearchGridAdapter;
import com.landetra.taohuichang.search.Model.SearchHistory;
import com.landetra.taohuichang.search.Model.SearchHistoryAdapter;
import com.landetra.taohuichang.search.View.GridViewGallery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索Activity;
 */
public class SearchActivity extends Activity implements View.OnClickListener {


    //布局参数
    private RelativeLayout layoutLitleLeft;
    private EditText searchEdit;
    private LinearLayout mLayout;
    private ListView histotyList;
    private GridView hot_gv;
    private TextView clearTV;
    private GridView gridView;
    private GridViewGallery mGallery;
    private ListView searchList;
    private LayoutInflater inflater;
    private RelativeLayout afterLayout;
    private LinearLayout beforeLayout;
    private LinearLayout search_no_data_image;


    //变量参数
    public List<SearchHistory> historyData;
    /**
     * Rows shown in hot_gv, so grid positions index straight into this list in the click listener.
     */
    public List<SecondSpois> hotData;
    /**
     * Saved places minus the first stored entry, handed to the gallery in getSiteData.
     */
    public List<PlaceModel> SiteData;
    /**
     * Current suggestion rows, each a map of string fields copied from one "stores" object; the
     * adapter and the result-click listener both read this same list.
     */
    private ArrayList<HashMap> searchData;
    /**
     * 二级数据适配器
     */
    private SearchAutoAdapter searchAdapter;
    /**
     * 城市数据
     */
    private String cityId;
    /**
     * 上一页面页面选中数据
     */
    HashMap searchResultsData;

    /**
     * 计算器
     */
    private int lockNumber = 0;
    /**
     * 每页数据项
     */
    private static final float APP_PAGE_SIZE = 4.0f;
    /**
     * 采用异步加载数据的方法
     */
    private Handler mSearchHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Returns early when the message object equals the empty string, so no parsing or view
            // change happens.
            if (msg == null || msg.obj.equals("")) {
                return;
            }
            ResponseParser parser = null;
            try {
                // A failed cast is only logged, leaving parser null for the switch below.
                parser = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {

                case 0:
                    searchList.setVisibility(View.VISIBLE);
                    afterLayout.setVisibility(View.VISIBLE);
                    // Clearing first makes each response replace the earlier suggestions instead
                    // of adding to them.
                    searchData.clear();
                    TLog.out(parser.toString());
                    try {
                        // optString yields "" for a missing key, so every map gets all nine keys
                        // even when the server omits some.
                        JSONArray tempArray = parser.getReturnJsonArray("stores");
                        for (int i = 0; i < tempArray.length(); i++) {
                            JSONObject tempObj = tempArray.getJSONObject(i);
                            HashMap tempData = new HashMap();
                            tempData.put("id", tempObj.optString("id"));
                            tempData.put("isDeleted", tempObj.optString("isDeleted"));
                            tempData.put("gmtCreate", tempObj.optString("gmtCreate"));
                            tempData.put("gmtModify", tempObj.optString("gmtModify"));
                            tempData.put("name", tempObj.optString("name"));
                            tempData.put("cityId", tempObj.optString("cityId"));
                            tempData.put("city", tempObj.optString("city"));
                            tempData.put("districtId", tempObj.optString("districtId"));
                            tempData.put("venueNum", tempObj.optString("venueNum"));

                            searchData.add(tempData);
                        }
                        //当没有搜索数据时显示imageview
                    } catch (Exception e) {
                        e.printStackTrace();
                        TLog.out("数据异常");
                    }
                    // If parsing throws partway, the rows added before the failure stay and are
                    // shown as the result.
                    if (searchData.size() == 0) {
                        search_no_data_image.setVisibility(View.VISIBLE);
                        searchList.setVisibility(View.GONE);
                    } else {
                        search_no_data_image.setVisibility(View.GONE);
                        searchList.setVisibility(View.VISIBLE);
                    }
                    //自动刷新数据
                    searchAdapter = new SearchAutoAdapter(SearchActivity.this, searchData);
                    // A new adapter is built on every response and bound to the list, replacing
                    // the previous one.
                    searchList.setAdapter(searchAdapter);
                    break;
                default:
                    // Any message code other than 0 only shows the no-data panel; earlier results
                    // are left in place.
                    search_no_data_image.setVisibility(View.VISIBLE);
                    break;
            }

        }
    };
    /**
     * One database handle shared by the area, history and site queries and by history save and
     * clear.
     */
    private FinalDb mFinalDb;
    /**
     * Set to the most recently created instance in onCreate.
     */
    public static SearchActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be found in initView before listeners are attached and the data loaders touch
        // hot_gv, histotyList and ll_gallery.
        setContentView(R.layout.search_activity);
        activity = this;
        mFinalDb = new ThcApplication().getFinalDb();
        //上一个页面传来的数据
        searchResultsData = (HashMap) getIntent().getSerializableExtra("data");

        initView();
        setOnListener();
        // The "data" extra must carry "cityId" and "cityNam"; if either is missing, toString
        // throws before the screen finishes setting up.
        cityId = searchResultsData.get("cityId").toString();
        getHotData(searchResultsData.get("cityNam").toString());
        getSiteData();
    }

    /**
     * 获得热门商圈的数据
     *
     * @param cityName 城市名称
     */
    private void getHotData(String cityName) {
        //最热站点数据
        try {
            // Double quotes in the name are doubled to stay inside the SQL literal, e.g. Shang"hai
            // gives cityNam="Shang""hai" AND parentCode="BUSINESS".
            hotData = mFinalDb.findAllByWhere(SecondSpois.class, "cityNam=\"" + cityName.replace("\"", "\"\"") + "\" AND parentCode=" + "\"BUSINESS\"");
            TLog.out("长度》》》》》》" + hotData.size());
            //拟放入adapter
            hot_gv.setAdapter(new SearchGridAdapter(SearchActivity.this, hotData, 0));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The listener is attached even if the query failed; a click then throws inside the try
        // and just finishes the screen.
        hot_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //跳转activity
                //判断点击的是热门商圈或者是推荐区还是附近
                try {
                    // The clicked row's spois id goes into exactly one of distance, districtId or
                    // poi, and the other two are blanked; e.g. a DISTRICTS row with id 12 gives
                    // districtId=12, poi="" and distance="".
                    if ("NEARBY".equals(hotData.get(i).getParentCode())) {
                        searchResultsData.put("distance", hotData.get(i).getSpoisId());
                        searchResultsData.put("districtId", "");
                        searchResultsData.put("poi", "");
                    } else if ("DISTRICTS".equals(hotData.get(i).getParentCode())) {
                        searchResultsData.put("districtId", hotData.get(i).getSpoisId());
                        searchResultsData.put("poi", "");
                        searchResultsData.put("distance", "");
                    } else {
                        searchResultsData.put("poi", hotData.get(i).getSpoisId());
                        searchResultsData.put("districtId", "");
                        searchResultsData.put("distance", "");
                    }


                    //其他参数暂定
                    searchResultsData.put("numberBegin", "");
                    // The remaining filter keys are reset to empty, so the caller gets only the
                    // location choice.
                    searchResultsData.put("numberEnd", "");
                    searchResultsData.put("moneyBegin", "");
                    searchResultsData.put("moneyEnd", "");
                    searchResultsData.put("storeType", "");
                    searchResultsData.put("assorts", "");
                    searchResultsData.put("features", "");
                    searchResultsData.put("facilitys", "");
                    // Because distance is blanked here after the branch above, the returned map
                    // always has an empty distance.
                    searchResultsData.put("distance", "");
                    searchResultsData.put("sortType", "");
                    Intent intent = new Intent();
                    intent.putExtra("data", searchResultsData);
                    // The caller gets back the same map object it passed in, now updated, under
                    // the "data" key.
                    setResult(RESULT_OK, intent);
                    SearchActivity.this.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    SearchActivity.this.finish();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // History reloads each time the screen comes to the front, so entries saved since the last
        // visit appear.
        getHistoryData();
    }

    /**
     * 获得数据
     */
    private void getHistoryData() {
        //获得历史搜索数据
        try {
            // On failure historyData keeps its previous value and that list is bound again.
            historyData = mFinalDb.findAll(SearchHistory.class);
            TLog.out("长度》》》》》》" + hotData.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
        //放进受历史搜索数据
        histotyList.setAdapter(new SearchHistoryAdapter(SearchActivity.this, historyData));
    }

    /**
     * 获得最近站点的数据
     */
    private void getSiteData() {
        try {
            // The first stored place is taken to be the current position and dropped; with an
            // empty table the removal throws and is caught, leaving SiteData as loaded.
            SiteData = mFinalDb.findAll(PlaceModel.class);
            //将当前位置移除
            SiteData.remove(0);
            TLog.out("长度》》》》》》" + SiteData.size());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The gallery receives the same filter map object as this activity and fills the
        // ll_gallery container.
        mGallery = new GridViewGallery(SearchActivity.this, SiteData, searchResultsData);
        mLayout = (LinearLayout) findViewById(R.id.ll_gallery);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        mLayout.addView(mGallery, params);

    }

    /**
     * 控件初始化;
     */
    private void initView() {
        layoutLitleLeft = (RelativeLayout) findViewById(R.id.layout_back);
        clearTV = (TextView) findViewById(R.id.clear_tv);
        histotyList = (ListView) findViewById(R.id.histoty_list);
        // gridView and hot_gv are both bound to the same R.id.hot_gv view.
        gridView = (GridView) findViewById(R.id.hot_gv);
        searchEdit = (EditText) findViewById(R.id.edit_search);
        hot_gv = (GridView) findViewById(R.id.hot_gv);
        search_no_data_image = (LinearLayout) findViewById(R.id.search_no_data_image);

        beforeLayout = (LinearLayout) findViewById(R.id.layout_before_search);
        afterLayout = (RelativeLayout) findViewById(R.id.layout_after_search);
        searchList = (ListView) findViewById(R.id.list_search);
        // Opens merchant details with the times and use stored in the history row; the screen
        // finishes whether or not building the intent succeeded.
        histotyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    SearchHistory searchHistory = historyData.get(i);
                    Intent intent = new Intent(SearchActivity.this, MerchantDetailActivity.class);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("id", searchHistory.getHistoryId());
                    map.put("gmtBeginTime", searchHistory.getGmtBeginTime());
                    map.put("gmtBeginTimePart", searchHistory.getGmtBeginTimePart());
                    map.put("gmtEndTime", searchHistory.getGmtEndTime());
                    map.put("gmtEndTimePart", searchHistory.getGmtEndTimePart());
                    map.put("venueUse", searchHistory.getVenueUse());
                    map.put("startType", "1");
                    intent.putExtra("data", map);
                    TLog.out("最后搜索的数据：" + map.toString());
                    SearchActivity.this.startActivity(intent);
                } catch (Exception e) {
                    UiTools.myToastString(SearchActivity.this, "数据异常");
                }
                SearchActivity.this.finish();
            }
        });
        // Created here, before any request can be sent, because the handler clears and fills this
        // list.
        searchData = new ArrayList<HashMap>();
        // Results and the no-data panel start hidden until the first search response arrives.
        afterLayout.setVisibility(View.GONE);
        search_no_data_image.setVisibility(View.GONE);


    }

    /**
     * 监听器
     */
    private TextWatcher mWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Moves the caret to the end, then searches on every edit, so each keystroke sends its
            // own request.
            searchEdit.setSelection(editable.toString().length());
            doSearch(editable.toString());
        }
    };

    private void setOnListener() {
        layoutLitleLeft.setOnClickListener(this);
        clearTV.setOnClickListener(this);
        findViewById(R.id.layout_search_button).setOnClickListener(this);
        searchEdit.addTextChangedListener(mWatcher);
        searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes searchData, which matches the list because the adapter is
                // built from that same list.
                HashMap clickMap = searchData.get(i);
                SearchHistory searchHistory = new SearchHistory();

                Intent intent = new Intent(SearchActivity.this, MerchantDetailActivity.class);
                HashMap<String, String> map = new HashMap<String, String>();
                // The "" + prefix turns a missing value into the text "null", e.g. an absent
                // useBeginTime gives gmtBeginTime="null".
                map.put("id", "" + clickMap.get("id"));
                map.put("gmtBeginTime", "" + searchResultsData.get("useBeginTime"));
                map.put("gmtBeginTimePart", "" + searchResultsData.get("useBeginDayPart"));
                map.put("gmtEndTime", "" + searchResultsData.get("useEndTime"));
                map.put("gmtEndTimePart", "" + searchResultsData.get("useEndDayPart"));
                map.put("venueUse", "" + searchResultsData.get("venueUse"));
                map.put("startType", "1");

                // The history row copies the same fields as the intent map, so a later history tap
                // rebuilds an equivalent detail request.
                searchHistory.setHistoryId("" + clickMap.get("id"));
                searchHistory.setHistoryName("" + clickMap.get("name"));
                searchHistory.setGmtBeginTime("" + searchResultsData.get("useBeginTime"));
                searchHistory.setGmtBeginTimePart("" + searchResultsData.get("useBeginDayPart"));
                searchHistory.setGmtEndTime("" + searchResultsData.get("useEndTime"));
                searchHistory.setGmtEndTimePart("" + searchResultsData.get("useEndDayPart"));
                searchHistory.setVenueUse("" + searchResultsData.get("venueUse"));
                intent.putExtra("data", map);
                TLog.out("最后搜索的数据：" + map.toString());
                SearchActivity.this.startActivity(intent);
                // Saved after the detail screen is started, keyed by the store id, just before
                // this screen closes.
                UtilFinalDbHelper.saveHistory(mFinalDb, searchHistory, searchHistory.getHistoryId());
                SearchActivity.this.finish();
            }
        });
    }


    /**
     * 查询某些条件的城市场馆数据
     *
     * @param key 检索关键词
     */
    private void doSearch(String key) {
        lockNumber++;
        int currentLock = lockNumber;
        //判断页面切换，当点击搜索及页面返回时需要执行的操作
        if ("".equals(key)) {
            // An empty box sends no request and switches back to the pre-search panel.
            beforeLayout.setVisibility(View.VISIBLE);
            afterLayout.setVisibility(View.GONE);
        } else {

            //采用接口
            HashMap hashMap = new HashMap();
            hashMap.put("keyword", key);
            hashMap.put("cityId", cityId);
            // Asks for page "0" with size "20" of store suggestions in the current city.
            hashMap.put("page", "0");
            hashMap.put("size", "20");

            // The response is delivered to mSearchHandler, whose case 0 renders the rows.
            HttpClient client = new HttpClient(SearchActivity.this, mSearchHandler, "http://app.venue.example/uapi?method=taohuichang.member.storesuggest", hashMap);
            client.getRequestToArray();
        }
    }

    /**
     * 按键点击;
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_back:
                // The keyboard is hidden only when the decor view already exists, then the screen
                // closes.
                View v = getWindow().peekDecorView();
                if (v != null) {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                //结束当前页面
                SearchActivity.this.finish();
                break;
            case R.id.clear_tv:
                // Deletes every saved history row, empties the in-memory list and reloads it so
                // the list shows the cleared state.
                mFinalDb.deleteAll(SearchHistory.class);
                historyData.clear();
                getHistoryData();
                break;
        }
    }

}
