/*
 * Collects an event-venue request (city, event type, date range, head count, budget, contact,
 * extra services) and posts it to the server. The click handler opens the picker screens with
 * request codes 100, 112, 115 and 116, and onActivityResult writes their results back into fields
 * that publishDemand later reads. Submitting disables the button and then either calls
 * publishDemand directly (logged-in user, normal mode) or calls isRegister first, whose handler
 * fills in member data and then calls publishDemand. The "tag" extra decides where the city comes
 * from and whether an inquiry payload is attached. On success the screen opens
 * DetailSuccessActivity, finishes several other screens and clears stored inquiry records.
 */
package com.landetra.taohuichang.main.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.landetra.taohuichang.R;
import com.landetra.taohuichang.common.THCHttp.HttpClient;
import com.landetra.taohuichang.common.THCHttp.ResponseParser;
import com.landetra.taohuichang.common.application.ThcApplication;
import com.landetra.taohuichang.common.application.UserInfo;
import com.landetra.taohuichang.common.base.BaseActivity;
import com.landetra.taohuichang.common.style.TitleStyle;
import com.landetra.taohuichang.common.tasks.MyHandler;
import com.landetra.taohuichang.common.ui.InfoDialog;
import com.landetra.taohuichang.common.utils.EnableUtil;
import com.landetra.taohuichang.common.utils.Utils;
import com.landetra.taohuichang.login.LoginActivity;
import com.landetra.taohuichang.meetingplace.SelectCityActivity;
import com.landetra.taohuichang.meetingplace.SelectTypeActivity;
import com.landetra.taohuichang.meetingplace.dbhelper.UtilFinalDbHelper;
import com.landetra.taohuichang.merchant.AddInquiryActivity;
import com.landetra.taohuichang.merchant.BatchInquiryActivity;
import com.landetra.taohuichang.merchant.MerchantDetailActivity;
import com.landetra.taohuichang.merchant.goods.GoodsActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class DetailDemandActivity extends BaseActivity {

    //活动城市
    private String currentCityName;
    private RelativeLayout cityLayout;
    private TextView cityTV;
    //活动类型
    private RelativeLayout typeLayout;
    private TextView typeTV;
    //活动时间
    private RelativeLayout beginLayout;
    private RelativeLayout endLayout;
    private TextView beginTV;
    private TextView endTV;
    //活动人数
    private EditText peopleET;
    //备注
    private EditText remarkET;
    //联系人
    private EditText linkmanET;
    //联系电话
    private EditText phoneET;
    //发布需求
    private Button demandBtn;
    //拨打电话
    private ImageView callImage;

    /**
     * Empty until a city is picked or passed in; while empty, publishDemand sends the city name
     * instead of an id.
     */
    private String cityId = "";
    /**
     * Selected position in the type picker, sent to it on open and updated from its result; -1
     * until a type is chosen.
     */
    private int pos = -1;
    private List<Map<String, Object>> data_list;
    private SimpleAdapter simpleAdapter;
    /**
     * Stays "-1" until the type picker returns, and is sent as eventType as it stands.
     */
    private String selectTypeId = "-1";
    /**
     * Both dates are "yyyy-MM-dd" strings; initView sets each to today and the calendar results
     * replace them.
     */
    private String beginTimeName = "";
    private String endTimeName = "";
    /**
     * Only set in "inquiry" mode, and only then sent as eventProducts.
     */
    private String inquiry;
    private String linkman;
    private String peoples;
    private String typeName;
    private String phoneNumber;
    private Dialog dialog;
    /**
     * Filled by isRegHandler only in proxy ("clue") mode and sent as memberId in that mode.
     */
    private Long clueMemberId;
    private String clueMobile;
    private UserInfo userInfo;

    private EnableUtil enableUtil;
    private String tag = "";

    private ImageView topImage;

    //预算
    private EditText budgetET;
    /**
     * Empty means no budget fields are sent at all.
     */
    private String budget = "";
    // 需求列表
    private LinearLayout foodLL;
    private LinearLayout roomLL;
    private LinearLayout planLL;
    private LinearLayout buildLL;

    /**
     * isFood and isRoom become the isDining and isRoom flags ("T"/"F"); isPlan and isBuild instead
     * add or remove a label in demandList.
     */
    private Boolean isFood = false;
    private Boolean isRoom = false;
    private Boolean isPlan = false;
    private Boolean isBuild = false;
    private ImageView foodIV;
    private ImageView roomIV;
    private ImageView planIV;
    private ImageView buildIV;

    private String demand = "";
    /**
     * Ordered labels of the chosen extra services; demandOnclick joins them into demand.
     */
    private List<String> demandList;

    // 一键代办
    private RelativeLayout clueRL;
    private ImageView clueIV;
    private TextView clueHintTV;
    /**
     * True when the user submits on behalf of another contact; it can only be switched on while
     * logged in.
     */
    private Boolean isClue = false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_demand);
        demandList = new ArrayList<>();
        userInfo = new UserInfo(this);
        // May be null; every check below calls equals on the literal, so a null tag falls into the
        // non-inquiry branch.
        tag = getIntent().getStringExtra("tag");
        // In inquiry mode the city is the app's located city and there is no city id, so the
        // request will carry the city name.
        if ("inquiry".equals(tag)) {
            currentCityName = ((ThcApplication) getApplication()).getCityLocation();
            inquiry = getIntent().getStringExtra("data");
        }else {
            currentCityName = getIntent().getStringExtra("cityName");
            cityId = getIntent().getStringExtra("cityId");
        }
        // The views must be looked up before doListener and setEnable use them, so this order is
        // required.
        initView();
        doListener();
        setEnable();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on every resume, so a login completed in the LoginActivity started from the clue
        // row is seen by the next toggle or submit.
        userInfo = new UserInfo(this);
    }

    private void initView() {
        initTitle(TitleStyle.LEFT,"发布需求");
        cityLayout = (RelativeLayout) findViewById(R.id.layout_city);
        cityTV = (TextView) findViewById(R.id.tv_city);
        typeLayout = (RelativeLayout) findViewById(R.id.layout_type);
        typeTV = (TextView) findViewById(R.id.tv_type);
        beginLayout = (RelativeLayout) findViewById(R.id.layout_begin);
        endLayout = (RelativeLayout) findViewById(R.id.layout_end);
        beginTV = (TextView) findViewById(R.id.tv_begin);
        endTV = (TextView) findViewById(R.id.tv_end);
        peopleET = (EditText) findViewById(R.id.et_people);
        remarkET = (EditText) findViewById(R.id.et_remark);
        linkmanET = (EditText) findViewById(R.id.et_linkman);
        phoneET = (EditText) findViewById(R.id.et_phone);
        demandBtn = (Button) findViewById(R.id.btn_demand);
        callImage = (ImageView) findViewById(R.id.iv_call);
        topImage= (ImageView) findViewById(R.id.iv_top);
        budgetET = (EditText) findViewById(R.id.et_budget);
        foodLL= (LinearLayout) findViewById(R.id.ll_food);
        roomLL= (LinearLayout) findViewById(R.id.ll_room);
        planLL = (LinearLayout) findViewById(R.id.ll_plan);
        buildLL = (LinearLayout) findViewById(R.id.ll_build);
        foodIV = (ImageView) findViewById(R.id.iv_demand_food);
        roomIV = (ImageView) findViewById(R.id.iv_demand_room);
        planIV = (ImageView) findViewById(R.id.iv_demand_plan);
        buildIV = (ImageView) findViewById(R.id.iv_demand_build);

        clueRL= (RelativeLayout) findViewById(R.id.rl_clue);
        clueIV= (ImageView) findViewById(R.id.iv_clue);
        clueHintTV= (TextView) findViewById(R.id.tv_clue_hint);

        cityTV.setText(currentCityName);
        // The current time is passed to Utils.getStrTime as a string of seconds, not milliseconds.
        beginTimeName = Utils.getStrTime(System.currentTimeMillis()/1000+"", "yyyy-MM-dd");
        beginTV.setText(beginTimeName);
        endTimeName = Utils.getStrTime(System.currentTimeMillis()/1000+"", "yyyy-MM-dd");
        endTV.setText(endTimeName);

        // Contact name and phone are prefilled only for a logged-in user; otherwise both start
        // empty.
        if (userInfo.isLogin) {
            linkmanET.setText(userInfo.getUserName());
            phoneET.setText(userInfo.getMobile());
        }

        // Inquiry mode hides the top image and relabels the submit button.
        if ("inquiry".equals(tag)) {
            topImage.setVisibility(View.GONE);
            demandBtn.setText("获取场地报价");
        }
    }

    private void doListener() {
        titleLeftLayout.setOnClickListener(this);
        cityLayout.setOnClickListener(this);
        typeLayout.setOnClickListener(this);
        beginLayout.setOnClickListener(this);
        endLayout.setOnClickListener(this);
        demandBtn.setOnClickListener(this);
        callImage.setOnClickListener(this);
        foodLL.setOnClickListener(this);
        roomLL.setOnClickListener(this);
        planLL.setOnClickListener(this);
        buildLL.setOnClickListener(this);
        clueRL.setOnClickListener(this);
    }

    private void setEnable() {
        // Hands the submit button, the city text and the people and phone editors to EnableUtil.
        enableUtil = new EnableUtil(demandBtn);
        enableUtil.addTextView(cityTV);
        enableUtil.addNewEditor(peopleET);
        enableUtil.addNewEditor(phoneET);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_city:
                Intent cityIntent = new Intent(this, SelectCityActivity.class);
                // Request code 100 is matched in onActivityResult to read back the city name and
                // id.
                startActivityForResult(cityIntent, 100);
                break;
            case R.id.layout_type:
                Intent typeIntent = new Intent(this, SelectTypeActivity.class);
                typeIntent.putExtra("selectTypeId", selectTypeId);
                typeIntent.putExtra("cityNam", currentCityName);
                // The current type id and position go to the picker, and its result comes back
                // under request code 112.
                typeIntent.putExtra("pos",pos);
                startActivityForResult(typeIntent, 112);
                break;
            case R.id.layout_begin:
                Intent beginIntent = new Intent(this, ShipCalendarActivity.class);
                beginIntent.putExtra("type", "begin");
                beginIntent.putExtra("selectDay", beginTimeName);
                startActivityForResult(beginIntent, 115);
                break;
            case R.id.layout_end:
                Intent endIntent = new Intent(this, ShipCalendarActivity.class);
                endIntent.putExtra("type", "end");
                // The end-date calendar also receives the chosen begin date.
                endIntent.putExtra("beginTime", beginTimeName);
                endIntent.putExtra("selectDay", endTimeName);
                startActivityForResult(endIntent, 116);
                break;
            case R.id.ll_food:
                demandOnclick("food");
                break;
            case R.id.ll_room:
                demandOnclick("room");
                break;
            case R.id.ll_plan:
                demandOnclick("plan");
                break;
            case R.id.ll_build:
                demandOnclick("build");
                break;
            case R.id.rl_clue:
                //一键代办
                if (isClue) {
                    clueIV.setImageResource(R.mipmap.ic_demand_check);
                    clueHintTV.setVisibility(View.GONE);
                    phoneET.setHint("请输入手机号码");
                    if (userInfo.isLogin) {
                        phoneET.setText(userInfo.getMobile());
                    }
                    isClue = false;
                }else {
                    // Switching it on clears the phone field for the other contact's number;
                    // without a login it only opens LoginActivity and leaves isClue false.
                    if (userInfo.isLogin) {
                        phoneET.setText("");
                        phoneET.setHint("请填写活动联系人号码");
                        clueIV.setImageResource(R.mipmap.ic_demand_checked);
                        clueHintTV.setVisibility(View.VISIBLE);
                        isClue = true;
                    }else {
                        Intent loginIntent = new Intent(this,LoginActivity.class);
                        startActivity(loginIntent);
                    }
                }
                break;
            case R.id.btn_demand:
                MobclickAgent.onEvent(mContext,"publish_demand");
                // The button stays disabled while a submit is in flight; every rejection and every
                // -1 response turns it back on.
                demandBtn.setEnabled(false);
                // Proxy mode always checks the entered phone first, and so does a guest submit;
                // only a logged-in normal submit posts straight away.
                if (isClue) { //一键代办
                    isRegister();
                }else { //普通需求发布
                    if (userInfo.isLogin) {
                        publishDemand();
                    } else {
                        isRegister();
                    }
                }
                break;
            case R.id.iv_call:
                MobclickAgent.onEvent(mContext,"detail_demand_call");
                // Dials the fixed hotline number through Utils.doCall.
                Utils.doCall(this, "400-555-0100");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is ignored, so cancelling a picker keeps the earlier
        // value.
        if (resultCode == RESULT_OK)
            switch (requestCode) {
                case 100:
                    currentCityName = data.getStringExtra("name");
                    cityId = data.getStringExtra("cityId");
                    try {
                        cityTV.setText(currentCityName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 112:
                    selectTypeId = data.getStringExtra("selectTypeId");
                    typeName = data.getStringExtra("nameType");
                    pos = data.getIntExtra("pos",-1);
                    typeTV.setText(typeName);
                    break;
                case 115:
                    beginTimeName = data.getStringExtra("timeName");
                    beginTV.setText(beginTimeName);
                    // If the new begin date is later than the end date, the end date is moved to
                    // the same day, so picking a begin three days past the end sets both to that
                    // begin day.
                    if (Utils.getLongTime(beginTimeName) > Utils.getLongTime(endTimeName)) {
                        endTimeName = data.getStringExtra("timeName");
                        endTV.setText(beginTimeName);
                    }
                    break;
                case 116:
                    // The end result is not compared with the begin date here; only the begin date
                    // is handed to that calendar.
                    endTimeName = data.getStringExtra("timeName");
                    endTV.setText(endTimeName);
                    break;
            }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * 发布需求
     */
    private void publishDemand() {
        peoples = peopleET.getText().toString().trim();
        linkman = linkmanET.getText().toString().trim();
        phoneNumber = phoneET.getText().toString().trim();
        remark = remarkET.getText().toString().trim();
        budget = budgetET.getText().toString().trim();

        // Only the length is checked, so any input of 11 or more characters passes.
        if (phoneNumber.length() < 11) {
            Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            demandBtn.setEnabled(true);
        }else {
            HashMap paramMap = new HashMap<>();
            paramMap.put("version", "1.0");
            // Sends cityId when known, otherwise the displayed city name, never both.
            if (!cityId.isEmpty())
                paramMap.put("cityId", cityId+"");
            else
                paramMap.put("city", currentCityName);
            paramMap.put("linkman", linkman);
            paramMap.put("phone", phoneNumber);
            paramMap.put("memo", remark);
            // For a guest submit these operator values come from the profile that isRegHandler
            // stored in userInfo.
            paramMap.put("operatorId", userInfo.getUserId()+"");
            paramMap.put("operator", userInfo.getMobile());
            paramMap.put("operatorOrgId", "0");
            paramMap.put("source", "ANDROID");
            paramMap.put("eventType", selectTypeId);
            paramMap.put("gmtEventBegin", beginTimeName);
            paramMap.put("gmtEventEnd", endTimeName);
            paramMap.put("peopleMinCount", peoples);

            // 场地询价
            if ("inquiry".equals(tag))
                paramMap.put("eventProducts",inquiry);
            // A single budget figure is sent as both bounds, so entering 5000 gives budgetMin=5000
            // and budgetMax=5000.
            if (!budget.isEmpty()) {
                paramMap.put("budgetMin",budget);
                paramMap.put("budgetMax",budget);
            }
            if (isFood) {
                paramMap.put("isDining", "T");
            }else {
                paramMap.put("isDining", "F");
            }
            if (isRoom) {
                paramMap.put("isRoom", "T");
            }else {
                paramMap.put("isRoom", "F");
            }
            // The service field is only sent when planning or building was chosen, carrying the
            // comma-joined labels.
            if (demandList.size()!=0)
                paramMap.put("service",demand);

            // 一键代办
            if (isClue) {
                paramMap.put("memberId", clueMemberId+"");
                paramMap.put("isTellMetting", "T");
                paramMap.put("tellMettingMemberId",userInfo.getUserId()+"");
                paramMap.put("tellMettingPhone", userInfo.getMobile());
            }else {
                paramMap.put("memberId", userInfo.getUserId()+"");
                paramMap.put("isTellMetting", "F");
            }

            // The response arrives in publishHandler, which dismisses this loading dialog.
            new HttpClient(mContext, publishHandler,
                    "http://app.meetingvenue.example/uapi?method=taohuichang.demandMember.add",
                    paramMap).getRequestToArray();
            dialog = Utils.createLoadingDialog(this,"发布中...");
            dialog.show();
        }
    }

    private Handler publishHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The loading dialog is closed before any other check, including for empty messages.
            dialog.dismiss();
            if (msg == null || "".equals(msg.obj))
                return;
            ResponseParser parser = null;
            try {
                // If the object is not a ResponseParser, parser stays null and only the -100
                // branch reads it.
                parser = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 0 means success, -1 failure, and -100 a forced-update notice whose id and
            // description come from the "info" object.
            switch (msg.what) {
                case 0:
                    Intent publishIntent = new Intent(mContext, DetailSuccessActivity.class);
                    publishIntent.putExtra("cityName", currentCityName);
                    publishIntent.putExtra("eventType", selectTypeId);
                    publishIntent.putExtra("peoples", peoples);
                    publishIntent.putExtra("tag", tag);
                    startActivity(publishIntent);
                    // Success passes city, type, head count and tag on to the success screen and
                    // closes this one.
                    finish();

                    // Only the "fast" flow also closes FastDemandActivity, through its static
                    // activity reference.
                    if (tag.equals("fast")) {
                        FastDemandActivity.activity.finish();
                    }

                    // 关闭询价页面
                    try {
                        AddInquiryActivity.activity.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // 关闭批量询价
                    try {
                        BatchInquiryActivity.activity.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        GoodsActivity.activity.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        MerchantDetailActivity.activity.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    //删除询价记录
                    UtilFinalDbHelper.deleteEnquiryAll(new ThcApplication().getFinalDb());

                    break;
                case -1:
                    demandBtn.setEnabled(true);
                    break;
                case -100:
                    // 更新提示
                    try {
                        String id = parser.getReturnJsonObject("info").getString("id");
                        String description = parser.getReturnJsonObject("info").getString("description");
                        new InfoDialog(mContext,description,"强制更新",id,false).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }

        }
    };

    private String remark;
    // 判断是否已经是注册用户
    private void isRegister() {
        phoneNumber = phoneET.getText().toString().trim();
        // Applies the same 11-character check as publishDemand, on the same phone field.
        if (phoneNumber.length() < 11) {
            Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            demandBtn.setEnabled(true);
        }  else if (phoneNumber.equals(userInfo.getMobile())) {
                Toast.makeText(this,"活动联系人号码不能和当前登录号码相同",Toast.LENGTH_SHORT).show();
                demandBtn.setEnabled(true);
            }
            else {
                HashMap paramMap = new HashMap<>();
                // The entered phone is sent to the server's check-and-create call; its reply goes
                // to isRegHandler.
                paramMap.put("login", phoneNumber);
                paramMap.put("type", "1");   //手机1
                paramMap.put("version", "1.0");
                new HttpClient(mContext, isRegHandler,
                        "http://app.meetingvenue.example/uapi?method=taohuichang.member.checkAndCreate",
                        paramMap).getRequestToArray();
            }
    }


    private Handler isRegHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            // Shares the -1 and -100 handling of publishHandler but shows no loading dialog.
            super.handleMessage(msg);
            if (msg == null || "".equals(msg.obj))
                return;
            ResponseParser parser = null;
            try {
                parser = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                case 0:
                    // 发布需求
                    if (isClue) {
                        clueMemberId = parser.getJsonLong("userId");
                        clueMobile = parser.getJsonString("mobile");
                    }else {
                        // For a guest the returned member profile is stored in userInfo, but
                        // isLogin is set to false, so the user is not treated as logged in.
                        userInfo.setUserId(parser.getJsonLong("userId"));
                        userInfo.setUserName(parser.getJsonString("name"));
                        userInfo.setMobile(parser.getJsonString("mobile"));
                        userInfo.setEmail(parser.getJsonString("email"));
                        userInfo.setCompany(parser.getJsonString("company"));
                        userInfo.setHongbao(parser.getJsonString("hongbao"));
                        userInfo.setPortrait(parser.getJsonString("portrait"));
                        userInfo.setLogin(false);
                    }
                    // Publishing runs only after a successful check, so memberId and operator
                    // fields are filled before the request is built.
                    publishDemand();
                    break;
                case -1:
                    demandBtn.setEnabled(true);
                    break;
                case -100:
                    // 更新提示
                    try {
                        String id = parser.getReturnJsonObject("info").getString("id");
                        String description = parser.getReturnJsonObject("info").getString("description");
                        new InfoDialog(mContext,description,"强制更新",id,false).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }

        }
    };


    /**
     * 需求选择函数
     */
    private void demandOnclick(String type){

        switch (type) {
            // Food and room only flip their flag; they never touch demandList.
            case "food":
                if (isFood) {
                    foodIV.setImageResource(R.mipmap.ic_demand_check);
                }else {
                    foodIV.setImageResource(R.mipmap.ic_demand_checked);
                }
                isFood = !isFood;
                break;

            case "room":
                if (isRoom) {
                    roomIV.setImageResource(R.mipmap.ic_demand_check);
                }else {
                    roomIV.setImageResource(R.mipmap.ic_demand_checked);
                }
                isRoom = !isRoom;
                break;

            case "plan":
                if (isPlan) {
                    planIV.setImageResource(R.mipmap.ic_demand_check);
                    // Removes the planning label by matching its text; it is added at most once,
                    // because adding only happens when the flag is off.
                    for (int i = 0; i <demandList.size() ; i++) {
                        if (demandList.get(i).equals("活动策划/执行")){
                            demandList.remove(i);
                        }
                    }
                }else {
                    planIV.setImageResource(R.mipmap.ic_demand_checked);
                    // The label is appended, so the joined string keeps the order in which options
                    // were switched on.
                    demandList.add("活动策划/执行");
                }
                isPlan = !isPlan;
                break;

            case "build":
                if (isBuild) {
                    buildIV.setImageResource(R.mipmap.ic_demand_check);
                    for (int i = 0; i <demandList.size() ; i++) {
                        if (demandList.get(i).equals("场地搭建")){
                            demandList.remove(i);
                        }
                    }
                }else {
                    buildIV.setImageResource(R.mipmap.ic_demand_checked);
                    demandList.add("场地搭建");
                }
                isBuild = !isBuild;
                break;
        }
        // 选择需求
        demand = "";
        for (int i = 0; i <demandList.size() ; i++) {
            if (i != demandList.size()-1){
                demand = demand + demandList.get(i) + ",";
            }else
                demand = demand + demandList.get(i);
        }
    }
}
