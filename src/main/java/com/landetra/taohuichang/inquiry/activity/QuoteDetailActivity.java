/*
 * Shows the detail of one supplier quote for an enquiry and lets the user pick a venue from it
 * before placing an order. onCreate reads the enquiry id from the intent, wires the views and
 * adapters, then posts a request whose reply comes back to mHandler. The handler fills the header,
 * venue, room and dining sections and works out a total. Tapping a venue row's selector changes
 * the selected index and recomputes the total. doSubscribe later packs the selected venue, totals
 * and deposit into a GoodssData and opens the order editor.
 */
package com.landetra.taohuichang.inquiry.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.landetra.taohuichang.R;
import com.landetra.taohuichang.common.THCHttp.HttpClient;
import com.landetra.taohuichang.common.THCHttp.ResponseParser;
import com.landetra.taohuichang.common.base.BaseActivity;
import com.landetra.taohuichang.common.style.TitleStyle;
import com.landetra.taohuichang.common.tasks.MyHandler;
import com.landetra.taohuichang.common.ui.ListViewInScrollView;
import com.landetra.taohuichang.common.utils.Utils;
import com.landetra.taohuichang.inquiry.model.AreaInfo;
import com.landetra.taohuichang.inquiry.model.RoomInfo;
import com.landetra.taohuichang.merchant.MerchantDetailActivity;
import com.landetra.taohuichang.merchant.goods.GoodsActivity;
import com.landetra.taohuichang.merchant.goods.GoodssData;
import com.landetra.taohuichang.myorder.OrderEditActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen state lives in the fields below: the handler writes them once per reply, and the
 * adapters, click handlers and doSubscribe read them afterwards.
 */
public class QuoteDetailActivity extends BaseActivity {
    private ListViewInScrollView areaLV;
    private ListViewInScrollView roomLV;
    private NetworkImageView storePhotoNIV;
    private TextView storeNameTV;
    private TextView stateTV;
    private TextView districtTV;
    private TextView mtv_depositRate;
    private TextView typeTV;
    private TextView quoteTimeTV;
    private TextView areaRemarkTV;
    private TextView areaCountTV;
    private TextView areaSumTV;
    private TextView roomRemarkTV;
    private TextView roomCountTV;
    private TextView roomSumTV;
    private TextView lunchTypeTV;
    private TextView lunchPriceTV;
    private TextView lunchRemarkTV;
    private TextView lunchCountTV;
    private TextView lunchSumTV;
    private TextView dinnerTypeTV;
    private TextView dinnerPriceTV;
    private TextView dinnerRemarkTV;
    private TextView dinnerCountTV;
    private TextView dinnerSumTV;
    private TextView totalMoneyTV;
    private LinearLayout adviserCallLayout;
    private LinearLayout merchantCallLayout;
    private LinearLayout mll_context;
    private LinearLayout roomLayout;
    private LinearLayout lunchLayout;
    private LinearLayout dinnerLayout;
    private LinearLayout mlayout_bottom;
    private TextView subscribeTV;

    private RelativeLayout mrl_title_quote;

    /**
     * Both adapters read areaList and roomList directly, so the lists must exist before
     * setListener attaches the adapters.
     */
    private AreaAdapter areaAdapter;
    private RoomAdapter roomAdapter;

    private HttpClient mClient;

    /**
     * Falls back to 0 when the launching intent carries no "id" extra, and that 0 is still sent as
     * the request id.
     */
    private Long enquiryId;
    private String number = "";
    /**
     * Venues parsed from the reply; element 0 starts selected, so at most one entry has isSelect
     * set at a time.
     */
    private List<AreaInfo> areaList;
    /**
     * Declared as ArrayList rather than List because doSubscribe puts it into an intent extra as a
     * list of RoomInfo.
     */
    private ArrayList<RoomInfo> roomList;
    /**
     * Parts of the total: the handler sets all three from the reply, and a venue tap replaces only
     * venueSum, so total = roomSum + diningSum + venueSum always uses the latest venue.
     */
    private Double roomSum = 0.0, diningSum = 0.0, venueSum = 0.0;
    private Double totalMoney;
    /**
     * Position of the selected venue in areaList; stays 0 until the user taps another selector,
     * and doSubscribe reads the venue at this position.
     */
    private int index = 0;
    /**
     * handlerPhone stays empty when the reply has no phone, and onClick then skips the merchant
     * call; storeId is empty until the reply arrives.
     */
    private String handlerPhone = "", storeId = "";
    private String deposit, depositPrice, gmtEventOperatingEnd, gmtEventOperatingBegin, hadnoverId, useBeginTime, useEndTime, categroyName, district, storeName, storeScore;
    /**
     * Kept as a field so doSubscribe can pass the raw dining entries on as a JSON string; it stays
     * null when the reply has no dining entries.
     */
    private JSONArray diningArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quote_detail);
        Intent intent = getIntent();
        enquiryId = intent.getLongExtra("id", 0);
        number = intent.getStringExtra("number");
        // Lists and adapters are built before initView and setListener because setListener binds
        // the adapters and the item click listener reads areaList.
        areaList = new ArrayList<AreaInfo>();
        roomList = new ArrayList<RoomInfo>();
        areaAdapter = new AreaAdapter();
        roomAdapter = new RoomAdapter();
        mClient = new HttpClient(mContext);

        initView();
        setListener();
        // Runs last so the reply handler only touches views that initView has already looked up.
        getQuoteDetail();
    }

    private void initView() {
        initTitle(TitleStyle.LEFT, "报价单详情");
        areaLV = (ListViewInScrollView) findViewById(R.id.lv_area);
        // The lists sit inside a scroll view, and making them non-focusable keeps them from taking
        // focus away from the page.
        areaLV.setFocusable(false);
        roomLV = (ListViewInScrollView) findViewById(R.id.lv_room);
        roomLV.setFocusable(false);
        storePhotoNIV = (NetworkImageView) findViewById(R.id.iv_store_photo);
        storeNameTV = (TextView) findViewById(R.id.tv_store_name);
        stateTV = (TextView) findViewById(R.id.tv_state);
        districtTV = (TextView) findViewById(R.id.tv_district_star);
        mtv_depositRate = (TextView) findViewById(R.id.tv_depositRate);
        typeTV = (TextView) findViewById(R.id.tv_district_type);
        quoteTimeTV = (TextView) findViewById(R.id.tv_quote_time);
        areaRemarkTV = (TextView) findViewById(R.id.tv_area_remark);
        areaCountTV = (TextView) findViewById(R.id.tv_area_count);
        areaSumTV = (TextView) findViewById(R.id.tv_area_subtotal);
        roomRemarkTV = (TextView) findViewById(R.id.tv_room_remark);
        roomCountTV = (TextView) findViewById(R.id.tv_room_count);
        roomSumTV = (TextView) findViewById(R.id.tv_room_subtotal);
        lunchTypeTV = (TextView) findViewById(R.id.tv_lunch_type);
        lunchPriceTV = (TextView) findViewById(R.id.tv_lunch_price);
        lunchRemarkTV = (TextView) findViewById(R.id.tv_lunch_remark);
        lunchCountTV = (TextView) findViewById(R.id.tv_lunch_count);
        lunchSumTV = (TextView) findViewById(R.id.tv_lunch_subtotal);
        dinnerTypeTV = (TextView) findViewById(R.id.tv_dinner_type);
        dinnerPriceTV = (TextView) findViewById(R.id.tv_dinner_price);
        dinnerRemarkTV = (TextView) findViewById(R.id.tv_dinner_remark);
        dinnerCountTV = (TextView) findViewById(R.id.tv_dinner_count);
        dinnerSumTV = (TextView) findViewById(R.id.tv_dinner_subtotal);
        totalMoneyTV = (TextView) findViewById(R.id.tv_total_money);
        adviserCallLayout = (LinearLayout) findViewById(R.id.layout_adviser_call);
        merchantCallLayout = (LinearLayout) findViewById(R.id.layout_merchant_call);
        mll_context = (LinearLayout) findViewById(R.id.ll_context);
        roomLayout = (LinearLayout) findViewById(R.id.layout_room);
        lunchLayout = (LinearLayout) findViewById(R.id.layout_lunch);
        dinnerLayout = (LinearLayout) findViewById(R.id.layout_dinner);
        mlayout_bottom = (LinearLayout) findViewById(R.id.layout_bottom);
        subscribeTV = (TextView) findViewById(R.id.tv_subscribe);
        mrl_title_quote = (RelativeLayout) findViewById(R.id.rl_title_quote);
        mrl_title_quote.setOnClickListener(this);
        // A tap on a venue row body opens that venue's goods page; the selector inside the row has
        // its own listener set in AreaAdapter.
        areaLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, GoodsActivity.class);
                intent.putExtra("phone", "" + handlerPhone);
                // Position maps straight into areaList because the adapter shows the list in order
                // with no headers.
                intent.putExtra("goodsId", areaList.get(position).goodsId);
                intent.putExtra("storeId", storeId);
                // "NO" is passed as a string flag, the same way the merchant page gets it in
                // onClick.
                intent.putExtra("isShowBt", "NO");
                startActivity(intent);
            }
        });
    }

    private void setListener() {
        titleLeftLayout.setOnClickListener(this);
        adviserCallLayout.setOnClickListener(this);
        merchantCallLayout.setOnClickListener(this);
        subscribeTV.setOnClickListener(this);
        // Adapters are attached while the lists are still empty; the handler fills them and calls
        // notifyDataSetChanged.
        areaLV.setAdapter(areaAdapter);
        roomLV.setAdapter(roomAdapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // super.onClick runs first so the base class can handle its own views, such as the title's
        // left layout, before the cases here.
        switch (v.getId()) {
            case R.id.tv_subscribe:
                doSubscribe();
                break;
            case R.id.rl_title_quote:
                // The merchant page reads its arguments from a HashMap under "data"; storeId is
                // empty if the reply has not arrived yet.
                Intent i = new Intent(mContext, MerchantDetailActivity.class);
                HashMap<String, String> mPro = new HashMap<String, String>();
                mPro.put("id", "" + storeId);
                mPro.put("isShowBt", "NO");
                i.putExtra("data", mPro);
                startActivity(i);
                break;
            case R.id.layout_adviser_call:
                Utils.doCall(QuoteDetailActivity.this, "400-555-0100");
                break;
            case R.id.layout_merchant_call:
                // Skipped when the reply had no phone; that layout is also hidden in that case.
                if (!handlerPhone.isEmpty()) {
                    Utils.doCall(QuoteDetailActivity.this, handlerPhone);
                }
                break;
        }
    }

    /**
     * Gets the reply to getQuoteDetail: what 0 fills the whole screen from the parsed response,
     * and what 1 does nothing.
     */
    private Handler mHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // An empty-string payload means there is nothing to parse, so the handler returns
            // before any view is touched.
            if (msg == null || "".equals(msg.obj)) {
                return;
            }
            // If the cast fails, the exception is only printed and resp stays null.
            ResponseParser resp = null;
            try {
                resp = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                case 0:
                    // Header fields come first and are shown whatever the quote status is.
                    mClient.setImageRes(resp.getJsonString("storeGallery"), storePhotoNIV);
                    storeName = resp.getJsonString("storeName");
                    storeNameTV.setText(storeName);
                    storeScore = resp.getJsonString("storeScore");
                    storeId = resp.getJsonString("storeId");
                    // The status display name decides below whether the quote body is shown at
                    // all.
                    JSONObject jStatus = resp.getDataJsonObject("status");
                    String displayName = jStatus.optString("displayName");
                    // One display name is rewritten to another so the check further down treats
                    // both the same and the label matches that state.
                    if ("未认领".equals(displayName)) {
                        displayName = "未报价";
                    }
                    stateTV.setText(displayName);
                    hadnoverId = resp.getJsonString("hadnoverId");
                    //deposit
                    deposit = resp.getJsonString("depositRate");
                    depositPrice = resp.getJsonString("");
                    useBeginTime = resp.getJsonString("useBeginTime");
                    useEndTime = resp.getJsonString("useEndTime");

                    //gmtEventOperatingBegin
                    if (resp.getDataJsonObject("gmtEventOperatingBegin") != null) {
                        // The begin time stays null if the reply has no such object, while the end
                        // time falls back to an empty string.
                        gmtEventOperatingBegin = resp.getDataJsonObject("gmtEventOperatingBegin").optString("value");
                    }
                    if (resp.getDataJsonObject("gmtEventOperatingEnd") != null) {
                        gmtEventOperatingEnd = resp.getDataJsonObject("gmtEventOperatingEnd").optString("value");
                    } else {
                        gmtEventOperatingEnd = "";
                    }
                    //mtv_depositRate
                    try {
                        // The rate is a fraction shown as a percentage, e.g. "0.5" gives 50.0 and
                        // then "50.0%"; a rate that is missing or not a number leaves the text
                        // empty.
                        mtv_depositRate.setText("" + Double.parseDouble(deposit) * 100 + "%");
                    } catch (Exception e) {
                        e.printStackTrace();
                        mtv_depositRate.setText("");
                    }

                    district = resp.getJsonString("storeDistrict");
                    districtTV.setText(district);
                    categroyName = resp.getJsonString("storeCategoryName");
                    typeTV.setText(categroyName);
                    // With no phone the merchant call row is hidden and handlerPhone keeps its
                    // empty value.
                    String phone = resp.getJsonString("handlerPhone");
                    if (phone.isEmpty()) {
                        merchantCallLayout.setVisibility(View.GONE);
                    } else {
                        handlerPhone = resp.getJsonString("handlerPhone");
                    }
                    // Quotes that have not been priced yet hide both the content and the bottom
                    // bar and show a waiting message instead of a quote time.
                    if ("未报价".equals(displayName) || "未认领".equals(displayName)) {
                        mll_context.setVisibility(View.GONE);
                        mlayout_bottom.setVisibility(View.GONE);
                        quoteTimeTV.setText("供应商还未报价，请耐心地等候");
                    } else {
                        // The priced path needs at least one venue entry, because element 0 fills
                        // the default count, subtotal and venueSum below.
                        JSONArray areaArray = resp.getDataJsonArray("venuesResInfos");
                        quoteTimeTV.setText("报价时间：" + resp.getJsonString("resGmtCreate"));
                        mll_context.setVisibility(View.VISIBLE);
                        mlayout_bottom.setVisibility(View.VISIBLE);
                        // Each venue becomes an AreaInfo; string fields come from optString, so
                        // absent keys end up as empty strings, which the adapter checks for.
                        for (int i = 0; i < areaArray.length(); i++) {
                            JSONObject areaJSON = areaArray.optJSONObject(i);
                            AreaInfo info = new AreaInfo();
                            info.id = areaJSON.optLong("id");
                            if (!"".equals(areaJSON.optString("gallery"))) {
                                info.gallery = areaJSON.optString("gallery");
                            } else {
                                info.gallery = "";
                            }
                            info.area = areaJSON.optString("area");
                            info.goodsId = areaJSON.optString("productId");
                            info.peoples = areaJSON.optString("accommodateNumberPeople");
                            info.venueHigh = areaJSON.optString("venueHigh");
                            info.price = areaJSON.optString("price");
                            info.areaName = areaJSON.optString("productName");
                            info.amount = areaJSON.optString("amount");
                            info.subtotal = areaJSON.optString("subtotal");
                            // Only the first venue starts selected, which matches index = 0 and
                            // the count and subtotal taken from element 0 just after the loop.
                            if (i == 0) {
                                info.isSelect = true;
                            } else {
                                info.isSelect = false;
                            }
                            areaList.add(info);
                        }
                        areaAdapter.notifyDataSetChanged();
                        areaRemarkTV.setText(resp.getJsonString("venueResMemo"));
                        // The count and subtotal labels follow the selected venue, so they start
                        // with element 0 and the selector tap updates them.
                        areaCountTV.setText("数量：x" + areaArray.optJSONObject(0).optString("amount") + "天");
                        areaSumTV.setText("小计：￥" + areaArray.optJSONObject(0).optString("subtotal"));
                        // Rooms are shown only when the array is present and not empty; otherwise
                        // the room section is hidden.
                        if (resp.getDataJsonArray("roomResInfos") != null
                                && resp.getDataJsonArray("roomResInfos").length() > 0) {//neither null nor empty
                            JSONArray roomArray = resp.getDataJsonArray("roomResInfos");
                            // These locals hide the roomSum field; they only feed the room labels,
                            // and the field gets the server's "roomSum" later.
                            Double roomCount = 0.0, roomSum = 0.0;
                            for (int i = 0; i < roomArray.length(); i++) {
                                JSONObject roomJSON = roomArray.optJSONObject(i);
                                RoomInfo info = new RoomInfo();
                                info.demandRoomId = roomJSON.optLong("demandRoomId");
                                info.roomType = roomJSON.optString("roomType");
                                info.inAmount = roomJSON.optString("inAmount");
                                info.price = roomJSON.optString("price");
                                info.Total = roomJSON.optString("Total");
                                info.amount = roomJSON.optString("amount");
                                info.inAmount = roomJSON.optString("inAmount");
                                info.subtotal = roomJSON.optString("subtotal");
                                roomList.add(info);
                                // amount and subtotal are summed as doubles, e.g. rooms with
                                // amounts 2 and 3 give "x5.0".
                                roomCount += Double.parseDouble(info.amount);
                                roomSum += Double.parseDouble(info.subtotal);
                            }
                            roomAdapter.notifyDataSetChanged();
                            roomRemarkTV.setText(resp.getJsonString("roomResMemo"));
                            roomCountTV.setText("数量：x" + roomCount + "间");
                            roomSumTV.setText("小计：￥" + roomSum);
                        } else {
                            // With no rooms the room list stays empty, so doSubscribe passes an
                            // empty list on.
                            roomLayout.setVisibility(View.GONE);
                        }
                        if (resp.getDataJsonArray("diningResInfos") != null
                                && resp.getDataJsonArray("diningResInfos").length() > 0) {//neither null nor empty
                            diningArray = resp.getDataJsonArray("diningResInfos");
                            // Two or more entries are read as lunch plus dinner, using only the
                            // first two; a single entry fills just one of the two sections.
                            if (diningArray.length() > 1) {
                                JSONObject lunchJSON, dinnerJSON;
                                // The order of the two entries comes only from the first entry's
                                // type: if it is "LUNCH" it is the lunch and the second is the
                                // dinner, otherwise the other way round.
                                String dining0 = resp.getDataJsonArray("diningResInfos").
                                        optJSONObject(0).optJSONObject("diningType").optString("value");
                                if ("LUNCH".equals(dining0)) {
                                    lunchJSON = resp.getDataJsonArray("diningResInfos").optJSONObject(0);
                                    dinnerJSON = resp.getDataJsonArray("diningResInfos").optJSONObject(1);
                                } else {
                                    lunchJSON = resp.getDataJsonArray("diningResInfos").optJSONObject(1);
                                    dinnerJSON = resp.getDataJsonArray("diningResInfos").optJSONObject(0);
                                }
                                String lunchUnit = "", dinnerUnit = "";
                                String lunchUseType = lunchJSON.optJSONObject("diningUseType").optString("value");
                                String dinnerUseType = dinnerJSON.optJSONObject("diningUseType").optString("value");
                                // "CHINA_TABLE" is priced per table and any other use type per
                                // person, and the chosen unit is used in both the price and count
                                // labels.
                                if ("CHINA_TABLE".equals(lunchUseType)) {
                                    lunchUnit = "桌";
                                } else {
                                    lunchUnit = "人";
                                }
                                if ("CHINA_TABLE".equals(dinnerUseType)) {
                                    dinnerUnit = "桌";
                                } else {
                                    dinnerUnit = "人";
                                }
                                lunchTypeTV.setText(lunchJSON.optJSONObject("diningUseType").optString("displayName"));
                                lunchPriceTV.setText("￥" + lunchJSON.optString("price") + "/" + lunchUnit);
                                // The count reads as amount per unit times inAmount occasions,
                                // e.g. amount 5 and inAmount 2 show as x5 tables x2 times.
                                lunchCountTV.setText("数量：x" + lunchJSON.optString("amount") + lunchUnit + "x" + lunchJSON.optString("inAmount") + "次");
                                lunchSumTV.setText("小计：￥" + lunchJSON.optString("subtotal"));
                                dinnerTypeTV.setText(dinnerJSON.optJSONObject("diningUseType").optString("displayName"));
                                dinnerPriceTV.setText("￥" + dinnerJSON.optString("price") + "/" + dinnerUnit);
                                dinnerCountTV.setText("数量：x" + dinnerJSON.optString("amount") + dinnerUnit + "x" + dinnerJSON.optString("inAmount") + "次");
                                dinnerSumTV.setText("小计：￥" + dinnerJSON.optString("subtotal"));
                            } else {
                                JSONObject json = resp.getDataJsonArray("diningResInfos").optJSONObject(0);
                                String dinnerUnit = "";
                                String useType = json.optJSONObject("diningUseType").optString("value");
                                if ("CHINA_TABLE".equals(useType)) {
                                    dinnerUnit = "桌";
                                } else {
                                    dinnerUnit = "人";
                                }
                                // With one entry, its own type picks which section is filled, and
                                // the other section is hidden.
                                String diningType = json.optJSONObject("diningType").optString("value");
                                if ("LUNCH".equals(diningType)) {
                                    dinnerLayout.setVisibility(View.GONE);
                                    lunchTypeTV.setText(json.optJSONObject("diningUseType").optString("displayName"));
                                    lunchPriceTV.setText("￥" + json.optString("price") + "/" + dinnerUnit);
                                    lunchCountTV.setText("数量：x" + json.optString("amount") + dinnerUnit + "x" + json.optString("inAmount") + "次");
                                    lunchSumTV.setText("小计：￥" + json.optString("subtotal"));
                                } else {
                                    lunchLayout.setVisibility(View.GONE);
                                    dinnerTypeTV.setText(json.optJSONObject("diningUseType").optString("displayName"));
                                    dinnerPriceTV.setText("￥" + json.optString("price") + "/" + dinnerUnit);
                                    dinnerCountTV.setText("数量：x" + json.optString("amount") + dinnerUnit + "x" + json.optString("inAmount") + "次");
                                    dinnerSumTV.setText("小计：￥" + json.optString("subtotal"));
                                }
                            }
                            // A single dining memo from the reply goes to both sections, whichever
                            // of them are visible.
                            lunchRemarkTV.setText(resp.getJsonString("diningResMemo"));
                            dinnerRemarkTV.setText(resp.getJsonString("diningResMemo"));
                        } else {
                            // With no dining entries both meal sections are hidden and diningArray
                            // keeps its previous value, null at first.
                            lunchLayout.setVisibility(View.GONE);
                            dinnerLayout.setVisibility(View.GONE);
                        }
                        // The room and dining totals come from the reply rather than from the
                        // loops above; if either key is not a number, parsing throws.
                        roomSum = Double.parseDouble(resp.getJsonString("roomSum"));
                        diningSum = Double.parseDouble(resp.getJsonString("diningSum"));
                        venueSum = Double.parseDouble(areaArray.optJSONObject(0).optString("subtotal"));
                        // E.g. room 2000, dining 1500 and venue 5000 give 8500.0, shown as
                        // "￥8500".
                        totalMoney = roomSum + diningSum + venueSum;
                        // Pattern "0" rounds to a whole number for this first display, e.g. 8500.6
                        // becomes "8501".
                        DecimalFormat format = new DecimalFormat("0");
                        totalMoneyTV.setText("￥" + format.format(totalMoney));
                    }
                    break;
                case 1:
                    break;
            }
        }
    };

    /**
     * Builds the request for this enquiry and hands mHandler to the client, so the reply is
     * handled in handleMessage.
     */
    private void getQuoteDetail() {
        HashMap<String, String> mMap = new HashMap<String, String>();
        // The id is sent as text, so a missing intent extra sends "0".
        mMap.put("id", "" + enquiryId);
        // Asks the server for 200 by 200 images, the size used for the store and venue photos
        // here.
        mMap.put("imgWidth", "200");
        mMap.put("imgHeight", "200");
        mMap.put("version", "1.0");
        new HttpClient(mContext, mHandler,
                "http://app.quote-service.example/uapi?method=taohuichang.demandMember.enquiry.info", mMap)
                .getRequestToArray();
    }

    /**
     * Opens the order editor for the venue at index; it needs the reply to have been handled
     * first, because it reads areaList, totalMoney and deposit.
     */
    private void doSubscribe() {
        GoodssData data = new GoodssData();
        data.setName(storeName);//供应商名称
        data.setDistrict(district);//区域 商区
        // The setter named for the store receives the selected venue's id, as the existing comment
        // notes.
        data.setStoreId("" + areaList.get(index).id);//物品Id 场地Id
        data.setId(hadnoverId);//hadnoverId 交接ID
        data.setProductName(areaList.get(index).areaName);//商品名称
        data.setArea(areaList.get(index).area);//场地面积
        data.setHeight(areaList.get(index).venueHigh);//场地高度
        data.setPeopleNum(areaList.get(index).peoples);//可容纳人数
        data.setOriginalImgUrl(areaList.get(index).gallery);//场地原图
        data.setSumPrice("" + totalMoney);//总价
        // The rate is passed as a percentage, e.g. "0.5" becomes "50.0"; a deposit that is null or
        // not a number makes parseDouble throw.
        data.setDeposit("" + Double.parseDouble(deposit) * 100d);//定金比例
        // The deposit amount is the current total times the rate, e.g. 10000.0 * 0.5 = "5000.0",
        // and it follows the latest venue selection.
        depositPrice = "" + totalMoney * Double.parseDouble(deposit);
        data.setDepositPrice(depositPrice);//定金
        data.setGmtBeginTime(useBeginTime);
        data.setGmtEndTime(useEndTime);
        data.setGmtBeginTimePart(gmtEventOperatingBegin);
        data.setGmtEndTimePart(gmtEventOperatingEnd);
        data.setCategroyName(categroyName);//供应商类型
        data.setScore(storeScore);//供应商分数
        Intent intent = new Intent(QuoteDetailActivity.this, OrderEditActivity.class);
        intent.putExtra("fromType", "2");
        intent.putExtra("data", data);
        intent.putExtra("list", roomList);
        // Dining entries are passed as JSON text and only when the reply had any; the room list is
        // always passed, even when it is empty.
        if (diningArray != null) {
            intent.putExtra("diningArray", diningArray.toString());
        }
        startActivity(intent);
    }

    /**
     * Shows areaList rows, each with a selector; selecting a row moves index and recomputes the
     * total.
     */
    private class AreaAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return areaList.size();
        }

        @Override
        public Object getItem(int position) {
            return areaList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused, so the listener
            // and images are set up fresh each time.
            convertView = View.inflate(mContext, R.layout.layout_quote_area_item, null);
            RelativeLayout selectLayout = (RelativeLayout) convertView.findViewById(R.id.layout_select);
            ImageView selectIV = (ImageView) convertView.findViewById(R.id.iv_select);
            NetworkImageView areaPhotoNIV = (NetworkImageView) convertView.findViewById(R.id.iv_area_photo);
            TextView areaNameTV = (TextView) convertView.findViewById(R.id.tv_area_name);
            TextView areaInfoTV = (TextView) convertView.findViewById(R.id.tv_area_info);
            TextView priceTV = (TextView) convertView.findViewById(R.id.tv_price);
            mClient.setImageRes(areaList.get(position).gallery, areaPhotoNIV);
            areaNameTV.setText(areaList.get(position).areaName);

            // Builds a detail line such as "300㎡ | 200人\n高6m"; each part appears only when its
            // field is not empty, and the separator appears only when both area and people are
            // present.
            String areaInfo = "";
            if (!"".equals(areaList.get(position).area)) {
                areaInfo = areaList.get(position).area + "㎡";
            }
            if (!"".equals(areaList.get(position).area)
                    && !"".equals(areaList.get(position).peoples)) {
                areaInfo += " | ";
            }
            if (!"".equals(areaList.get(position).peoples)) {
                areaInfo += areaList.get(position).peoples + "人";
            }
            if (!"".equals(areaList.get(position).venueHigh)) {
                areaInfo += "\n高" + areaList.get(position).venueHigh + "m";
            }
            areaInfoTV.setText(areaInfo);

            priceTV.setText("￥" + areaList.get(position).price + "/天");

            // The icon depends on the isSelect flag, which the selector listener below keeps true
            // for just one row.
            if (areaList.get(position).isSelect) {
                selectIV.setImageResource(R.mipmap.icon_checked_empty);
            } else {
                selectIV.setImageResource(R.mipmap.icon_check);
            }
            // A tap on the selector only changes which venue is chosen; the row body's own tap
            // opens the goods page instead.
            selectLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears every flag except the tapped one and stores its position in index for
                    // doSubscribe.
                    for (int i = 0; i < areaList.size(); i++) {
                        if (i == position) {
                            index = i;
                            areaList.get(i).isSelect = true;
                        } else {
                            areaList.get(i).isSelect = false;
                        }
                    }
                    areaAdapter.notifyDataSetChanged();
                    // Venue count and subtotal labels switch to the tapped venue's values.
                    areaCountTV.setText("数量：x" + areaList.get(position).amount + "天");
                    areaSumTV.setText("小计：￥" + areaList.get(position).subtotal);
                    // If the subtotal is empty or not a number, parseDouble throws here.
                    venueSum = Double.parseDouble(areaList.get(position).subtotal);
                    totalMoney = roomSum + diningSum + venueSum;
                    // Recomputed from the field sums set by the handler, e.g. 2000 + 1500 + 6000 =
                    // 9500.0, shown with String.valueOf, so this text keeps its decimal part, e.g.
                    // "￥9500.0", unlike the first display.
                    totalMoneyTV.setText("￥" + String.valueOf(totalMoney));
                }
            });
            return convertView;
        }
    }

    /**
     * Shows each room with its type and per-room price; the summed count and subtotal are set by
     * the handler.
     */
    private class RoomAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return roomList.size();
        }

        @Override
        public Object getItem(int position) {
            return roomList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // As in AreaAdapter, a new row is inflated on every call and convertView is not
            // reused.
            convertView = View.inflate(mContext, R.layout.layout_room_list_item, null);
            TextView roomTypeTV = (TextView) convertView.findViewById(R.id.tv_room_type);
            TextView roomPriceTV = (TextView) convertView.findViewById(R.id.tv_room_price);
            roomTypeTV.setText(roomList.get(position).roomType);
            roomPriceTV.setText("￥" + roomList.get(position).price + "/间");
            return convertView;
        }
    }
}
