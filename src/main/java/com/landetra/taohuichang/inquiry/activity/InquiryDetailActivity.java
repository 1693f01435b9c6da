/*
 * Shows one inquiry order, identified by the "id" and "state" extras, and lets the user revoke or
 * delete it depending on that state. onCreate binds the views, wires the title clicks and starts a
 * detail request whose reply arrives in mHandler, which fills every label and shows or hides the
 * room and dining sections. A tap on the right title text opens an InquiryPopupWindow, and its
 * confirm button sends either a revoke request (reply in mRepealHandler) or a delete request
 * (reply in mCancelHandler). The mutable state field is shared by the title setup, both click
 * listeners and the revoke reply, so the action offered always follows its current value.
 */
package com.landetra.taohuichang.inquiry.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landetra.taohuichang.R;
import com.landetra.taohuichang.common.THCHttp.HttpClient;
import com.landetra.taohuichang.common.THCHttp.ResponseParser;
import com.landetra.taohuichang.common.application.UserInfo;
import com.landetra.taohuichang.common.base.BaseActivity;
import com.landetra.taohuichang.common.style.TitleStyle;
import com.landetra.taohuichang.common.tasks.MyHandler;
import com.landetra.taohuichang.common.utils.Utils;
import com.landetra.taohuichang.inquiry.view.InquiryPopupWindow;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 询价详情
 *
 */
public class InquiryDetailActivity extends BaseActivity {
    private TextView codeTv;//	询价编号
    private TextView adviserTv;//询价顾问
    private TextView bidTv;//招投标
    private TextView createTimeTv;//	创建时间
    private TextView endTimeTv;//有效期
    private TextView stateTv;//询价状态
    private TextView cityTv;//城市
    private TextView eventTimeTv;//会议时间
    private TextView eventTypeTv;//	活动类型
    private TextView peoplesTv;//人数要求
    private TextView budgetTv;//预算
    private TextView eventRemarkTv;//	活动要求
    private TextView areaTypeTv;//	场地类型
    private TextView areaTv;//城区
    private TextView facilitiesTv;//基础设施
    private TextView layoutTv;//场地布局
    private TextView areaRemarkTv;//场地备注
    private TextView roomTimeTv;//	住宿时段
    private TextView roomCountTv;//	房间数
    private TextView roomPriceTv;//	房间销售价
    private TextView roomRemarkTv;//	房间备注
    private TextView dinnerAskTv;//	晚餐
    private TextView dinnerPriceTv;//晚餐价格
    private TextView lunchAskTv;//	午餐
    private TextView lunchPriceTv;// 午餐价格
    private TextView diningRemarkTv;//	餐饮备注
    private TextView companyTv;//	公司名称
    private TextView linkmanTv;//	联系人
    private TextView phoneTv;// 联系电话
    private TextView demandTv;// 公司需求

    /**
     * Section containers whose visibility is switched by mHandler according to which rooms and
     * dining entries the response contains.
     */
    private LinearLayout roomLayout;
    private LinearLayout diningLayout;
    private LinearLayout dinnerAskLayout;
    private LinearLayout dinnerPriceLayout;
    private LinearLayout lunchAskLayout;
    private LinearLayout lunchPriceLayout;

    /**
     * Read from the "id" extra with a default of 0, then sent as the order id in the detail,
     * delete and revoke requests.
     */
    private Long demandId;
    /**
     * Replaced by a new popup on each inquiryWin call; itemsOnClick dismisses whichever one is
     * current.
     */
    private InquiryPopupWindow inquiryWindow;
    private UserInfo userInfo;
    /**
     * Overwritten in onCreate by the "state" extra, which can be null. Every comparison puts the
     * literal first, so a null state matches no branch instead of throwing.
     */
    private String state = "";

    /**
     * The order matters: initView looks up all views before getInquiryDetail starts the request
     * whose reply writes into them. setListener then attaches the title listeners after initView
     * has set up the title.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_detail);
        userInfo = new UserInfo(this);
        Intent intent = getIntent();
        // A missing extra yields 0, which is still sent as "0" in every request.
        demandId = intent.getLongExtra("id", 0);
        state = intent.getStringExtra("state");

        initView();
        setListener();
        getInquiryDetail();
    }

    /**
     * Picks the title's right-hand action from the state: "审核中" or "询价中" offer revoke, "已关闭" or
     * "已过期" offer delete, and any other value, including null, shows only the left button.
     * mRepealHandler repeats the same mapping after a successful revoke.
     */
    private void initView() {
        if("审核中".equals(state)||"询价中".equals(state)){
            initTitle(TitleStyle.BOTH, "询价单详情", "撤销");
        }else if("已关闭".equals(state)||"已过期".equals(state)){
            initTitle(TitleStyle.BOTH,"询价单详情","删除");
        }else{
            initTitle(TitleStyle.LEFT, "询价单详情");
        }

        codeTv = (TextView) findViewById(R.id.tv_code);
        adviserTv = (TextView) findViewById(R.id.tv_adviser);
        bidTv = (TextView) findViewById(R.id.tv_bid);
        createTimeTv = (TextView) findViewById(R.id.tv_create);
        endTimeTv = (TextView) findViewById(R.id.tv_end);
        stateTv = (TextView) findViewById(R.id.tv_state);
        cityTv = (TextView) findViewById(R.id.tv_city);
        eventTimeTv = (TextView) findViewById(R.id.tv_event_time);
        eventTypeTv = (TextView) findViewById(R.id.tv_event_type);
        peoplesTv = (TextView) findViewById(R.id.tv_peoples);
        budgetTv = (TextView) findViewById(R.id.tv_budget);
        eventRemarkTv = (TextView) findViewById(R.id.tv_event_remark);
        areaTypeTv = (TextView) findViewById(R.id.tv_area_type);
        areaTv = (TextView) findViewById(R.id.tv_area);
        facilitiesTv = (TextView) findViewById(R.id.tv_facilities);
        layoutTv = (TextView) findViewById(R.id.tv_layout);
        areaRemarkTv = (TextView) findViewById(R.id.tv_area_remark);
        roomTimeTv = (TextView) findViewById(R.id.tv_room_time);
        roomCountTv = (TextView) findViewById(R.id.tv_room_count);
        roomPriceTv = (TextView) findViewById(R.id.tv_room_price);
        roomRemarkTv = (TextView) findViewById(R.id.tv_room_remark);
        dinnerAskTv = (TextView) findViewById(R.id.tv_dinner_ask);
        dinnerPriceTv = (TextView) findViewById(R.id.tv_dinner_price);
        lunchAskTv = (TextView) findViewById(R.id.tv_lunch_ask);
        lunchPriceTv = (TextView) findViewById(R.id.tv_lunch_price);
        diningRemarkTv = (TextView) findViewById(R.id.tv_dining_remark);
        companyTv = (TextView) findViewById(R.id.tv_company);
        linkmanTv = (TextView) findViewById(R.id.tv_linkman);
        phoneTv = (TextView) findViewById(R.id.tv_phone);
        demandTv = (TextView)findViewById(R.id.tv_demand);

        roomLayout = (LinearLayout) findViewById(R.id.layout_room);
        diningLayout = (LinearLayout) findViewById(R.id.layout_dining);
        dinnerAskLayout = (LinearLayout) findViewById(R.id.layout_dinner_ask);
        dinnerPriceLayout = (LinearLayout) findViewById(R.id.layout_dinner_price);
        lunchAskLayout = (LinearLayout) findViewById(R.id.layout_lunch_ask);
        lunchPriceLayout = (LinearLayout) findViewById(R.id.layout_lunch_price);
    }

    /**
     * Both title clicks go to onClick below, which tells them apart by view id.
     */
    private void setListener() {
        titleLeftLayout.setOnClickListener(this);
        titleRightText.setOnClickListener(this);
    }

    /**
     * The right title text only reacts in the four states that initView gave an action. The popup
     * type passed here is the same label that initTitle showed, so the confirm button matches what
     * the user tapped.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_title_left:
                finish();
                break;
            case R.id.tv_right:
                if("审核中".equals(state)||"询价中".equals(state)){
                    inquiryWin("撤销");
                }else if("已关闭".equals(state)||"已过期".equals(state)){
                    inquiryWin("删除");
                }
                break;
            default:
                break;
        }
    }

    // 查询询价单详情
    private void getInquiryDetail() {

        // 构造请求参数
        HashMap<String, String> paramMap = new HashMap<String, String>();
        // String concatenation turns the Long into its decimal text, for example 123 becomes
        // "123".
        paramMap.put("id", "" + demandId);
        paramMap.put("version", "1.0");

        // mHandler is passed to the client, so the detail reply is processed there and not
        // returned from this method.
        HttpClient getdata = new HttpClient(mContext, mHandler,
                "http://api.example/uapi?method=taohuichang.demandMember.detail", paramMap);

        getdata.getRequestToArray();
    }

    // 返回处理
    private Handler mHandler = new MyHandler(this) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only messages whose obj is a ResponseParser are usable. The cast is in a try so a
            // failed cast is logged instead of thrown.
            if (msg != null && !"".equals(msg.obj)) {
                ResponseParser mresponseParser = null;
                try {
                    mresponseParser = (ResponseParser) msg.obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 根据返回
                switch (msg.what) {

                    // successful
                    case 0:
                        // All reads below use org.json getters that throw JSONException when a key
                        // is missing. One absent field therefore stops the filling at that point,
                        // and every label set before it keeps its new text.
                        try {
                            String eventTime = "";
                            codeTv.setText(mresponseParser.getJsonString("demandNo"));
                            // The counseling badge is visible only when the flag's value is
                            // exactly "T". Any other value hides it, and the tender badge below
                            // follows the same rule.
                            if ("T".equals(mresponseParser.getDataJsonObject("isCounseling").getString("value"))) {
                                adviserTv.setVisibility(View.VISIBLE);
                            } else {
                                adviserTv.setVisibility(View.GONE);
                            }
                            if ("T".equals(mresponseParser.getDataJsonObject("isTender").getString("value"))) {
                                bidTv.setVisibility(View.VISIBLE);
                            } else {
                                bidTv.setVisibility(View.GONE);
                            }
                            // The empty check prevents Long.parseLong from throwing on "". Integer
                            // division by 1000 drops the last three digits, for example
                            // 1500000000123 becomes 1500000000, before the value goes to
                            // Utils.getStrTime as a string.
                            if (!"".equals(mresponseParser.getJsonString("gmtCreate"))) {
                                Long gmtcreate = Long.parseLong(mresponseParser.getJsonString("gmtCreate")) / 1000;
                                createTimeTv.setText(Utils.getStrTime(gmtcreate + "", "yyyy/MM/dd HH:mm:ss"));
                            }
                            if (!"".equals(mresponseParser.getJsonString("gmtQuoteEnd"))) {
                                Long gmtQuoteEnd = Long.parseLong(mresponseParser.getJsonString("gmtQuoteEnd")) / 1000;
                                endTimeTv.setText(Utils.getStrTime(gmtQuoteEnd + "", "yyyy/MM/dd HH:mm:ss"));
                            }
                            // The label shows the server's displayName for the status, not the
                            // state value passed in the intent.
                            stateTv.setText(mresponseParser.
                                    getDataJsonObject("status")
                                    .getString("displayName"));
                            cityTv.setText(mresponseParser.getJsonString("city"));
                            // eventTime stays empty when neither gmtEventEnd nor gmtEventBegin is
                            // present, which clears the label below.
                            eventTime = "";
                            // With an end time the text has two lines, "begin date [period] 开始"
                            // and "end date [period] 结束". The period names are added only when
                            // both operating objects exist, and optString substitutes "" for a
                            // missing displayName. gmtEventBegin is parsed here too.
                            if (!mresponseParser.getJsonString("gmtEventEnd").isEmpty()) {
                                Long gmtEventBegin = Long.parseLong(mresponseParser.getJsonString("gmtEventBegin")) / 1000;
                                Long gmtEventEnd = Long.parseLong(mresponseParser.getJsonString("gmtEventEnd")) / 1000;
                                if (mresponseParser.getDataJsonObject("gmtEventOperatingBegin") != null
                                        && mresponseParser.getDataJsonObject("gmtEventOperatingEnd") != null) {
                                    eventTime = Utils.getStrTime(gmtEventBegin + "", "yyyy/MM/dd") + " "
                                            + mresponseParser.getDataJsonObject("gmtEventOperatingBegin")
                                            .optString("displayName") + " 开始"
                                            + "\n" + Utils.getStrTime(gmtEventEnd + ""
                                            , "yyyy/MM/dd") + " " + mresponseParser.getDataJsonObject("gmtEventOperatingEnd")
                                            .optString("displayName") + " 结束";
                                } else {
                                    eventTime = Utils.getStrTime(gmtEventBegin + "", "yyyy/MM/dd") + " 开始"
                                            + "\n" + Utils.getStrTime(gmtEventEnd + ""
                                            , "yyyy/MM/dd") + " 结束";
                                }

                            } else if (!mresponseParser.getJsonString("gmtEventBegin").isEmpty()) {
                                Long gmtEventBegin = Long.parseLong(mresponseParser.getJsonString("gmtEventBegin")) / 1000;
                                if (mresponseParser.getDataJsonObject("gmtEventOperatingBegin") != null) {
                                    eventTime = Utils.getStrTime(gmtEventBegin + "", "yyyy/MM/dd") + " "
                                            + mresponseParser.getDataJsonObject("gmtEventOperatingBegin")
                                            .getString("displayName");
                                } else {
                                    eventTime = Utils.getStrTime(gmtEventBegin + "", "yyyy/MM/dd");
                                }
                            }
                            eventTimeTv.setText(eventTime);
                            eventTypeTv.setText(mresponseParser.getJsonString("eventType"));
                            // 人数显示：当最大为0时显示最小，当最大不为0显示最大
                            if ("0".equals(mresponseParser.getJsonString("peopleMaxCount"))) {
                                peoplesTv.setText(mresponseParser.getJsonString("peopleMinCount") + "人");
                            } else {
                                peoplesTv.setText(mresponseParser.getJsonString("peopleMaxCount") + "人");
                            }

                            // When budgetMax is empty the label is left as it was, unlike the memo
                            // fields below, which are cleared explicitly.
                            if (!"".equals(mresponseParser.getJsonString("budgetMax"))) {
                                budgetTv.setText("￥" + mresponseParser.getJsonString("budgetMax"));
                            }
                            if (!"".equals(mresponseParser.getJsonString("actDemand"))) {
                                demandTv.setText(mresponseParser.getJsonString("actDemand"));
                            }
                            // Both branches produce the same text, because an empty memo just sets
                            // "". The same pattern is used for venueMemo, roomMemo and diningMemo.
                            if ("".equals(mresponseParser.getJsonString("memo"))) {
                                eventRemarkTv.setText("");
                            } else {
                                eventRemarkTv.setText(mresponseParser.getJsonString("memo"));
                            }
                            areaTypeTv.setText(mresponseParser.getJsonString("venuesType"));
                            areaTv.setText(mresponseParser.getJsonString("district"));
                            facilitiesTv.setText(mresponseParser.getJsonString("facility"));
                            layoutTv.setText(mresponseParser.getJsonString("venuesLayout"));
                            if ("".equals(mresponseParser.getJsonString("venueMemo"))) {
                                areaRemarkTv.setText("");
                            } else {
                                areaRemarkTv.setText(mresponseParser.getJsonString("venueMemo"));
                            }

                            // 住宿附加信息
                            if (mresponseParser.getDataJsonArray("rooms") != null && mresponseParser.getDataJsonArray("rooms").length() > 0) {
                                roomLayout.setVisibility(View.VISIBLE);
                                JSONArray roomJsonArry = mresponseParser.getDataJsonArray("rooms");
                                JSONObject roomObj = roomJsonArry.getJSONObject(0);
                                // The stay period is written only when both gmtIn and gmtOut are
                                // non-empty, giving "date - date". The count and price are each
                                // written only if present, with the units "间" and "元/间".
                                if (!TextUtils.isEmpty(roomObj.getString("gmtIn"))
                                        && !TextUtils.isEmpty(roomObj.getString("gmtOut"))) {
                                    roomTimeTv.setText(Utils.getStrTime(""
                                            + (Long.parseLong(roomObj.getString("gmtIn"))) / 1000,
                                            "yyyy/MM/dd") + " - " + Utils.getStrTime(""
                                            + (Long.parseLong(roomObj.getString("gmtOut"))) / 1000,
                                            "yyyy/MM/dd"));
                                }

                                if (!TextUtils.isEmpty(roomObj.getString("roomCount"))) {
                                    roomCountTv.setText(roomObj.getString("roomCount") + "间");
                                }

                                if (!TextUtils.isEmpty(roomObj.getString("costNorm"))) {
                                    roomPriceTv.setText(roomObj.getString("costNorm") + "元/间");
                                }
                                // The room remark comes from the top-level response, not from the
                                // room object.
                                if ("".equals(mresponseParser.getJsonString("roomMemo"))) {
                                    roomRemarkTv.setText("");
                                } else {
                                    roomRemarkTv.setText(mresponseParser.getJsonString("roomMemo"));
                                }
                            } else {
                                roomLayout.setVisibility(View.GONE);
                            }

                            // 餐饮附加信息
                            if (mresponseParser.getDataJsonArray("dinings") != null && mresponseParser.getDataJsonArray("dinings").length() > 0) {
                                diningLayout.setVisibility(View.VISIBLE);
                                JSONArray diningJsonArry = mresponseParser.getDataJsonArray("dinings");

                                // With two or more entries only the first two are used. If the
                                // first entry's diningTime is "LUNCH" it is lunch and the second
                                // is dinner; otherwise the roles swap, so a response listing
                                // dinner first still fills the right rows.
                                if (diningJsonArry.length() > 1) {
                                    JSONObject lunch;
                                    JSONObject dinner;
                                    if ("LUNCH".equals(diningJsonArry.getJSONObject(0).getJSONObject("diningTime").getString("value"))) {
                                        lunch = diningJsonArry.getJSONObject(0);
                                        dinner = diningJsonArry.getJSONObject(1);
                                    } else {
                                        lunch = diningJsonArry.getJSONObject(1);
                                        dinner = diningJsonArry.getJSONObject(0);
                                    }

                                    // The unit is per person by default and becomes per table when
                                    // diningType is "CHINA_TABLE". For example, a CHINA_TABLE
                                    // lunch with costNorm 800, 10 people and 2 meals gives
                                    // "displayName/10人/用2餐" and "￥800/桌".
                                    String lunchStr = "/人";
                                    String dinnerStr = "/人";
                                    if ("CHINA_TABLE".equals(lunch.getJSONObject("diningType").getString("value"))) {
                                        lunchStr = "/桌";
                                    }
                                    if ("CHINA_TABLE".equals(dinner.getJSONObject("diningType").getString("value"))) {
                                        dinnerStr = "/桌";
                                    }
                                    dinnerAskTv.setText(dinner.getJSONObject("diningType").getString("displayName")
                                            + "/" + dinner.getString("peoples") + "人"
                                            + "/用" + dinner.getString("diningCount") + "餐");
                                    dinnerPriceTv.setText("￥" + dinner.getString("costNorm") + dinnerStr);
                                    lunchAskTv.setText(lunch.getJSONObject("diningType").getString("displayName")
                                            + "/" + lunch.getString("peoples") + "人"
                                            + "/用" + lunch.getString("diningCount") + "餐");
                                    lunchPriceTv.setText("￥" + lunch.getString("costNorm") + lunchStr);
                                } else {
                                    // With exactly one entry, its diningTime decides which meal
                                    // rows are filled. The other meal's ask and price rows are set
                                    // to GONE, and nothing in this class makes them visible again.
                                    JSONObject diningJson = diningJsonArry.getJSONObject(0);
                                    String priceStr = "/人";
                                    if ("CHINA_TABLE".equals(diningJson.getJSONObject("diningType").getString("value"))) {
                                        priceStr = "/桌";
                                    }
                                    if ("LUNCH".equals(diningJson.getJSONObject("diningTime").getString("value"))) {
                                        dinnerAskLayout.setVisibility(View.GONE);
                                        dinnerPriceLayout.setVisibility(View.GONE);
                                        lunchAskTv.setText(diningJson.getJSONObject("diningType").getString("displayName")
                                                + "/" + diningJson.getString("peoples") + "人"
                                                + "/用" + diningJson.getString("diningCount") + "餐");
                                        lunchPriceTv.setText("￥" + diningJson.getString("costNorm") + priceStr);
                                    } else {
                                        lunchAskLayout.setVisibility(View.GONE);
                                        lunchPriceLayout.setVisibility(View.GONE);
                                        dinnerAskTv.setText(diningJson.getJSONObject("diningType").getString("displayName")
                                                + "/" + diningJson.getString("peoples") + "人"
                                                + "/用" + diningJson.getString("diningCount") + "餐");
                                        dinnerPriceTv.setText("￥" + diningJson.getString("costNorm") + priceStr);
                                    }
                                }

                                if ("".equals(mresponseParser.getJsonString("diningMemo"))) {
                                    diningRemarkTv.setText("");
                                } else {
                                    diningRemarkTv.setText(mresponseParser.getJsonString("diningMemo"));
                                }
                            } else {
                                diningLayout.setVisibility(View.GONE);
                            }

                            companyTv.setText(mresponseParser.getJsonString("company"));
                            linkmanTv.setText(mresponseParser.getJsonString("linkman"));
                            phoneTv.setText(mresponseParser.getJsonString("phone"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;
                }
            }
        }
    };

    /**
     * bt_repeal is the confirm button for both actions. The current state, not the popup's label,
     * decides whether a revoke or a delete request is sent. bt_cancel only closes the popup.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bt_repeal:
                    // The popup is dismissed before the request starts. A state outside the four
                    // handled values sends nothing.
                    inquiryWindow.dismiss();
                    // 撤销
                    if("审核中".equals(state)||"询价中".equals(state)){
                        setInquiryRepeal();
                    }else if("已关闭".equals(state)||"已过期".equals(state)){
                        // 删除
                        setInquiryCancel();
                    }

                    break;
                case R.id.bt_cancel:
                    inquiryWindow.dismiss();

                    break;


            }
        }

    };

    /**
     * Builds a new popup each time, with itemsOnClick as its button listener and mType as the
     * label it was given. It is shown centered on the window of the right title view, with a
     * vertical offset of -1000.
     */
    public void inquiryWin(String mType) {
        // 实例化InquiryPopupWindow
        inquiryWindow = new InquiryPopupWindow(InquiryDetailActivity.this,
                itemsOnClick, mType);
        // 显示窗口
        inquiryWindow.showAtLocation((View) this.findViewById(R.id.tv_right),
                Gravity.CENTER, 0, -1000); // 设置layout在PopupWindow中显示的位置

    }

    // 返回处理
    private Handler mCancelHandler = new MyHandler(this) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Same unpacking as mHandler. Only what == 0 is acted on, and any other result is
            // ignored without feedback.
            if (msg != null && !"".equals(msg.obj)) {
                ResponseParser mresponseParser = null;
                try {
                    mresponseParser = (ResponseParser) msg.obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 根据返回
                switch (msg.what) {

                    // successful
                    case 0:
                        // Finishes the screen held in MyQuotationActivity's static activity field.
                        // Any exception there, such as that field being null, is logged, and this
                        // screen still closes on the next line.
                        try {
                            MyQuotationActivity.activity.finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        finish();
                        break;
                }
            }
        }
    };

    // 说明：删除询价单
    private void setInquiryCancel() {

        // 构造请求参数
        HashMap<String, String> paramMap = new HashMap<String, String>();
        // The delete call identifies the order with the key "id", while the revoke call below uses
        // "demandId".
        paramMap.put("id", "" + demandId);
        paramMap.put("operatorId", "" + userInfo.getUserId());
        // The operator name falls back to the mobile number when the user name is null or empty.
        // The operatorId is always the user id.
        if (TextUtils.isEmpty(userInfo.getUserName())) {
            paramMap.put("operator", "" + userInfo.getMobile());
        } else {
            paramMap.put("operator", "" + userInfo.getUserName());
        }
        paramMap.put("version", "1.0");


        // The delete reply goes to mCancelHandler, which closes this screen and the quotation list
        // on success.
        HttpClient getdata = new HttpClient(mContext, mCancelHandler,
                "http://api.example/uapi?method=taohuichang.demandMember.delete", paramMap);

        getdata.getRequestToArray();
    }

    // 返回处理
    private Handler mRepealHandler = new MyHandler(this) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null && !"".equals(msg.obj)) {
                ResponseParser mresponseParser = null;
                try {
                    mresponseParser = (ResponseParser) msg.obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 根据返回
                switch (msg.what) {

                    // successful
                    case 0:
                        // A successful revoke moves the local state to closed without reloading
                        // the detail, so stateTv keeps its old text.
                        state = "已关闭";
                        // 修改标题状态
                        if("审核中".equals(state)||"询价中".equals(state)){
                            initTitle(TitleStyle.BOTH, "询价单详情", "撤销");
                        }else if("已关闭".equals(state)||"已过期".equals(state)){
                            initTitle(TitleStyle.BOTH,"询价单详情","删除");
                        }else{
                            initTitle(TitleStyle.LEFT, "询价单详情");
                        }

                        break;
                }
            }
        }
    };

    // 说明：撤销询价单
    private void setInquiryRepeal() {

        // 构造请求参数
        HashMap<String, String> paramMap = new HashMap<String, String>();
        // Asks the server to move the order to CLOSED. The operator fields follow the same
        // user-name-or-mobile fallback as the delete request.
        paramMap.put("demandId", "" + demandId);
        paramMap.put("action", "CLOSED");
        paramMap.put("operatorId", "" + userInfo.getUserId());
        if (TextUtils.isEmpty(userInfo.getUserName())) {
            paramMap.put("operator", "" + userInfo.getMobile());
        } else {
            paramMap.put("operator", "" + userInfo.getUserName());
        }
        paramMap.put("version", "1.0");


        // The revoke reply goes to mRepealHandler, which keeps this screen open and switches the
        // offered action to delete.
        HttpClient getdata = new HttpClient(mContext, mRepealHandler,
                "http://api.example/uapi?method=taohuichang.demandMember.enquiry.changestate", paramMap);

        getdata.getRequestToArray();
    }
}
