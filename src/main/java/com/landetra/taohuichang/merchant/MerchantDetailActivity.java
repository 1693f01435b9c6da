/*
 * Shows the detail screen for one store, whose id and display options arrive as a serialized map
 * under the "data" intent extra. Each onResume refreshes the enquiry-count bar and then requests
 * the store detail over HTTP. The response handler fills a StoreData object, the photo pager, the
 * venue list and two recommendation cards. Click and scroll handlers then read that shared state
 * to open other screens, toggle the local enquiry entry, toggle the server-side favorite, and
 * switch the title bar between transparent and opaque. The title bar switches when the introduce
 * row's top, measured on window focus, reaches the bottom of the title bar.
 */
package com.landetra.taohuichang.merchant;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.landetra.taohuichang.R;
import com.landetra.taohuichang.common.THCHttp.HttpClient;
import com.landetra.taohuichang.common.THCHttp.ResponseParser;
import com.landetra.taohuichang.common.application.ThcApplication;
import com.landetra.taohuichang.common.application.UserInfo;
import com.landetra.taohuichang.common.base.BaseActivity;
import com.landetra.taohuichang.common.tasks.MyHandler;
import com.landetra.taohuichang.common.ui.ListViewInScrollView;
import com.landetra.taohuichang.common.utils.TLog;
import com.landetra.taohuichang.common.utils.UiTools;
import com.landetra.taohuichang.common.utils.Utils;
import com.landetra.taohuichang.login.LoginActivity;
import com.landetra.taohuichang.meetingplace.dbhelper.UtilFinalDbHelper;
import com.landetra.taohuichang.merchant.goods.GoodsActivity;
import com.landetra.taohuichang.merchant.photo.PhotoAlbumActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商铺详情
 */
public class MerchantDetailActivity extends BaseActivity implements View.OnClickListener, MyScrollView.OnScrollListener{
    private ViewPager viewpager;// 广告图片轮播
    private NetworkImageView mim_nearby; //附近最热
    private NetworkImageView mim_same_type; //同类型最热
    /**
     * Null until the first detail response is parsed; click and scroll handlers that read it check
     * for null first.
     */
    private StoreData storeData;
    private ListViewInScrollView list_commodity;// 列表
    private MerGoodsAdapter merGoodsAdapter;
    /**
     * Never read or written in this class; the enquiry list shown by the enquiry button comes
     * straight from the database instead.
     */
    private List<EnquiryData> enList = new ArrayList<EnquiryData>();
    /**
     * Holds every venue parsed from both venue arrays of the response, in response order, and is
     * cleared at the start of each successful response. List positions index into it directly.
     */
    private List<VenuesData> listven = new ArrayList<VenuesData>();
    /**
     * Holds the first five entries of listven when there are six or more, so the list starts
     * collapsed until the more row is tapped.
     */
    private List<VenuesData> firstFiveVenues = new ArrayList<VenuesData>();
    /**
     * Holds the first same-district recommendation plus context fields of this store. The whole
     * map is passed as the "data" extra to another detail screen or to the nearby list.
     */
    private HashMap nearbyMap = new HashMap();
    /**
     * Holds the first same-type recommendation, filled like nearbyMap and passed to another detail
     * screen or to the same-type list.
     */
    private HashMap typeMap = new HashMap();
    private String startType;// 开始的类型
    /**
     * Built with string concatenation, so a missing "id" entry becomes the text "null" and is sent
     * to the server as is.
     */
    private String id;//  商铺id
    /**
     * The map read from the "data" extra; every entry is read through string concatenation, so
     * absent keys yield "null".
     */
    private HashMap dataMap;
    private MyScrollView myScrollView;
    private ArrayList<String> photoList = new ArrayList<String>();
    private HttpClient mHttpClient;
    private UserInfo userInfo;
    private LinearLayout mll_place_ssating,mll_call,mll_bt_add_enquiry,ll_place_max,mll_bottom;
    private RelativeLayout layout_title_left,rl_title,rl_introduce,rl_address,rl_add_more,mrl_to_nearby,mrl_nearby_all,mrl_to_same_type,mrl_same_type_all;
    private TextView tv_title_name,tv_title_left,tv_merch_name,tv_address,tv_place_number,tv_place_max,tv_merchant_type,text_img_num,tv_place_ssating,mtv_nearby_number,
            mtv_nearby_name,mtv_nearby_context,mtv_nearby_price,mtv_nearby_not_price,mtv_nearby_qi,//附近商铺
            mtv_nearby_distance,mtv_same_type_qi,mtv_same_type_number,mtv_same_type_name,
            mtv_same_type_context,mtv_same_type_price,mtv_same_type_not_price,mtv_same_type_distance;//同类型最热
    private LinearLayout mitem_nearby_merchant,mitem_same_type_merchant;
    private ImageButton bt_collect,imb_add_enquiry;
    private Button mbt_enquiry;
    private FinalDb mfinalDb;
    /**
     * Top of the introduce row inside the scroll content, captured once the window has focus;
     * together with height it sets the scroll point where the title turns opaque.
     */
    private int shadeTop;
    private int height;
    private String favorite;
    /**
     * Tracks whether the title bar is currently opaque, so the favorite callback can pick the dark
     * or the white icon to match the background.
     */
    private boolean isTop = false;
    /**
     * Replaced on every getData call; the detail handler dismisses whichever dialog was shown
     * last.
     */
    private Dialog dialog;
    /**
     * Static reference overwritten by each new instance, so it always points at the most recently
     * created detail screen.
     */
    public static Activity activity;
    private String venueUse;
    /**
     * Only the exact value "NO" hides the bottom enquiry bar. The constructed "null" or any other
     * text keeps it visible.
     */
    private String isShowBt = ""; //判断是否显示 去询价按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_detail);
        // Set before any view work, so code holding the static field sees this instance as soon as
        // it is created.
        activity = this;
        userInfo = new UserInfo(this);
        mHttpClient = new HttpClient(this);
        Intent intent = getIntent();
        // Database handle used to look up, save and delete this store's enquiry entry and to count
        // saved entries.
        mfinalDb = new ThcApplication().getFinalDb();
        try {
            // If the extra is missing or not a map, the failure is caught here and the remaining
            // fields keep their initial values, so id stays null and isShowBt stays empty.
            dataMap = (HashMap) intent.getSerializableExtra("data");
            venueUse = ""+dataMap.get("venueUse");
            // Falls back to "-1" only when the value is an empty string; an absent key gives
            // "null", which is not empty.
            if(TextUtils.isEmpty(venueUse))
                venueUse = "-1";
            startType = "" + dataMap.get("startType");
            id = "" + dataMap.get("id");
            isShowBt = "" + dataMap.get("isShowBt");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only wires views and listeners. Loading starts in onResume, which runs after onCreate
        // and again whenever the screen returns to the foreground.
        initView();
        MobclickAgent.onEvent(this, "shops_details");
    }

    /**
     * Looks up every view, sets up the recommendation cards, and registers this activity as the
     * click and scroll listener. It must run before any response arrives, because the handlers
     * write to these views.
     */
    private void initView() {
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        bt_collect = (ImageButton) findViewById(R.id.bt_collect);
        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        bt_collect = (ImageButton) findViewById(R.id.bt_collect);
        tv_title_left = (TextView) findViewById(R.id.tv_title_left);
        tv_merch_name = (TextView) findViewById(R.id.tv_merch_name);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_place_number = (TextView) findViewById(R.id.tv_place_number);
        tv_place_max = (TextView) findViewById(R.id.tv_place_max);
        ll_place_max = (LinearLayout) findViewById(R.id.ll_place_max);
        mll_place_ssating = (LinearLayout) findViewById(R.id.ll_place_ssating);
        tv_place_ssating = (TextView) findViewById(R.id.tv_place_ssating);
        mll_call = (LinearLayout) findViewById(R.id.ll_call);
        mll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        mll_bt_add_enquiry = (LinearLayout) findViewById(R.id.ll_bt_add_enquiry);
        tv_merchant_type = (TextView) findViewById(R.id.tv_merchant_type);
        rl_introduce = (RelativeLayout) findViewById(R.id.rl_introduce);
        rl_address = (RelativeLayout) findViewById(R.id.rl_address);
        mbt_enquiry = (Button) findViewById(R.id.bt_enquiry);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        text_img_num = (TextView) findViewById(R.id.text_img_num);
        imb_add_enquiry = (ImageButton) findViewById(R.id.imb_add_enquiry);
        rl_add_more = (RelativeLayout) findViewById(R.id.rl_add_more);
        list_commodity = (ListViewInScrollView) findViewById(R.id.list_commodity);
        // Keeps the embedded list from taking focus, which would otherwise make the enclosing
        // scroll view jump to it.
        list_commodity.setFocusable(false);
        myScrollView = (MyScrollView) findViewById(R.id.myScrollView);
        initNearbyView();
        initSameTypeView();

        layout_title_left.setOnClickListener(this);
        bt_collect.setOnClickListener(this);
        rl_introduce.setOnClickListener(this);
        rl_address.setOnClickListener(this);
        imb_add_enquiry.setOnClickListener(this);
        rl_add_more.setOnClickListener(this);
        mbt_enquiry.setOnClickListener(this);
        mll_call.setOnClickListener(this);
        myScrollView.setOnScrollListener(this);
        // Builds the goods screen intent from the tapped venue and this store's summary fields. It
        // depends on storeData having loaded, since storeData is dereferenced without a null
        // check.
        list_commodity.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MerchantDetailActivity.this, GoodsActivity.class);
                // The position indexes listven even when the collapsed five-item list is shown.
                // Both lists start with the same five entries, so the index matches.
                String goodsId = listven.get(position).getId();
                intent.putExtra("phone", ""+storeData.getPhone());
                intent.putExtra("serviceTel", storeData.getServiceTel());
                intent.putExtra("goodsId", goodsId);
                intent.putExtra("categoryId",storeData.getCategoryId());
                intent.putExtra("storeId",storeData.getStoreId());
                intent.putExtra("storeName",storeData.getName());
                intent.putExtra("originalImgUrl",storeData.getOriginalImgUrl());
                intent.putExtra("minNum",storeData.getMinNum());
                intent.putExtra("mostNum",storeData.getMostNum());
                intent.putExtra("district",storeData.getDistrict());
                // The area is sent with the square-metre unit appended, so a raw "300" becomes
                // "300㎡".
                intent.putExtra("maxArea",storeData.getMaxArea()+"㎡");
                intent.putExtra("minPrice", ""+storeData.getMinPrice());
                // Writes "categoryId" a second time, replacing the value set above with its
                // string-concatenated form.
                intent.putExtra("categoryId",""+storeData.getCategoryId());
                MobclickAgent.onEvent(mContext, "merchant_item");
                startActivity(intent);
            }
        });

        // Keeps the "current / total" counter over the photo pager in step as the user swipes.
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Converts the zero-based page to a one-based label. For example, while dragging
                // from the first of four photos the counter reads "1 / 4".
                mPosition = position + 1;
                text_img_num.setText(mPosition + " / " + page);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * One-based index of the photo shown in the counter; the scroll listener rewrites it.
     */
    private int mPosition = 1;// 滑动的广告图yemian
    /**
     * Number of photos in the pager, set from the parsed image list; zero means the counter is
     * blank.
     */
    private int page = 0;
    /**
     * Refreshes the enquiry bar and then reloads the store detail each time the screen becomes
     * visible, so changes made on other screens are shown on return.
     */
    protected void onResume() {
        super.onResume();
        getEnquiryNumber();
    }
    /**
     * Routes every registered click by view id; several branches return early while storeData is
     * still null.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_title_left:
                finish();
                break;
            case R.id.ll_call:
                // Ignores the tap until the detail has loaded, since the service number comes from
                // the response.
                if (storeData == null) break;
                MobclickAgent.onEvent(this, "merchant_service_call");
                Utils.doCall(this, storeData.getServiceTel());
                break;
            case R.id.bt_enquiry: //查看询价单
                // Reads the saved enquiries afresh to decide whether the batch enquiry screen has
                // anything to show.
                List<EnquiryData> enquiryList = UtilFinalDbHelper
                        .getEnquiryData(new ThcApplication().getFinalDb());
                if (!(enquiryList.size() == 0)) { //询价单不为空，进入列表
                    Intent i = new Intent(this, BatchInquiryActivity.class);
                    startActivity(i);
                } else {
                    UiTools.myToastString(mContext, "请加入询价");
                }
                break;
            case R.id.imb_add_enquiry: //添加到询价单
                if (storeData == null) break;
                // Toggles this store in the local enquiry list. If it is already saved, the entry
                // is deleted and the add icon is restored; otherwise the summary fields are copied
                // into a new entry and the minus icon is shown.
                if (UtilFinalDbHelper.getIsEnquiryData(mfinalDb,
                        storeData.getStoreId())) {
                    imb_add_enquiry.setBackgroundDrawable(getResources()
                            .getDrawable(R.mipmap.merchant_add_enquiry));
                    UtilFinalDbHelper
                            .deleteEnquiryOnly(mfinalDb, storeData.getStoreId());
                } else {
                    // The copied fields mirror the goods-screen extras, including the area with
                    // its unit suffix and the minimum price converted to text.
                    EnquiryData enquiryData = new EnquiryData();
                    enquiryData.setName(storeData.getName());// 名称
                    enquiryData.setStoreId(storeData.getStoreId());// 商铺ID
                    enquiryData.setStarLevel(storeData.getStarLevel());// 商铺等级
                    enquiryData.setOriginalImgUrl(storeData.getOriginalImgUrl());// 图片
                    enquiryData.setMinNum(storeData.getMinNum());// 最少人数
                    enquiryData.setMostNum(storeData.getMostNum());// 最多人数
                    enquiryData.setCity(storeData.getCity());// 城市
                    enquiryData.setCityId(storeData.getCityId());// 城市ID
                    enquiryData.setDistrict(storeData.getDistrict());// 区
                    enquiryData.setDistrictId(storeData.getDistrictId());// 区ID
                    enquiryData.setCategoryId(storeData.getCategoryId());// categoryId
                    enquiryData.setMaxArea(storeData.getMaxArea() + "㎡");// 面积
                    enquiryData.setMinPrice(storeData.getMinPrice() + "");// 最低价格
                    UtilFinalDbHelper.saveEnquiryData(mfinalDb, enquiryData,
                            storeData.getStoreId());
                    imb_add_enquiry.setBackgroundDrawable(getResources()
                            .getDrawable(R.mipmap.menrchant_minus_enquiry));
                }
                // Updates the count on the enquiry button; this call also starts a fresh detail
                // request.
                getEnquiryNumber();
                break;
            case R.id.bt_collect: //收藏商铺
                // Favoriting needs a logged-in user; otherwise the login screen opens, and on
                // return onResume reloads the detail with the new member id.
                if (Utils.isLogin(this)) {
                    getCollect();
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_introduce: //商铺介绍
                // Passes the whole StoreData object, which may still be null here, to the
                // introduction screen.
                Intent intent = new Intent(this, MerchantIntroduceActivity.class);
                intent.putExtra("data", storeData);
                startActivity(intent);
                break;
            case R.id.rl_address: //商铺地点
                if (storeData == null) break;
                MobclickAgent.onEvent(mContext, "merchant_address");
                Intent i = new Intent(mContext, LocationActivity.class);
                i.putExtra("title", "定位");
                i.putExtra("address", storeData.getAddress());
                // Coordinates are added only when both strings are non-empty; otherwise the
                // location screen receives just the title and address.
                if (!TextUtils.isEmpty(storeData.getLongitude()) && !TextUtils.isEmpty(storeData.getLatitude())) {// 没有经纬度的商铺只显示地址
                    i.putExtra("longitude",Double.parseDouble(storeData.getLongitude()));
                    i.putExtra("latitude", Double.parseDouble(storeData.getLatitude()));
                }
                startActivity(i);
                break;
            // Expands the venue list by replacing the five-item adapter with one over the full
            // listven, and hides the more row so it cannot be tapped twice.
            case R.id.rl_add_more:
                rl_add_more.setVisibility(View.GONE);
                merGoodsAdapter = new MerGoodsAdapter(this, listven);
                list_commodity.setAdapter(merGoodsAdapter);
                break;
            // Opens another instance of this screen for the top same-district store. nearbyMap
            // carries its id but no "isShowBt", so that screen shows the enquiry bar.
            case R.id.rl_to_nearby: //跳转到附近最热商铺
                Intent intentpl = new Intent(this, MerchantDetailActivity.class);
                intentpl.putExtra("data", nearbyMap);
                startActivity(intentpl);
                break;
            // The nearby list receives the same map and can use its lat, lng and excludeStores
            // entries to search around this store.
            case R.id.rl_nearby_all: //跳转到附近最热列表
                Intent nearbyAll = new Intent(this, NearbyHotActivity.class);
                nearbyAll.putExtra("data", nearbyMap);
                startActivity(nearbyAll);
                break;
            case R.id.rl_to_same_type: //跳转到同类型最热商铺
                Intent intentpl1 = new Intent(this, MerchantDetailActivity.class);
                intentpl1.putExtra("data", typeMap);
                startActivity(intentpl1);
                break;
            case R.id.rl_same_type_all: //跳转到同类型推荐列表
                Intent sameTypeAll = new Intent(this, SameTypeActivity.class);
                sameTypeAll.putExtra("data", typeMap);
                startActivity(sameTypeAll);
                break;
            default:
                break;
        }
    }

    /**
     * Layout positions are only valid after the window gains focus, so the introduce row's top and
     * the title bar height are captured here for onScroll.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            shadeTop = rl_introduce.getTop();
            height = rl_title.getHeight();
        }
    }

    /**
     * Called by the custom scroll view with the current vertical offset; it switches the title bar
     * between a transparent overlay and an opaque bar with the store name.
     */
    public void onScroll(int scrollY) {
        if (storeData == null) return;// 商铺详情还没到
        // Switch point is where the introduce row reaches the bottom of the title bar. For
        // example, with the row at 600 px and a 120 px title bar, the title turns opaque from a
        // scrollY of 480.
        if(scrollY >= (shadeTop - height)){
            tv_title_name.setText(storeData.getName());
            int i = scrollY - (shadeTop - height);
            isTop = true;
            rl_title.setBackgroundColor(Color.argb(255, 250, 250, 250));
            tv_title_left.setBackgroundDrawable(getResources().getDrawable(R.mipmap.icon_back));
            // Over the opaque bar an unfavorited store gets the dark outline icon; a favorited
            // store keeps the filled icon in both states.
            if("F".equals(storeData.getFavorite())){
                bt_collect.setImageDrawable(getResources().getDrawable(R.mipmap.merchant_collect));
            }else{
                bt_collect.setImageDrawable(getResources().getDrawable(R.mipmap.merchant_collect_true));
            }
        }else{
            isTop = false;
            tv_title_name.setText("");
            rl_title.setBackgroundColor(Color.argb(0, 250, 250, 250));
            tv_title_left.setBackgroundDrawable(getResources().getDrawable(R.mipmap.icon_back_w));
            // Over the transparent bar an unfavorited store gets the white outline icon so it
            // stays visible on the photo.
            if("F".equals(""+storeData.getFavorite())){
                bt_collect.setImageDrawable(getResources().getDrawable(R.mipmap.merchant_collect_w));
            }else{
                bt_collect.setImageDrawable(getResources().getDrawable(R.mipmap.merchant_collect_true));
            }
        }
    }

    /**
     * 获取对应商铺 data
     */
    private void getData() {
        // Builds the detail request: the store id, fixed pixel sizes for the store and product
        // images, a version tag, and the current member id, so the response can report whether
        // this member has favorited the store.
        HashMap map = null;
        try {
            // 根据商铺id查询 商铺详情
            map = new HashMap();
            map.put("Id", id);
            map.put("imgHeight", "300");
            map.put("imgWidth", "500");
            map.put("productImgHeight", "160");
            map.put("productImgWidth", "160");
            map.put("version", "2.0");
            map.put("memberId",""+new UserInfo(this).getUserId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        TLog.out( "获取对应商铺 参数:" +map.toString());

        // The request runs asynchronously and its result is delivered to getMerchantHandler; the
        // loading dialog is created and shown just after the request is issued.
        new HttpClient(this, getMerchantHandler,
                "http://app.venueapp.example/uapi?method=venueapp.member.storedetail", map).getRequestToArray();
        dialog = Utils.createLoadingDialog(this, "加载中...");
        dialog.show();
    }

    /**
     * 商铺详情回调
     */
    private Handler getMerchantHandler = new MyHandler(this) {
        // Parses a successful detail response into storeData, the photo pager, the venue lists and
        // the recommendation cards, then refreshes the header views and the enquiry icon.
        @SuppressWarnings({"deprecation", "unchecked"})
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissed before any checks, so the loading dialog closes on empty and failed
            // responses as well.
            dialog.dismiss();
            if (msg == null || "".equals(msg.obj))
                return;
            ResponseParser object = null;
            try {
                object = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only a what value of 0 is handled; any other value leaves the screen as it was apart
            // from the closed dialog.
            switch (msg.what) {
                case 0:
                    // Clears all per-response collections first, so a reload after onResume
                    // replaces the previous data instead of appending to it.
                    listven.clear();
                    firstFiveVenues.clear();
                    photoList.clear();
                    nearbyMap.clear();
                    typeMap.clear();
                    storeData = new StoreData();
                    try {
                        // Scalar store fields are read with optString, which yields an empty
                        // string for missing keys. The four array fields below use getJSONArray,
                        // which throws when a key is absent, skipping setViewData inside this
                        // block.
                        JSONObject response = object.getDataJsonObject("storeDetail");
                        TLog.out( "商铺详情。。。" + response);
                        storeData.setName(response.optString("name"));
                        storeData.setStoreId(response.optString("id"));
                        storeData.setStarLevelCode(response.optString("starLevelCode"));
                        storeData.setStarLevel(response.optString("categoryName"));
                        storeData.setOriginalImgUrl(response.optString("originalImgUrl"));
                        try {
                            // The photo block has its own catch, so a missing or malformed image
                            // list leaves the pager unset while the remaining fields are still
                            // parsed.
                            JSONArray array = response.getJSONArray("imagesList");
                            for (int i = 0; i < array.length(); i++) {
                                photoList.add(array.get(i) + "");
                            }
                            List<View> views = new ArrayList<View>();
                            for (int i = 0; i < photoList.size(); i++) {
                                final NetworkImageView iv = new NetworkImageView(mContext);
                                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                                mHttpClient.setImageRes(photoList.get(i), iv, R.mipmap.ic_thc_failed, R.mipmap.ic_thc_default);
                                views.add(iv);
                            }
                            // page is set from the photo count before the counter text is written;
                            // with zero photos the counter is cleared instead of showing "1 / 0".
                            page = photoList.size();
                            viewpager.setAdapter(new MyPagerAdapter(views));
                            if (page > 0) {
                                text_img_num.setText("1 / " + page);
                            } else {
                                text_img_num.setText("");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        storeData.setImgNum(response.optString("imgNum"));
                        storeData.setAddress(response.optString("address"));
                        storeData.setDescription(response.optString("description"));
                        storeData.setLinkman(response.optString("linkman"));
                        storeData.setPhone(response.optString("phone"));
                        storeData.setMobile(response.optString("mobile"));
                        storeData.setServiceTel(response.optString("serviceTel"));
                        storeData.setSetupDate(response.optString("setupDate"));
                        storeData.setLastfitmentDate(response.optString("lastfitmentDate"));
                        storeData.setBusinessDate(response.optString("businessDate"));
                        storeData.setMostNum(response.optString("mostNum"));
                        storeData.setMinNum(response.optString("minNum"));
                        storeData.setVenueNum(response.optString("venueNum"));
                        storeData.setMaxArea(response.optString("maxArea"));
                        storeData.setMinPrice(response.optString("minPrice"));
                        storeData.setCityId(response.optString("cityId"));
                        storeData.setCity(response.optString("city"));
                        storeData.setDistrictId(response.optString("districtId"));
                        storeData.setDistrict(response.optString("district"));
                        storeData.setCollectionId(response.optString("favoriteId"));
                        storeData.setLongitude(response.optString("longitude"));
                        storeData.setLatitude(response.optString("latitude"));
                        storeData.setCategoryId(response.optString("categoryId"));
                        storeData.setNearbyHotVenueNum(response.optString("nearbyHotVenueNum"));
                        storeData.setSameTypeHotVenueNum(response.optString("sameTypeHotVenueNum"));
                        storeData.setScore(response.optString("score")); //商铺评分
                        storeData.setWife(response.optString("wife"));
                        storeData.setPark(response.optString("park"));

                        // 商铺设施
                        JSONArray array = response.getJSONArray("facilities");
                        // Each facility-style array is copied element by element into a String
                        // array of the same length; optString turns non-string elements into their
                        // text.
                        String[] facilitie = new String[array.length()];
                        for (int i = 0; i < array.length(); i++) {
                            facilitie[i] = array.optString(i);
                        }
                        storeData.setFacilities(facilitie);
                        // 房间设施
                        JSONArray array2 = response.getJSONArray("roomFacilities");
                        String[] roomFacilitie = new String[array2.length()];
                        for (int i = 0; i < array2.length(); i++) {
                            roomFacilitie[i] = array2.optString(i);
                        }
                        storeData.setRoomFacilities(roomFacilitie);
                        // 服务项目
                        JSONArray array3 = response.getJSONArray("serviceItems");
                        String[] serviceItemse = new String[array3.length()];
                        for (int i = 0; i < array3.length(); i++) {
                            serviceItemse[i] = array3.optString(i);
                        }
                        storeData.setServiceItems(serviceItemse);
                        // 特色
                        JSONArray array4 = response.getJSONArray("feats");
                        String[] feats = new String[array4.length()];
                        for (int i = 0; i < array4.length(); i++) {
                            feats[i] = array4.optString(i);
                        }
                        storeData.setFeats(feats);
                        // favorite is read last, and setViewData below relies on it to choose the
                        // collect icon and set the favorite field.
                        storeData.setFavorite(response.optString("favorite"));
                        setViewData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        // Venues from the first array take their displayed price from
                        // "minPriceDisplay"; those from the second array, appended after them, use
                        // "sumPrice".
                        JSONArray venuesarray = object.getReturnJsonArray("venues");
                        if(venuesarray.length()>0){
                        }
                        for (int i = 0; i < venuesarray.length(); i++) {
                            VenuesData venuesData = new VenuesData();
                            JSONObject response = venuesarray.getJSONObject(i);
                            venuesData.setId(response.optString("id"));
                            venuesData.setProductName(response
                                    .optString("productName"));// 名称
                            venuesData.setMostMinNum(response
                                    .optString("mostMinNum"));
                            venuesData.setMostNum(response.optString("mostNum"));
                            venuesData.setArea(response.optString("area"));
                            venuesData.setHeight(response.optString("height"));
                            venuesData.setSize(response.optString("size"));
                            venuesData.setOriginalImgUrl(response.optString("originalImgUrl"));
                            venuesData.setFullViews(response.optString("fullViews"));
                            venuesData.setSumPrice(response.optString("minPriceDisplay"));
                            venuesData.setDepositPrice(response.optString("depositPrice"));
                            venuesData.setDescription(response.optString("description"));
                            listven.add(venuesData);
                        }

                        try {
                            // The second venue array has its own catch, so if it is missing only
                            // those venues are lost and the first array's entries stay in listven.
                            JSONArray venuesarray1 = object.getReturnJsonArray("venues1");
                            if(venuesarray.length()>0){
                            }
                            for (int i = 0; i < venuesarray1.length(); i++) {
                                VenuesData venuesData1 = new VenuesData();
                                JSONObject response = venuesarray1.getJSONObject(i);
                                venuesData1.setId(response.optString("id"));
                                venuesData1.setProductName(response
                                        .optString("productName"));// 名称
                                venuesData1.setMostMinNum(response
                                        .optString("mostMinNum"));
                                venuesData1.setMostNum(response.optString("mostNum"));
                                venuesData1.setArea(response.optString("area"));
                                venuesData1.setHeight(response.optString("height"));
                                venuesData1.setSize(response.optString("size"));
                                venuesData1.setOriginalImgUrl(response.optString("originalImgUrl"));
                                venuesData1.setFullViews(response.optString("fullViews"));
                                venuesData1.setSumPrice(response.optString("sumPrice"));
                                venuesData1.setDepositPrice(response.optString("depositPrice"));
                                venuesData1.setDescription(response.optString("description"));
                                listven.add(venuesData1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            //同一地区推荐商铺
                            JSONArray sameDisStores = object.getDataJsonArray("sameDis");
                            if (sameDisStores.length() <= 0) {
                                mitem_nearby_merchant.setVisibility(View.GONE);
                            } else {
                                JSONObject o = sameDisStores.getJSONObject(0);
                                nearbyMap.put("id", o.optString("id"));
                                nearbyMap.put("name", o.optString("name"));
                                nearbyMap.put("nearbyName", storeData.getName());
                                // Counts are stored as text, for example "3" when three stores
                                // came back.
                                nearbyMap.put("number", sameDisStores.length() + "");
                                nearbyMap.put("maxArea", o.optString("maxArea"));
                                nearbyMap.put("maxNum", o.optString("maxNum"));
                                nearbyMap.put("minNum", o.optString("minNum"));
                                nearbyMap.put("categoryName",o.optString("categoryName"));
                                nearbyMap.put("categoryId", o.optString("categoryId"));
                                nearbyMap.put("originalImgUrl",o.optString("originalImgUrl"));
                                nearbyMap.put("starLevel",o.optString("starLevel"));
                                nearbyMap.put("district",o.optString("district"));
                                nearbyMap.put("districtId",o.optString("districtId"));
                                nearbyMap.put("city",o.optString("city"));
                                nearbyMap.put("cityId",o.optString("cityId"));
                                nearbyMap.put("minPrice", o.optString("minPriceDisplay"));
                                nearbyMap.put("lat", ""+storeData.getLatitude());
                                nearbyMap.put("lng", ""+storeData.getLongitude());
                                // Carries this store's coordinates and id so the screens opened
                                // from the card can search near this store and leave it out of the
                                // results.
                                nearbyMap.put("excludeStores", "" + storeData.getStoreId());
                                setNearbyView();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            //同类型推荐商铺
                            JSONArray sameTypeStores = object.getDataJsonArray("sameType");
                            if (sameTypeStores.length() <= 0) {
                                mitem_same_type_merchant.setVisibility(View.GONE);
                            } else {
                                JSONObject o = sameTypeStores.getJSONObject(0);
                                typeMap.put("id", o.optString("id"));
                                typeMap.put("name", o.optString("name"));
                                typeMap.put("number", sameTypeStores.length() + "");
                                typeMap.put("nearbyName", storeData.getName());
                                typeMap.put("maxArea", o.optString("maxArea"));
                                typeMap.put("minNum", o.optString("minNum"));
                                typeMap.put("maxNum", o.optString("maxNum"));
                                typeMap.put("categoryName",o.optString("categoryName"));
                                typeMap.put("categoryId", o.optString("categoryId"));
                                typeMap.put("storeType", o.optString("categoryId"));
                                typeMap.put("originalImgUrl",o.optString("originalImgUrl"));
                                typeMap.put("starLevel",o.optString("starLevel"));
                                typeMap.put("district",o.optString("district"));
                                typeMap.put("districtId","");
                                typeMap.put("city",o.optString("city"));
                                typeMap.put("cityId",o.optString("cityId"));
                                typeMap.put("minPrice", o.optString("minPriceDisplay"));
                                typeMap.put("lat", ""+storeData.getLatitude());
                                typeMap.put("lng", ""+storeData.getLongitude());
                                typeMap.put("excludeStores", "" + storeData.getStoreId());
                                setSameTypeView();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // With fewer than six venues the full list is shown; otherwise only the
                        // first five are shown. For example, 7 venues show 5 rows and the more row
                        // appears.
                        if(listven.size()<6){
                            merGoodsAdapter = new MerGoodsAdapter(MerchantDetailActivity.this,listven);
                            list_commodity.setAdapter(merGoodsAdapter);
                        }else{
                            firstFiveVenues.add(listven.get(0));
                            firstFiveVenues.add(listven.get(1));
                            firstFiveVenues.add(listven.get(2));
                            firstFiveVenues.add(listven.get(3));
                            firstFiveVenues.add(listven.get(4));
                            merGoodsAdapter = new MerGoodsAdapter(MerchantDetailActivity.this,firstFiveVenues);
                            list_commodity.setAdapter(merGoodsAdapter);
                        }
                        if(listven.size()>5){
                            rl_add_more.setVisibility(View.VISIBLE);
                        }else{
                            rl_add_more.setVisibility(View.GONE);
                        }

                        // Runs again here because the first call sits inside the store-field block
                        // and is skipped if any of the required arrays throws.
                        setViewData();
                        // Sets the enquiry icon from the local database, so a store already added
                        // on an earlier visit opens with the minus icon.
                        if (UtilFinalDbHelper.getIsEnquiryData(mfinalDb,storeData.getStoreId())) {
                            imb_add_enquiry.setBackgroundDrawable(getResources()
                                    .getDrawable(R.mipmap.menrchant_minus_enquiry));
                        } else {
                            imb_add_enquiry.setBackgroundDrawable(getResources()
                                    .getDrawable(R.mipmap.merchant_add_enquiry));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
    /**
     * Copies the header fields from storeData into the views and sets the favorite field that
     * getCollect uses to choose between creating and deleting a favorite.
     */
    private void setViewData() {
        tv_merch_name.setText(storeData.getName());
        tv_merchant_type.setText(storeData.getStarLevel());
        tv_address.setText(storeData.getAddress());
        // Only "F" counts as not favorited; any other value, including an empty one, is treated as
        // favorited and stored as "T".
        if ("F".equals(storeData.getFavorite())) {
            bt_collect.setImageDrawable(getResources().getDrawable(R.mipmap.merchant_collect_w));
            favorite = "F";
        } else {
            bt_collect.setImageDrawable(getResources().getDrawable(R.mipmap.merchant_collect_true));
            favorite = "T";
        }
        //场地数量
        tv_place_number.setText(storeData.getVenueNum() + "个");
        // The area row is hidden when the value is empty; otherwise the unit is appended, for
        // example "250" shows as "250㎡".
        if(TextUtils.isEmpty(""+storeData.getMaxArea())){
            ll_place_max.setVisibility(View.GONE);
        }else{
            ll_place_max.setVisibility(View.VISIBLE);
            tv_place_max.setText(storeData.getMaxArea()+"㎡");
        }
        // The seating row is hidden when the maximum is empty or "0"; otherwise it shows the
        // range, for example "20-80人".
        if(TextUtils.isEmpty(""+storeData.getMostNum()) || "0".equals(""+storeData.getMostNum())){
            mll_place_ssating.setVisibility(View.GONE);
        }else {
            mll_place_ssating.setVisibility(View.VISIBLE);
            tv_place_ssating.setText(storeData.getMinNum()+"-"+storeData.getMostNum()+"人");
        }
    }

    /**
     * 收藏商铺
     */
    private void getCollect() {
        // Sends a delete request with the stored favorite id when favorite is "T", and a create
        // request with the store id otherwise. Both report to getCollectHandler, which flips the
        // local state only after the server answers.
        HashMap map = null;
        try {
            UserInfo userinfo = new UserInfo(this);
            map = new HashMap();
            if (favorite.equals("T")) {
                map.put("memberId",""+userinfo.getUserId());
                map.put("favoriteId",storeData.getCollectionId());
                map.put("memberFavoriteInfoDTO.type", "STORE");
                map.put("version","1.0");
                new HttpClient(this, getCollectHandler,
                        "http://app.venueapp.example/uapi?method=venueapp.member.favoritedelete",
                        map).getRequestToArray();
            } else {
                map.put("memberFavoriteInfoDTO.memberId",""+userinfo.getUserId());
                map.put("memberFavoriteInfoDTO.businessId", storeData.getStoreId());
                map.put("memberFavoriteInfoDTO.type", "STORE");
                map.put("version","1.0");
                new HttpClient(this, getCollectHandler,
                        "http://app.venueapp.example/uapi?method=venueapp.member.favoritecreate",map).getRequestToArray();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        TLog.out( "获取对应 收藏商铺 参数:" + map.toString());
    }

    /**
     * On a successful answer it flips favorite, updates the icon, and keeps storeData's favorite
     * flag in step so onScroll keeps choosing matching icons.
     */
    private Handler getCollectHandler = new MyHandler(this) {
        @SuppressWarnings({"deprecation"})
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null || "".equals(msg.obj))
                return;
            ResponseParser object = null;
            try {
                object = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                case 0:
                    try {
                        // Removing the favorite picks the dark or white outline icon depending on
                        // whether the title bar is currently opaque.
                        if (favorite.equals("T")) {
                            if(isTop){
                                bt_collect.setImageDrawable(getResources().getDrawable(R.mipmap.merchant_collect));
                            }else{
                                bt_collect.setImageDrawable(getResources().getDrawable(R.mipmap.merchant_collect_w));
                            }
                            UiTools.myToast(MerchantDetailActivity.this, "取消成功", 0);
                            favorite = "F";
                        } else {
                            favorite = "T";
                            bt_collect.setImageDrawable(getResources().getDrawable(R.mipmap.merchant_collect_true));
                            // Stores the id returned by the create call, so a later tap can delete
                            // this favorite without reloading the detail.
                            storeData.setCollectionId(object.getId());
                            UiTools.myToast(MerchantDetailActivity.this, "商铺已收藏", 0);
                        }
                        storeData.setFavorite(favorite);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Looks up the same-district card's views and registers its two click targets. It also looks
     * up the price suffix view and the container of the same-type card.
     */
    private void initNearbyView(){
        mtv_nearby_number = (TextView) findViewById(R.id.tv_nearby_number);
        mim_nearby = (NetworkImageView) findViewById(R.id.im_nearby);
        mtv_nearby_name = (TextView) findViewById(R.id.tv_nearby_name);
        mtv_nearby_context = (TextView) findViewById(R.id.tv_nearby_context);
        mtv_nearby_price = (TextView) findViewById(R.id.tv_nearby_price);
        mtv_nearby_qi = (TextView) findViewById(R.id.tv_nearby_qi);
        mtv_same_type_qi = (TextView) findViewById(R.id.tv_same_type_qi);
        mtv_nearby_not_price = (TextView) findViewById(R.id.tv_nearby_not_price);
        mtv_nearby_distance = (TextView) findViewById(R.id.tv_nearby_distance);
        mrl_nearby_all = (RelativeLayout) findViewById(R.id.rl_nearby_all);
        mrl_to_nearby = (RelativeLayout) findViewById(R.id.rl_to_nearby);
        mitem_nearby_merchant = (LinearLayout) findViewById(R.id.in_nearby);
        mitem_same_type_merchant = (LinearLayout) findViewById(R.id.in_same_type);
        mrl_to_nearby.setOnClickListener(this);
        mrl_nearby_all.setOnClickListener(this);
    }

    /**
     * Looks up the same-type card's views; its price suffix view and container were already looked
     * up in initNearbyView.
     */
    private void initSameTypeView() {
        mtv_same_type_number = (TextView) findViewById(R.id.tv_same_type_number);
        mim_same_type = (NetworkImageView) findViewById(R.id.im_same_type);
        mtv_same_type_name = (TextView) findViewById(R.id.tv_same_type_name);
        mtv_same_type_context = (TextView) findViewById(R.id.tv_same_type_context);
        mtv_same_type_price = (TextView) findViewById(R.id.tv_same_type_price);
        mtv_same_type_not_price = (TextView) findViewById(R.id.tv_same_type_not_price);
        mtv_same_type_distance = (TextView) findViewById(R.id.tv_same_type_distance);
        mrl_to_same_type = (RelativeLayout) findViewById(R.id.rl_to_same_type);
        mrl_same_type_all = (RelativeLayout) findViewById(R.id.rl_same_type_all);
        mrl_to_same_type.setOnClickListener(this);
        mrl_same_type_all.setOnClickListener(this);
    }

    /**
     * 设置附近最热布局
     */
    private void setNearbyView() {
        // The number in brackets comes from the store detail, not from the length of the
        // recommendation array.
        mtv_nearby_number.setText("(" + storeData.getNearbyHotVenueNum()+")");//附近最热搜
        mHttpClient.setImageRes("" + nearbyMap.get("originalImgUrl"), mim_nearby, R.mipmap.ic_thc_failed, R.mipmap.ic_thc_default);
        mtv_nearby_name.setText("" + nearbyMap.get("name"));
        // Builds the summary line from category, area and capacity, adding separators only after a
        // non-empty prefix. For example, category "酒店", area "300", capacity 50 to 200 gives "酒店
        // | 300㎡  | 50-200人".
        String str = "";
        if(!TextUtils.isEmpty(""+nearbyMap.get("categoryName"))){
            str +=  nearbyMap.get("categoryName") +" ";
        }
        if(!TextUtils.isEmpty(str) && !TextUtils.isEmpty(""+nearbyMap.get("maxArea"))){
            str += " | ";
        }
        if(!TextUtils.isEmpty(""+nearbyMap.get("maxArea"))){
            str += nearbyMap.get("maxArea") + "㎡ ";
        }
        // Capacity is added only when a prefix exists and maxNum is non-empty; minNum is inserted
        // as is, even when it is empty.
        if(!TextUtils.isEmpty(str) && !TextUtils.isEmpty(""+nearbyMap.get("maxNum"))){
            str += " | " + nearbyMap.get("minNum") + "-" + nearbyMap.get("maxNum") + "人";
        }
        mtv_nearby_context.setText(str);

        // A non-empty price other than the negotiable marker is shown with a currency sign and the
        // suffix character removed, for example "800起" becomes "￥800". Otherwise the price text is
        // replaced by the no-price view.
        String price = "" + nearbyMap.get("minPrice");
        if (!TextUtils.isEmpty(price) && !"面议".equals(price)) {
            mtv_nearby_price.setVisibility(View.VISIBLE);
            mtv_nearby_qi.setVisibility(View.VISIBLE);
            mtv_nearby_not_price.setVisibility(View.GONE);
            mtv_nearby_price.setText("￥" + price.replace("起", ""));
        } else {
            mtv_nearby_price.setVisibility(View.GONE);
            mtv_nearby_qi.setVisibility(View.GONE);
            mtv_nearby_not_price.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the same-type card in the same way as the nearby card, but the summary line leads with
     * the district instead of the category.
     */
    private void setSameTypeView() {
        mtv_same_type_number.setText("(" + storeData.getSameTypeHotVenueNum()+")");//同类型推荐
        mHttpClient.setImageRes("" + typeMap.get("originalImgUrl"), mim_same_type, R.mipmap.ic_thc_failed, R.mipmap.ic_thc_default);
        mtv_same_type_name.setText("" + typeMap.get("name"));
        String str = "";
        if(!TextUtils.isEmpty("" + typeMap.get("district") + " ")){
            str +=   typeMap.get("district") +" ";
        }
        if(!TextUtils.isEmpty(str) && !TextUtils.isEmpty(""+typeMap.get("maxArea"))){
            str += " | ";
        }
        if(!TextUtils.isEmpty(""+typeMap.get("maxArea"))){
            str += typeMap.get("maxArea") + "㎡ ";
        }
        if(!TextUtils.isEmpty(str) && !TextUtils.isEmpty(""+typeMap.get("maxNum"))){
            str += " | " + typeMap.get("minNum") + "-" + typeMap.get("maxNum") + "人";
        }
        mtv_same_type_context.setText(str);

        // Same price rule as the nearby card: a numeric price is shown without its suffix, while
        // an empty or negotiable price switches to the no-price view.
        String price = "" + typeMap.get("minPrice");
        if (!TextUtils.isEmpty(price) && !"面议".equals(price)) {
            mtv_same_type_price.setVisibility(View.VISIBLE);
            mtv_same_type_qi.setVisibility(View.VISIBLE);
            mtv_same_type_not_price.setVisibility(View.GONE);
            mtv_same_type_price.setText("￥" + price.replace("起", ""));
        } else {
            mtv_same_type_price.setVisibility(View.GONE);
            mtv_same_type_qi.setVisibility(View.GONE);
            mtv_same_type_not_price.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Serves the prebuilt photo views to the pager, one page per image URL, and opens the photo
     * album for this store when any page is tapped.
     */
    private final class MyPagerAdapter extends PagerAdapter {
        private List<View> views = null;

        public MyPagerAdapter(List<View> views) {
            this.views = views;
        }

        /**
         * Removes the page view when the pager discards it; instantiateItem adds the same view
         * object back when it is needed again.
         */
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        public int getCount() {
            return views.size();
        }

        /**
         * Adds the prebuilt view and returns that same view as the page key, which is what the
         * identity check in isViewFromObject expects.
         */
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position), 0);
            // The click listener is reattached each time a page is created; it opens the album
            // using the store id from storeData.
            if (views.get(position) != null)
                views.get(position).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            Intent intent = null;
                            MobclickAgent.onEvent(mContext, "merchant_image");
                            intent = new Intent(MerchantDetailActivity.this, PhotoAlbumActivity.class);
                            intent.putExtra("storeId",storeData.getStoreId());
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            return views.get(position);
        }

        /**
         * Pages are keyed by their own view objects, so a plain identity comparison is enough.
         */
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Shows or hides the enquiry controls and sets the count on the enquiry button, then always
     * starts a detail reload through getData.
     */
    private void getEnquiryNumber() {
        if("NO".equals(isShowBt)){
            mll_bottom.setVisibility(View.GONE);
            mll_bt_add_enquiry.setVisibility(View.GONE);
        }else{
            //是显示 去询价按钮的
            int enquiryNumber = UtilFinalDbHelper.getEnquiryNumber(mfinalDb);
            // The count is read from the local enquiry table, for example "去询价(2)" when two stores
            // are saved.
            mbt_enquiry.setText("去询价(" + enquiryNumber + ")");
            mll_bottom.setVisibility(View.VISIBLE);
            mll_bt_add_enquiry.setVisibility(View.VISIBLE);
        }
        // Because this runs on every resume and after every enquiry toggle, each of those events
        // triggers a new network request and loading dialog.
        getData();
    }

}
