/*
 * Runs the search-form screen for finding a meeting venue, where the user picks a city, an
 * activity type, a date range and an area, then starts a search. Picker screens are opened with
 * request codes 100, 112, 113 and 114, and onActivityResult copies their results into the fields
 * that onClick later packs into the search map. A periodic location fix sets the city name and
 * triggers a full data download. That download, like the per-city area download, parses JSON and
 * stores cities, types, three-level area trees and filter options in a FinalDb for other screens
 * to read. A banner gallery at the top is filled from a separate advert request.
 */
package com.landetra.taohuichang.meetingplace;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.landetra.taohuichang.R;
import com.landetra.taohuichang.common.THCHttp.HttpClient;
import com.landetra.taohuichang.common.THCHttp.ResponseParser;
import com.landetra.taohuichang.common.application.ThcApplication;
import com.landetra.taohuichang.common.application.UserInfo;
import com.landetra.taohuichang.common.base.BaseActivity;
import com.landetra.taohuichang.common.style.TitleStyle;
import com.landetra.taohuichang.common.tasks.MyHandler;
import com.landetra.taohuichang.common.ui.GalleryImageAdapter;
import com.landetra.taohuichang.common.ui.GalleryView;
import com.landetra.taohuichang.common.ui.MainPageGallarySelect;
import com.landetra.taohuichang.common.utils.EnableUtil;
import com.landetra.taohuichang.common.utils.TLog;
import com.landetra.taohuichang.common.utils.UiTools;
import com.landetra.taohuichang.common.utils.Utils;
import com.landetra.taohuichang.meetingplace.areautils.FirstSpois;
import com.landetra.taohuichang.meetingplace.areautils.SecondSpois;
import com.landetra.taohuichang.meetingplace.areautils.ThirdlySpois;
import com.landetra.taohuichang.meetingplace.cityutils.HotCity;
import com.landetra.taohuichang.meetingplace.cityutils.NormalCity;
import com.landetra.taohuichang.meetingplace.dbhelper.UtilFinalDbHelper;
import com.landetra.taohuichang.meetingplace.typeutils.TypeUser;
import com.landetra.taohuichang.merchant.BannrWebActivity;
import com.landetra.taohuichang.search.Control.SearchResultsActivity;
import com.landetra.taohuichang.search.Model.AssortsModel;
import com.landetra.taohuichang.search.Model.FacilitysModel;
import com.landetra.taohuichang.search.Model.FeaturesModel;
import com.landetra.taohuichang.search.Model.PlaceModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimerTask;

import net.tsz.afinal.FinalDb;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindMeetingPlaceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 定位相关
     */
    public LocationClient mLocationClient = null;
    /**
     * Registered with mLocationClient in onCreate and unregistered in onDestroy, so each fix
     * reaches MyLocationListener only while the activity lives.
     */
    public BDLocationListener myListener = new MyLocationListener();
    private ArrayList<String> store = new ArrayList<String>();
    /**
     * City name sent to the type and area pickers and to the search. It is overwritten by each
     * location fix until the user picks a city by hand.
     */
    public String currentCityName = "成都";

    private RelativeLayout mrl_city;
    private RelativeLayout mrl_type;
    private RelativeLayout mrl_time;
    private RelativeLayout mrl_area;
    private Button mbt_search;
    /**
     * Activity-type id returned by the type picker and sent as venueUse. It stays "-1" until a
     * type is chosen.
     */
    private String selectTypeId = "-1";
    //开始时间
    private long startT = System.currentTimeMillis() + 3600 * 24 * 1000;
    //结束时间
    private long endT = System.currentTimeMillis() + 3600 * 24 * 1000;
    // 开始时间点
    private int startType;
    // 结束时间点
    private int endType;
    // 是否是同一天
    private boolean isOnly;
    /**
     * Day-part label for the start date. getDayPart recomputes it from startType on every search.
     */
    private String useBeginDayPart = "FULL_DAY";
    private String nameType;
    /**
     * Id of the current city. onActivityResult compares it with the picker's result to decide
     * whether the area choice must be reset.
     */
    String cityId = "394";
    private UserInfo userInfo;
    /**
     * Position of the chosen type in the type picker's list. It is -1 until the picker returns and
     * is passed back so the picker can restore its selection.
     */
    private int pos = -1;
    /**
     * Positions of the selected item at each of the three area levels. They are handed to the area
     * picker so it reopens on the last choice, and all are reset to 0 when the city changes.
     */
    private int firstPosition = 0;
    private int secondPosition = 0 ;
    private int thirdPosition = 0 ;
    private String timeName;
    /**
     * Label shown for the area and sent to the search. It falls back to "不限" whenever the city
     * changes.
     */
    private String areaName = "不限";
    /**
     * Area selection from the area picker. parentCode decides which search key receives poiId, and
     * all of these stay null until an area is picked or the city changes.
     */
    String poiId;
    String parentCode;
    /**
     * Coordinates of the chosen area as strings. onClick turns null into "" before they are sent.
     */
    private String lat;
    private String lng;

    private TextView tv_city_nam;
    private TextView tv_type_nam;
    private TextView tv_time_nam;
    private TextView tv_atea_nam;
    private EnableUtil enableUtil;
    private String useBeginTime;

    /**
     * Local database shared by every download handler here and by the city-id lookup in
     * getFCityId.
     */
    private FinalDb mfinalDb;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_meeting_place);
        userInfo = new UserInfo(this);
        mfinalDb = new ThcApplication().getFinalDb();
        // Converts tomorrow's timestamp to seconds, as a string, so the time label can show
        // tomorrow's date with "全天" before any time is picked.
        useBeginTime = Utils.getStrTime("" + (System.currentTimeMillis() + 3600 * 24 * 1000) / 1000, "yyyy-MM-dd");
        mLocationClient = new LocationClient(getApplicationContext());

        // 定位发起端
        mLocationClient.registerLocationListener(myListener); // 注册监听函数

        // Requests all address fields and bd09ll coordinates. The 60000 ms scan span repeats the
        // fix every minute, so the listener, and with it getAllData, runs again each minute while
        // the client is started.
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setAddrType("all");
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(60000); // 1分钟定位一次
        mLocationClient.setLocOption(option);
        // start() begins the periodic fixes and requestLocation() asks for one now. initView runs
        // only after these calls.
        mLocationClient.start();
        mLocationClient.requestLocation();
        initView();
        getBannrData();     //展示轮播navigation
        setEnable();
    }

    @Override
    protected void onDestroy() {
        // Stopping and unregistering before super.onDestroy keeps late fixes from calling back
        // into a destroyed activity.
        mLocationClient.stop();
        mLocationClient.unRegisterLocationListener(myListener);
        super.onDestroy();
    }


    /**
     * Looks up the form rows, labels and banner views, and routes all clicks to onClick. The
     * title's back area is included, so one switch handles every button.
     */
    private void initView() {

        initTitle(TitleStyle.LEFT, "找场地");
        mrl_city = (RelativeLayout) findViewById(R.id.rl_city);
        mrl_type = (RelativeLayout) findViewById(R.id.rl_type);
        mrl_time = (RelativeLayout) findViewById(R.id.rl_time);
        mrl_area = (RelativeLayout) findViewById(R.id.rl_area);
        mbt_search = (Button) findViewById(R.id.bt_search);
        tv_city_nam = (TextView) findViewById(R.id.tv_city_nam);
        tv_type_nam = (TextView) findViewById(R.id.tv_type_nam);
        tv_time_nam = (TextView) findViewById(R.id.tv_time_nam);
        tv_atea_nam = (TextView) findViewById(R.id.tv_atea_nam);

        // Banner container, gallery and page-dot group. getBannrHandler fills them once adverts
        // arrive.
        rl_bannr = (RelativeLayout) findViewById(R.id.rl_bannr);
        mGalleryView = (GalleryView) findViewById(R.id.newImageGallery);
        mRadioGroupGallery = (RadioGroup) findViewById(R.id.mainRadioGallery);
        mGalleryView.setOnItemClickListener(new GallaryClick());

        mrl_city.setOnClickListener(this);
        mrl_type.setOnClickListener(this);
        mrl_time.setOnClickListener(this);
        mrl_area.setOnClickListener(this);
        mbt_search.setOnClickListener(this);
        titleLeftLayout.setOnClickListener(this);
        // Shows the default date, tomorrow from onCreate, as a full-day booking.
        tv_time_nam.setText(useBeginTime+" 全天");
    }




    /**
     * Links the search button to the type label through EnableUtil. onClick still checks the label
     * text itself before searching.
     */
    private void setEnable() {
        enableUtil = new EnableUtil(mbt_search);
        enableUtil.addTextView(tv_type_nam);
    }

    @Override
    public void onClick(View v) {
        // Each picker row starts its screen for a result with its own request code (city 100, type
        // 112, time 113, area 114), and onActivityResult switches on those same codes.
        switch (v.getId()) {
            case R.id.layout_title_left:
                finish();
                break;
            case R.id.rl_city:
                Intent intent = new Intent(FindMeetingPlaceActivity.this, SelectCityActivity.class);
                startActivityForResult(intent, 100);
                break;
            case R.id.rl_type:
                Intent intent1 = new Intent(FindMeetingPlaceActivity.this, SelectTypeActivity.class);
                // Passes the current type, city and list position so the type picker can show the
                // matching list and selection.
                intent1.putExtra("selectTypeId", selectTypeId);
                intent1.putExtra("cityNam", currentCityName);
                intent1.putExtra("pos",pos);
                startActivityForResult(intent1, 112);
                break;
            case R.id.rl_time:
                Intent intent2 = new Intent(FindMeetingPlaceActivity.this, SelectTimeActivity.class);
                // Sends the whole current time state back to the picker, which returns it in the
                // same extras read in case 113.
                intent2.putExtra("startT", startT);
                intent2.putExtra("endT", endT);
                intent2.putExtra("startType", startType);
                intent2.putExtra("endType", endType);
                intent2.putExtra("isOnly", isOnly);
                startActivityForResult(intent2, 113);
                break;
            case R.id.rl_area:
                Intent intent3 = new Intent(FindMeetingPlaceActivity.this, SelectAreaActivity.class);
                // The area picker gets the city name and the three saved positions, so it can
                // reopen on the last choice.
                intent3.putExtra("cityNams",currentCityName);
                intent3.putExtra("firstPosition",firstPosition);
                intent3.putExtra("secondPosition",secondPosition);
                intent3.putExtra("thirdPosition",thirdPosition);
                startActivityForResult(intent3, 114);
                break;
            case R.id.bt_search:
                // A search needs a chosen type. An empty type label shows a toast and nothing else
                // happens.
                if (tv_type_nam.getText().toString().isEmpty()) {
                    UiTools.myToastString(this, "请选择活动类型");
                } else {
                    Intent intent4 = new Intent(FindMeetingPlaceActivity.this, SearchResultsActivity.class);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("cityNam", currentCityName);
                    // The city id is read from the local database by name, not taken from the
                    // cityId field. A name saved by an earlier download is needed for a lookup
                    // result.
                    map.put("cityId", getFCityId(currentCityName));
                    map.put("venueUse", selectTypeId);
                    // Rebuilds the start date from startT in seconds. For example, a startT of
                    // 1,700,000,000,000 ms is passed as "1700000000" with the pattern yyyy-MM-dd.
                    useBeginTime = Utils.getStrTime("" + startT / 1000, "yyyy-MM-dd");
                    map.put("useBeginTime", useBeginTime);
                    useBeginDayPart = getDayPart(startType);
                    map.put("useBeginDayPart", useBeginDayPart);
                    // Equal start and end timestamps mean a one-day booking, so the end date and
                    // end day-part are sent as empty strings.
                    if (startT == endT) {
                        map.put("useEndTime", "");
                        map.put("useEndDayPart", "");
                    } else {
                        map.put("useEndTime", Utils.getStrTime("" + endT / 1000, "yyyy-MM-dd"));
                        map.put("useEndDayPart", getDayPart(endType));
                    }
                    // Null area values become "" so they can go into the map and string
                    // concatenation never gives "null". The fields themselves are changed, so they
                    // keep "" after this.
                    if(poiId==null){
                        poiId = "";
                    }
                    if(lat==null){
                        lat = "";
                    }
                    if(lng==null){
                        lng ="";
                    }
                    // parentCode chooses the key for poiId, and the other two keys are sent empty.
                    // For example, with parentCode "DISTRICTS" and poiId "12", districtId is "12"
                    // while poi and distance are "". Any other parentCode, including null, sends
                    // poiId as poi.
                    if("NEARBY".equals(parentCode)){
                        map.put("distance", ""+poiId);
                        map.put("districtId","");
                        map.put("poi", "");
                    }else if("DISTRICTS".equals(parentCode)){
                        map.put("districtId", ""+poiId);
                        map.put("poi", "");
                        map.put("distance", "");
                    }else{
                        map.put("poi", ""+poiId);
                        map.put("districtId","");
                        map.put("distance", "");
                    }
                    // pos and areaName are sent along so the results screen can show the same
                    // choices.
                    map.put("pos", ""+pos);
                    map.put("areaName", areaName);
                    map.put("lat",lat);
                    map.put("lng",lng);
                    // The map travels as a Serializable extra under "data".
                    intent4.putExtra("data",map);
                    TLog.out("最后搜索的数据："+map.toString());
                    startActivity(intent4);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Maps a picker time-slot constant to the day-part string the request expects. FORENOON gives
     * "FORENOON", AFTERNOON gives "AFTERNOON", and any other value gives "FULL_DAY".
     */
    private String getDayPart(int type) {
        return SelectTimeActivity.FORENOON == type ? "FORENOON" : (SelectTimeActivity.AFTERNOON == type ? "AFTERNOON" : "FULL_DAY");
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker does not return RESULT_OK, so the form keeps its state. Every result
        // is still passed to super.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    // Once the user picks a city, the periodic fix is stopped so it cannot replace
                    // that city in currentCityName and tv_city_nam.
                    mLocationClient.stop();// 手选的城市不再被定位覆盖
                    // A different city id makes the old area meaningless, so the area selection,
                    // its positions and its label are reset. Picking the same city again keeps
                    // them.
                    if (!cityId.equals(data.getStringExtra("cityId"))) {
                        poiId = parentCode = lat = lng = null;
                        firstPosition = secondPosition = thirdPosition = 0;
                        areaName = "不限";
                        tv_atea_nam.setText(areaName);
                    }
                    // The name and id are stored before getAreaData, so its handler tags the saved
                    // areas with the new city name.
                    currentCityName = data.getStringExtra("name");
                    cityId = data.getStringExtra("cityId");
                    getAreaData(cityId);
                    try {
                        tv_city_nam.setText(currentCityName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 112:
                    // Stores the picker's type id, label and list position. Because the label gets
                    // text, the search check in onClick passes from now on.
                    selectTypeId = data.getStringExtra("selectTypeId");
                    nameType = data.getStringExtra("nameType");
                    pos = data.getIntExtra("pos",-1);
                    tv_type_nam.setText(nameType);
                    break;
                case 113:
                    // The defaults are only used if the picker leaves an extra out. They fall back
                    // to now, FULL_DAY and a one-day range.
                    startT = data.getLongExtra("startT", System.currentTimeMillis());
                    endT = data.getLongExtra("endT", System.currentTimeMillis());
                    startType = data.getIntExtra("startType", SelectTimeActivity.FULL_DAY);
                    endType = data.getIntExtra("endType", SelectTimeActivity.FULL_DAY);
                    isOnly = data.getBooleanExtra("isOnly", true);
                    timeName = data.getStringExtra("timeName");
                    tv_time_nam.setText(timeName);
                    break;
                case 114:
                    // Keeps the area choice. parentCode later decides in onClick which search key
                    // gets this id.
                    poiId = data.getStringExtra("id");
                    parentCode = data.getStringExtra("parentCode");
                    firstPosition = data.getIntExtra("firstPosition",0);
                    secondPosition = data.getIntExtra("secondPosition",0);
                    thirdPosition = data.getIntExtra("thirdPosition",0);
                    lat = data.getStringExtra("lat");
                    lng = data.getStringExtra("lng");
                    areaName = data.getStringExtra("areaName");
                    tv_atea_nam.setText(areaName);
                    TLog.out("区域回调数据结果 : poiId="+poiId+"    parentCode="+parentCode);
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }



    /**
     * Finds the city id in the local database by city name, using the city rows that
     * getPlaceHandler saves.
     */
    private String getFCityId(String name) {
        return UtilFinalDbHelper.FindCityId(mfinalDb, name);
    }

    //                         轮播图

    private RelativeLayout rl_bannr;
    private GalleryView mGalleryView;
    private RadioGroup mRadioGroupGallery;
    private GalleryImageAdapter mGalleryImageAdapter;
    private ArrayList<BannrData> banlist =new ArrayList<BannrData>();
    /**
     * Starts at 5 and is replaced by the number of loaded banners before it reaches the gallery's
     * selection listener.
     */
    private int pagesize = 5;

    /**
     * Asks the server for the adverts of the "MEMBER_APP_HOME_2" slot. The reply goes to
     * getBannrHandler.
     */
    private void getBannrData() {
        HashMap<String, String> map = null;
        try {
            map = new HashMap<String, String>();
            map.put("location", "MEMBER_APP_HOME_2");
        } catch (Exception e) {
            e.printStackTrace();
        }
        TLog.out("获取对应广告 参数:" + map.toString());
        HttpClient client = new HttpClient(this, getBannrHandler,
                "http://app.venue-service.example/uapi?method=taohuichang.adv", map);
        client.getRequestToArray();
    }
    /**
     * Builds the banner gallery from the advert reply. It acts only on a message whose obj is not
     * "" and only on what 0, and it reads the "imgs" array into banlist.
     */
    private Handler getBannrHandler = new MyHandler(this) {
        @Override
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
                    case 0:
                        //获取轮播图成功
                        banlist.clear();
                        // banlist is cleared first, so a repeated reply replaces the list instead
                        // of adding to it. Each image keeps its link and its image URL, and fields
                        // that are missing become "" through optString.
                        JSONArray imgs = parser.getDataJsonArray("imgs");
                        try {
                            for (int a = 0 ;a < imgs.length(); a++){
                                BannrData ban = new BannrData();
                                JSONObject imdata = imgs.getJSONObject(a);
                                ban.setImgLink(imdata.optString("imgLink"));
                                ban.setOriginalImgUrl(imdata.optString("originalImgUrl"));
                                banlist.add(ban);
                            }
                            // No images hides the whole banner area. Otherwise the selection
                            // listener, the adapter and one dot per image are set, in that order.
                            if (banlist.size() == 0){
                                rl_bannr.setVisibility(View.GONE);
                            } else {
                                // The dot listener is sized to the real number of images. For
                                // example, three adverts give a pagesize of 3.
                                pagesize = banlist.size();
                                try {
                                    mGalleryView.setOnItemSelectedListener(new MainPageGallarySelect(pagesize,mRadioGroupGallery));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                rl_bannr.setVisibility(View.VISIBLE);
                                mGalleryImageAdapter = new GalleryImageAdapter(FindMeetingPlaceActivity.this, banlist);
                                mGalleryView.setAdapter(mGalleryImageAdapter);
                                setRadioButton(banlist);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        //获取轮播图结束
                        break;
                }
            }
        }
    };


    private int index = 0;
    private TimerTask task = new TimerTask() {
        public void run() {
            Message message = new Message();
            message.what = 2;
            index++;
            handler.sendMessage(message);
        }
    };
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    break;
            }
        }
    };



    /**
     * Adds one radio button per banner to the dot group, each 15 dp wide and tagged with its
     * index, so the dot count equals the image count.
     */
    private void setRadioButton(ArrayList<BannrData> arrayListIndexFlash) {

        try {
            // Utils.convertDipOrPx turns 15 dp into pixels for both the layout width and the
            // button width, so the dot spacing matches the screen density.
            ViewGroup.LayoutParams lp_fullWidth = new ViewGroup.LayoutParams(
                    Utils.convertDipOrPx(this, 15), ViewGroup.LayoutParams.WRAP_CONTENT);
            if (arrayListIndexFlash != null) {
                for (int i = 0; i < arrayListIndexFlash.size(); i++) {
                    RadioButton mRadioButton = new RadioButton(this);
                    mRadioButton.setButtonDrawable(R.drawable.feature_radio_selector);
                    mRadioButton.setBackgroundColor(Color.TRANSPARENT);
                    mRadioButton.setWidth(Utils.convertDipOrPx(this, 15));
                    mRadioButton.setTag(i);
                    mRadioGroupGallery.addView(mRadioButton, lp_fullWidth);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the tapped banner's link in BannrWebActivity. A blank link does nothing.
     */
    private class GallaryClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                int myPostion = position;
                // The gallery can report positions past the list end, and those are wrapped by
                // modulo. For example, 3 banners and position 7 give 7 % 3 = 1. Any exception,
                // including one from an empty list, is caught and ignored.
                if (myPostion >= banlist.size()){
                    myPostion = position%banlist.size();
                }
                if (banlist != null && banlist.size() > myPostion) {
                    String link = banlist.get(myPostion).getImgLink();
                    banlist.get(myPostion).getOriginalImgUrl();
                    if (!TextUtils.isEmpty(link)) {
                        Intent intent = new Intent(FindMeetingPlaceActivity.this,
                                BannrWebActivity.class);
                        intent.putExtra("imgurl", link);
                        startActivity(intent);
                    }
                }
            } catch (Exception e) {
            }

        }
    }

    //------------------------------------------区域 START
    private void getAreaData(String cityId) {

        // Downloads the area tree for one city id. getAreaHandler stores the reply in the local
        // database.
        HashMap<String, String> map = null;

        try {
            map = new HashMap<String, String>();
            map.put("cityId", cityId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        TLog.out("获取对应区域找会场 参数:" + map.toString());
        HttpClient client = new HttpClient(this, getAreaHandler,
                "http://app.venue-service.example/uapi?method=taohuichang.member.poi", map);
        client.getRequestToArray();
    }
    /**
     * Walks the reply's three-level "spois" tree and saves each node. First-level nodes are keyed
     * by city name and name, second-level nodes by their parent's parentCode, and third-level
     * nodes by their second-level parent's "code".
     */
    private Handler getAreaHandler = new MyHandler(this) {
        @Override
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
                    case 0:
                        TLog.out("SUCCESS-数据-->" + parser.toString());
                        try {

                            // The top array comes from the return part of the reply. Every node is
                            // tagged with currentCityName as it stands when the reply arrives.
                            JSONArray spois = parser.getReturnJsonArray("spois");
                            for (int i = 0; i < spois.length(); i++) {

                                FirstSpois firstSpois = new FirstSpois();
                                JSONObject firstjson = spois.getJSONObject(i);
                                firstSpois.setSpoisId(firstjson.optString("id"));
                                firstSpois.setCityId(firstjson.optString("cityId"));
                                firstSpois.setParentCode(firstjson.optString("parentCode"));
                                firstSpois.setName(firstjson.optString("name"));
                                firstSpois.setCityNam(currentCityName);
                                UtilFinalDbHelper.saveFirstData(mfinalDb, firstSpois,currentCityName, firstjson.optString("name"));

                                // getJSONArray throws when a node has no "spois" key, so one such
                                // node ends the whole walk in the outer catch and leaves the
                                // remaining nodes unsaved.
                                if (firstjson.getJSONArray("spois").length()>0){

                                    JSONArray secondjson = firstjson.getJSONArray("spois");
                                    for (int j = 0; j<secondjson.length(); j++){

                                        JSONObject secondjsonobject = secondjson.getJSONObject(j);
                                        SecondSpois secondSpois = new SecondSpois();
                                        secondSpois.setSpoisId(secondjsonobject.optString("id"));
                                        secondSpois.setCityId(secondjsonobject.optString("cityId"));
                                        secondSpois.setParentCode(secondjsonobject.optString("parentCode"));
                                        secondSpois.setCode(secondjsonobject.optString("code"));
                                        secondSpois.setName(secondjsonobject.optString("name"));
                                        secondSpois.setLat(secondjsonobject.optString("lat"));
                                        secondSpois.setLng(secondjsonobject.optString("lng"));
                                        secondSpois.setCityNam(currentCityName);
                                        // The key passed here is the first-level node's
                                        // parentCode, not its id.
                                        UtilFinalDbHelper.saveSecondData(mfinalDb, secondSpois,currentCityName,firstjson.optString("parentCode"), secondjsonobject.optString("name"));


                                        if (secondjsonobject.getJSONArray("spois").length()>0){

                                            JSONArray thirdlyjson = secondjsonobject.getJSONArray("spois");
                                            for (int b =0; b < thirdlyjson.length(); b++){

                                                JSONObject thirdlyjsonJSONObject = thirdlyjson.getJSONObject(b);
                                                ThirdlySpois thirdlySpois = new ThirdlySpois();
                                                thirdlySpois.setSpoisId(thirdlyjsonJSONObject.optString("id"));
                                                thirdlySpois.setCityId(thirdlyjsonJSONObject.optString("cityId"));
                                                thirdlySpois.setParentCode(thirdlyjsonJSONObject.optString("parentCode"));
                                                thirdlySpois.setName(thirdlyjsonJSONObject.optString("name"));
                                                thirdlySpois.setLat(thirdlyjsonJSONObject.optString("lat"));
                                                thirdlySpois.setLng(thirdlyjsonJSONObject.optString("lng"));
                                                thirdlySpois.setCode(thirdlyjsonJSONObject.optString("code"));
                                                thirdlySpois.setCityNam(currentCityName);
                                                // Third-level rows are linked through the
                                                // second-level "code", which is why both levels also
                                                // store their code.
                                                UtilFinalDbHelper.saveThirdlyData(mfinalDb, thirdlySpois,currentCityName,secondjsonobject.optString("code"),thirdlyjsonJSONObject.optString("name"));
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                }
            }
        }
    };

    //------------------------------------------区域 END

    //------------------------------------------活动类型和城市START
    @Override
    protected void onResume() {
        // Hides the soft keyboard each time the form returns to the front. When no activity types
        // are in the local database yet, a full download for the current city starts.
        super.onResume();
        Utils.hideSoftWindow(this);
        try {
            List<TypeUser> listType = UtilFinalDbHelper.FindAllTypeUser(mfinalDb);
            if (listType.size() > 0){

            } else {
                getAllData(currentCityName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Requests the full data set for a city by name, covering types, cities, area tree and filter
     * options. getPlaceHandler stores the reply.
     */
    public void getAllData(String city) {

        HashMap<String, String> map = null;

        try {
            map = new HashMap<String, String>();
            map.put("cityName", city);
        } catch (Exception e) {
            e.printStackTrace();
        }
        TLog.out("main获取all找会场 参数:" + map.toString());
        HttpClient client = new HttpClient(this, getPlaceHandler,
                "http://app.venue-service.example/uapi?method=taohuichang.member.hotpoi", map);
        client.getRequestToArray();

    }
    /**
     * Rebuilds the local tables from the full-data reply. The three area tables are emptied first,
     * and then types, all cities, hot cities, the area tree and four filter lists are saved, in
     * that order.
     */
    private Handler getPlaceHandler = new MyHandler(this) {
        @Override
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
                    case 0:
                        try {
                            // Clearing the area tables keeps a city's tree from mixing with the
                            // last one. Failures here are logged, and saving still goes on.
                            UtilFinalDbHelper.deleteAllFirst(mfinalDb);
                            UtilFinalDbHelper.deleteAllSecond(mfinalDb);
                            UtilFinalDbHelper.deleteAllThirdly(mfinalDb);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // Types, all cities and hot cities each have their own catch, so a bad
                            // list there does not stop the lists after it.
                            JSONArray venueUseList = parser.getReturnJsonArray("venueUseList");
                            try {
                                for (int o = 0; o < venueUseList.length(); o++) {
                                    TypeUser typeUser = new TypeUser();
                                    JSONObject jsontype = venueUseList.getJSONObject(o);
                                    typeUser.setTypeId(jsontype.optString("id"));
                                    typeUser.setName(jsontype.optString("displayName"));
                                    typeUser.setCityNam(currentCityName);
                                    UtilFinalDbHelper.saveTypeUser(mfinalDb, typeUser,currentCityName, jsontype.optString("displayName"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            JSONArray allCities = parser.getReturnJsonArray("allCities");
                            try {
                                for (int i = 0; i < allCities.length(); i++) {
                                    NormalCity normalCity = new NormalCity();
                                    JSONObject jsonObject = allCities.getJSONObject(i);
                                    normalCity.setCityId(jsonObject.optString("id"));
                                    normalCity.setParentId(jsonObject.optString("parentId"));
                                    normalCity.setName(jsonObject.optString("name"));
                                    normalCity.setFirstP(jsonObject.optString("firstPinyin"));
                                    normalCity.setShortPinyin(jsonObject.optString("shortPinyin"));
                                    // Cities are saved keyed by their id.
                                    UtilFinalDbHelper.saveNormalCity(mfinalDb, normalCity, normalCity.getCityId());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            JSONArray hotCities = parser.getReturnJsonArray("hotCities");
                            try {
                                for (int i = 0; i < hotCities.length(); i++) {
                                    HotCity hotCity = new HotCity();
                                    JSONObject jsonObject = hotCities.getJSONObject(i);
                                    hotCity.setCityId(jsonObject.optString("id"));
                                    hotCity.setParentId(jsonObject.optString("parentId"));
                                    hotCity.setName(jsonObject.optString("name"));
                                    hotCity.setFirstP(jsonObject.optString("firstPinyin"));
                                    hotCity.setShortPinyin(jsonObject.optString("shortPinyin"));
                                    UtilFinalDbHelper.saveHotCity(mfinalDb, hotCity, hotCity.getCityId());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The area tree and the four filter lists share the outer catch. An
                            // exception while walking the tree, such as a node without "spois",
                            // skips all the filter lists as well.
                            JSONArray spois = parser.getReturnJsonArray("spois");
                            for (int i = 0; i < spois.length(); i++) {

                                FirstSpois firstSpois = new FirstSpois();
                                JSONObject firstjson = spois.getJSONObject(i);
                                firstSpois.setSpoisId(firstjson.optString("id"));
                                firstSpois.setCityId(firstjson.optString("cityId"));
                                firstSpois.setParentCode(firstjson.optString("parentCode"));
                                firstSpois.setName(firstjson.optString("name"));
                                firstSpois.setCityNam(currentCityName);
                                UtilFinalDbHelper.saveFirstData(mfinalDb, firstSpois, currentCityName,firstjson.optString("name"));

                                if (firstjson.getJSONArray("spois").length()>0){

                                    JSONArray secondjson = firstjson.getJSONArray("spois");
                                    for (int j = 0; j<secondjson.length(); j++){

                                        JSONObject secondjsonobject = secondjson.getJSONObject(j);
                                        SecondSpois secondSpois = new SecondSpois();
                                        secondSpois.setSpoisId(secondjsonobject.optString("id"));
                                        secondSpois.setCityId(secondjsonobject.optString("cityId"));
                                        secondSpois.setParentCode(secondjsonobject.optString("parentCode"));
                                        secondSpois.setName(secondjsonobject.optString("name"));
                                        secondSpois.setLat(secondjsonobject.optString("lat"));
                                        secondSpois.setLng(secondjsonobject.optString("lng"));
                                        secondSpois.setCode(secondjsonobject.optString("code"));
                                        secondSpois.setCityNam(currentCityName);
                                        UtilFinalDbHelper.saveSecondData(mfinalDb, secondSpois,currentCityName,firstjson.optString("parentCode"), secondjsonobject.optString("name"));

                                        if (secondjsonobject.getJSONArray("spois").length()>0){

                                            JSONArray thirdlyjson = secondjsonobject.getJSONArray("spois");
                                            for (int b =0; b < thirdlyjson.length(); b++){

                                                JSONObject thirdlyjsonJSONObject = thirdlyjson.getJSONObject(b);
                                                ThirdlySpois thirdlySpois = new ThirdlySpois();
                                                thirdlySpois.setSpoisId(thirdlyjsonJSONObject.optString("id"));
                                                thirdlySpois.setCityId(thirdlyjsonJSONObject.optString("cityId"));
                                                thirdlySpois.setParentCode(thirdlyjsonJSONObject.optString("parentCode"));
                                                thirdlySpois.setName(thirdlyjsonJSONObject.optString("name"));
                                                thirdlySpois.setLat(thirdlyjsonJSONObject.optString("lat"));
                                                thirdlySpois.setLng(thirdlyjsonJSONObject.optString("lng"));
                                                thirdlySpois.setCode(thirdlyjsonJSONObject.optString("code"));
                                                thirdlySpois.setCityNam(currentCityName);
                                                UtilFinalDbHelper.saveThirdlyData(mfinalDb, thirdlySpois,currentCityName,secondjsonobject.optString("code"),thirdlyjsonJSONObject.optString("name"));
                                            }
                                        }
                                    }
                                }
                            }
                            // Store types, assorts, facilities and features are each saved as id
                            // plus displayName, keyed by id.
                            JSONArray storeTypesList = parser.getReturnJsonArray("storeTypesList");
                            JSONArray assortsCondition = parser.getReturnJsonArray("assortsCondition");
                            JSONArray facilityCondition = parser.getReturnJsonArray("facilityCondition");
                            JSONArray featureCondition = parser.getReturnJsonArray("featureCondition");

                            for (int a =0; a<storeTypesList.length(); a++){
                                PlaceModel placeModel = new PlaceModel();
                                JSONObject place = storeTypesList.getJSONObject(a);
                                placeModel.setPlaceId(place.optString("id"));
                                placeModel.setPlaceName(place.optString("displayName"));
                                UtilFinalDbHelper.savePlaceModel(mfinalDb,placeModel,place.optString("id"));
                            }

                            for (int b = 0; b < assortsCondition.length(); b++){
                                AssortsModel assortsModel = new AssortsModel();
                                JSONObject assorts = assortsCondition.getJSONObject(b);
                                assortsModel.setAssortsId(assorts.optString("id"));
                                assortsModel.setAssortsName(assorts.optString("displayName"));
                                UtilFinalDbHelper.saveAssortsModel(mfinalDb,assortsModel,assorts.optString("id"));
                            }

                            for (int c = 0; c < facilityCondition.length(); c++){
                                FacilitysModel facilitysModel = new FacilitysModel();
                                JSONObject facilitys = facilityCondition.getJSONObject(c);
                                facilitysModel.setFacilityId(facilitys.optString("id"));
                                facilitysModel.setFacilityName(facilitys.optString("displayName"));
                                UtilFinalDbHelper.saveFacilitysModel(mfinalDb,facilitysModel,facilitys.optString("id"));
                            }

                            for (int d = 0; d < featureCondition.length(); d++){
                                FeaturesModel featuresModel = new FeaturesModel();
                                JSONObject features = featureCondition.getJSONObject(d);
                                featuresModel.setFeaturesId(features.optString("id"));
                                featuresModel.setFeaturesName(features.optString("displayName"));
                                UtilFinalDbHelper.saveFeaturesModel(mfinalDb,featuresModel,features.optString("id"));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                }
            }
        }
    };

    /**
     * Takes the city from each location fix, shows it, and reloads all data for it. The first fix
     * also replaces the initial city name.
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                currentCityName = location.getCity();
                // Drops the trailing "市" so the name matches the stored city names. For example,
                // "成都市" becomes "成都".
                if (currentCityName != null && currentCityName.endsWith("市")) {
                    currentCityName = currentCityName.substring(0, currentCityName.length() - 1);
                }
                // When there is no city, "未定位" is shown and no download runs. A usable name starts
                // getAllData, which repeats at each periodic fix until a city is picked by hand.
                if (TextUtils.isEmpty(currentCityName)) {
                    tv_city_nam.setText("未定位");
                } else {
                    tv_city_nam.setText(currentCityName + "");
                    getAllData(currentCityName);
                }
            }

        }
    }

    //------------------------------------------活动类型和城市END


}
