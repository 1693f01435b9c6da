/*
 * Shows an order form for a venue product received by intent, collects contact, payment mode,
 * invoice and usage time, and sends them as an order-creation request. onCreate binds the views,
 * then initData fills the header from the GoodssData extra and takes one of two paths: fromType
 * "1" hides the room list and marks the order VENUE_ORDER, while any other value shows rooms and
 * dining prices and marks it DEMAND. Deposit payment is then selected as the default. The shared
 * orderMap gathers request parameters across calls: initData creates it, invoice results add to
 * it, and orderCommit completes and posts it, with the reply handled by mHandler. Picking a time
 * stores the range in startT/endT/startType/endType and calls getGoodsData, whose handler replaces
 * the product's prices.
 */
package com.landetra.taohuichang.myorder;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.blueware.agent.android.instrumentation.JSONArrayInstrumentation;
import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;
import com.landetra.taohuichang.R;
import com.landetra.taohuichang.common.THCHttp.HttpClient;
import com.landetra.taohuichang.common.THCHttp.ResponseParser;
import com.landetra.taohuichang.common.application.UserInfo;
import com.landetra.taohuichang.common.base.BaseActivity;
import com.landetra.taohuichang.common.tasks.MyHandler;
import com.landetra.taohuichang.common.utils.TLog;
import com.landetra.taohuichang.common.utils.UiTools;
import com.landetra.taohuichang.common.utils.Utils;
import com.landetra.taohuichang.inquiry.model.RoomInfo;
import com.landetra.taohuichang.meetingplace.SelectTimeActivity;
import com.landetra.taohuichang.merchant.goods.GoodssData;
import com.landetra.taohuichang.mine.activity.OrderDetailActivity;
import com.landetra.taohuichang.mine.activity.WebIntroduceActivity;
import com.landetra.taohuichang.myorder.View.RoomList;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 修改订单信息
 */
public class OrderEditActivity extends BaseActivity{

    /**
     * Request code for InvoiceActivity; the time picker uses the literal 0x71 instead, and
     * onActivityResult tells the two results apart by these codes.
     */
    private static final int START_REQUEST = 100;

    private TextView orderTextTitle, orderTextName, orderTextContent, orderTextTime, orderAssorts, order_edit_num;
    private NetworkImageView order_iv_head;//预订商品logo
    private Button orderBtCommit, invoiceButtonDeposit, invoiceButtonPayFull;
    private EditText orderEtUser, orderEtPhone;
    private LinearLayout invoiceButtonAdd, invoice_have_mes, order_agreement, order_room;//发票按钮
    /**
     * Parsed from goodssData.getDeposit() in initData and shown with "%" appended using Double's
     * own string form, so a deposit of "30" is shown as "30.0%".
     */
    public double deposit;//订金比例
    private RoomList order_room_list;//房间列表
    private RoomAdapter roomAdapter;
    private RatingBar ratingBar;//评分
    private RelativeLayout addInvoice, layout_title_left;
    private TextView invoiceTextPrice, invoiceTextBalance, invoice_tv_type, invoice_tv_title, invoice_tv_add;
    GoodssData goodssData;//商城商品的data
    private TextView invoiceTextProportion;
    private String payType;//支付方式
    /**
     * Sent to InvoiceActivity so it can preselect an invoice; stays -1 until a result is returned
     * and is then replaced by that result's "selected" extra.
     */
    private int selected = -1;//是否有发票的标记
    /**
     * Stays null until the time picker returns; orderCommit treats a null value plus a product
     * begin time as "keep the product's own dates".
     */
    private String timeName;
    /**
     * Created in initData, so onActivityResult and orderCommit can only be reached after initData
     * has run; it keeps invoice fields between calls until the order is posted.
     */
    private HashMap orderMap;
    private TextView tv_title;
    private TextView lunchTypeTV, lunchPriceTV, dinnerTypeTV, dinnerPriceTV;//餐费类型价格容器

    private LinearLayout lunchLayout, dinnerLayout, proportionLayout;//餐费布局

    private String fromType;
    private JSONArray diningArray;

    private RelativeLayout useTimeRL;

    /**
     * Both default to one day after the moment the field initialiser runs (24 * 60 * 60 * 1000 =
     * 86,400,000 ms) and are replaced by the picker's values; orderCommit and getGoodsData compare
     * them to choose between a single day and a date range.
     */
    private long startT = System.currentTimeMillis() + 24 * 60 * 60 * 1000;
    private long endT = System.currentTimeMillis() + 24 * 60 * 60 * 1000;
    /**
     * Compared against SelectTimeActivity.FORENOON and AFTERNOON; any value matching neither is
     * sent as "FULL_DAY".
     */
    private int startType, endType;//开始点
    private boolean isOnly;//是否独占
    /**
     * Mirrors the last payment button pressed; getGoodsHandler reads it to decide whether the
     * refreshed total or the refreshed deposit is shown.
     */
    private Boolean isAll = false;//是否全款
    /**
     * Filled only on the inquiry path in initData; RoomAdapter reads it directly.
     */
    ArrayList<RoomInfo> roomList;//房间列表

    /**
     * Sent as "source" with the order: "VENUE_ORDER" for the mall path, "DEMAND" for the inquiry
     * path.
     */
    private String source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_edit);
        // initView must run before initData, which writes into the views it finds. setDepositBt
        // must come last because it reads goodssData and deposit, which initData sets.
        initView();
        initData();
        setDepositBt();

    }

    private void initData() {

        Intent intent = getIntent();
        // The "data" extra is required; if it is absent, goodssData is null and the next line
        // throws.
        goodssData = (GoodssData) intent.getSerializableExtra("data");
        fromType = intent.getStringExtra("fromType");
        orderTextTitle.setText(goodssData.getName());//标题
        orderTextName.setText(goodssData.getProductName());//商品名称
        new HttpClient(this).setImageRes(goodssData.getOriginalImgUrl(), order_iv_head);//图片
        orderAssorts.setText(goodssData.getDistrict() + "|" + goodssData.getCategroyName());//区域、场馆名
        //订金比例
        deposit = Double.parseDouble(goodssData.getDeposit());
        DecimalFormat df = new DecimalFormat("#####0.00");
        // deposit was parsed just above with Double.parseDouble, which throws on an empty or
        // non-numeric value.
        invoiceTextProportion.setText((deposit) + "%");//订金比例
        // A null or empty score shows zero stars and "0分". Otherwise the score text is parsed as a
        // float for the stars and also shown as typed, so non-numeric text throws here.
        if (TextUtils.isEmpty(goodssData.getScore())) {
            ratingBar.setRating(0);
            order_edit_num.setText("0分");//分数
        } else {
            ratingBar.setRating(Float.parseFloat(goodssData.getScore()));
            order_edit_num.setText(goodssData.getScore());//分数
        }
        // Builds the spec line from area, height and capacity, skipping each one that is null or
        // empty. For example, area 200, height 5 and capacity 100 give "200㎡  | 高5m | 容纳100人",
        // with a double space from the area's trailing space. With no area, the text starts with "
        // | ".
        String str = "";
        if (goodssData.getArea() != null && !"".equals(goodssData.getArea())) {
            str += goodssData.getArea() + "㎡ ";//面积
        }
        if (goodssData.getHeight() != null
                && !"".equals(goodssData.getHeight())) {
            str += " | " + "高" + goodssData.getHeight() + "m";//高度
        }
        if (goodssData.getPeopleNum() != null
                && !"".equals(goodssData.getPeopleNum())) {
            str += " | " + "容纳" + goodssData.getPeopleNum() + "人";//容纳人数
        }
        orderTextContent.setText(str);
        // This id has no case in onClick below, so any effect of the click comes from
        // super.onClick.
        layout_title_left.setOnClickListener(this);
        // Only the exact string "1" selects the mall path; any other value, including null, is
        // treated as an inquiry booking.
        if ("1".equals(fromType)) {//1,代表商城 2 代表询价产品

            order_room.setVisibility(View.GONE);
            source = "VENUE_ORDER";
        } else {//询价产品的预定
            order_room.setVisibility(View.VISIBLE);//显示房间列表
            roomList = (ArrayList<RoomInfo>) intent.getSerializableExtra("list");//房间列表

            // The dining rows stay visible only if the extra is present and both parsing and
            // setArray finish. Any exception, such as malformed JSON or a missing nested object,
            // hides both rows.
            String jsonStr = intent.getStringExtra("diningArray");
            if(jsonStr != null){
                try {
                    lunchLayout.setVisibility(View.VISIBLE);
                    dinnerLayout.setVisibility(View.VISIBLE);
                    diningArray = JSONArrayInstrumentation.init(jsonStr);
                    setArray();
                }catch (Exception e){
                    lunchLayout.setVisibility(View.GONE);
                    dinnerLayout.setVisibility(View.GONE);
                }
            }else{
                lunchLayout.setVisibility(View.GONE);
                dinnerLayout.setVisibility(View.GONE);
            }

            //设置房间列表

            if (roomList != null) {
                // The adapter is attached only when a room list arrived, since RoomAdapter
                // dereferences roomList without a check.
                roomAdapter = new RoomAdapter();
                order_room_list.setAdapter(roomAdapter);
            }

            source = "DEMAND";
            // The inquiry path hides the time picker and puts the deposit price into the time
            // text. That text is never empty (it holds at least "￥"), so the time check in onClick
            // always passes on this path.
            useTimeRL.setVisibility(View.GONE);
            orderTextTime.setText("￥"+goodssData.getDepositPrice());

        }
        // Starts with invoiceEnums "F"; onActivityResult switches it to "T" and adds the invoice
        // fields once an invoice is returned.
        orderMap = new HashMap();
        orderMap.put("invoiceEnums", "F");

    }


    /**
     * Maps a time-part code to its display label: "FORENOON" gives 上午, "AFTERNOON" gives 下午, and
     * anything else, including null, gives 全天.
     */
    private String judgeTimeNoon(String s){
        String noon;
        if("FORENOON".equals(s)){
            noon = "上午";
        }else if("AFTERNOON".equals(s)){
            noon = "下午";
        }else{
            noon = "全天";
        }
        return noon;
    }

    /**
     * 初始化控件
     */
    public void initView() {
        // Must run after setContentView because it looks up every view by id; the activity itself
        // is the click listener for the invoice, payment, commit, agreement and time views.
        orderBtCommit = (Button) findViewById(R.id.order_bt_commit);
        invoiceButtonAdd = (LinearLayout) findViewById(R.id.invoice_bt_add);//发票
        invoiceButtonDeposit = (Button) findViewById(R.id.invoice_bt_deposit);//订金
        invoiceButtonPayFull = (Button) findViewById(R.id.invoice_bt_pay_full);//全款
        orderEtPhone = (EditText) findViewById(R.id.order_et_phone);//联系方式
        orderEtUser = (EditText) findViewById(R.id.order_et_user);//联系人
        orderAssorts = (TextView) findViewById(R.id.order_tv_assorts);//标签
        orderTextContent = (TextView) findViewById(R.id.order_tv_content);//面积高度容量
        orderTextName = (TextView) findViewById(R.id.order_tv_name);//商品名称
        orderTextTime = (TextView) findViewById(R.id.order_tv_time);//使用时间
        order_edit_num = (TextView) findViewById(R.id.order_edit_num);//评分数字
        orderTextTitle = (TextView) findViewById(R.id.order_tv_title);//公司名
        invoiceTextBalance = (TextView) findViewById(R.id.invoice_tv_balance);//待结算
        invoiceTextPrice = (TextView) findViewById(R.id.invoice_tv_price);//折后价
        invoice_tv_type = (TextView) findViewById(R.id.invoice_tv_type);//发票类型
        invoice_tv_title = (TextView) findViewById(R.id.invoice_tv_title);//发票抬头
        tv_title = (TextView) findViewById(R.id.tv_title);
        invoice_tv_add = (TextView) findViewById(R.id.invoice_tv_add);//邮寄地址
        invoice_have_mes = (LinearLayout) findViewById(R.id.invoice_have_mes);//有发票时的隐藏布局
        order_agreement = (LinearLayout) findViewById(R.id.order_agreement);//协议书
        order_room = (LinearLayout) findViewById(R.id.order_room);//房间列表布局
        order_room_list = (RoomList) findViewById(R.id.order_room_list);//房间列表
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);//评分
        invoiceTextProportion = (TextView) findViewById(R.id.invoice_tv_proportion);
        addInvoice = (RelativeLayout) findViewById(R.id.order_rl_invoice);
        layout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);
        order_iv_head = (NetworkImageView) findViewById(R.id.order_iv_head);

        lunchTypeTV = (TextView) findViewById(R.id.tv_lunch_type);
        lunchPriceTV = (TextView) findViewById(R.id.tv_lunch_price);
        dinnerTypeTV = (TextView) findViewById(R.id.tv_dinner_type);
        dinnerPriceTV = (TextView) findViewById(R.id.tv_dinner_price);

        lunchLayout = (LinearLayout) findViewById(R.id.layout_lunch);
        dinnerLayout = (LinearLayout) findViewById(R.id.layout_dinner);
        proportionLayout = (LinearLayout) findViewById(R.id.layout_proportion);

        useTimeRL = (RelativeLayout) findViewById(R.id.rl_use_time);


        addInvoice.setOnClickListener(this);
        invoiceButtonDeposit.setOnClickListener(this);
        invoiceButtonPayFull.setOnClickListener(this);
        invoice_have_mes.setOnClickListener(this);
        orderBtCommit.setOnClickListener(this);
        order_agreement.setOnClickListener(this);
        useTimeRL.setOnClickListener(this);

        // The invoice area starts in its "add" state; onActivityResult swaps these two
        // visibilities once an invoice comes back.
        addInvoice.setVisibility(View.VISIBLE);
        invoice_have_mes.setVisibility(View.GONE);
        tv_title.setText("填写订单");

    }


    /**
     * Expects a non-empty diningArray. With two or more entries, only indexes 0 and 1 are read.
     * Index 0 is taken as lunch only if its diningType value is "LUNCH"; otherwise index 1 is
     * taken as lunch and index 0 as dinner, so [DINNER, LUNCH] is swapped into place. With one
     * entry, the other meal's row is hidden. An empty array makes optJSONObject(0) return null and
     * throw, which initData's catch turns into both rows hidden.
     */
    public void setArray(){
        if(diningArray.length() > 1){
            JSONObject lunch, dinner;
            if("LUNCH".equals(diningArray.optJSONObject(0).optJSONObject("diningType").optString("value"))){
                lunch = diningArray.optJSONObject(0);
                dinner = diningArray.optJSONObject(1);
            }else{
                lunch = diningArray.optJSONObject(1);
                dinner = diningArray.optJSONObject(0);
            }

            String lunchStr;
            // The unit suffix is 桌 (per table) for "CHINA_TABLE" and 人 (per person) for every
            // other use type.
            if("CHINA_TABLE".equals(lunch.optJSONObject("diningUseType").optString("value"))){
                lunchStr = "桌";
            }else{
                lunchStr = "人";
            }

            String dinnerStr;
            if("CHINA_TABLE".equals(dinner.optJSONObject("diningUseType").optString("value"))){
                dinnerStr = "桌";
            }else{
                dinnerStr = "人";
            }

            lunchTypeTV.setText(lunch.optJSONObject("diningUseType").optString("displayName"));
            // For example, a lunch priced "800" with use type CHINA_TABLE shows "￥800/桌".
            lunchPriceTV.setText("￥"+lunch.optString("price")+"/"+lunchStr);

            dinnerTypeTV.setText(dinner.optJSONObject("diningUseType").optString("displayName"));
            dinnerPriceTV.setText("￥"+dinner.optString("price")+"/"+dinnerStr);

        }else{
            JSONObject dining = diningArray.optJSONObject(0);
            String str;
            if("CHINA_TABLE".equals(dining.optJSONObject("diningUseType").optString("value"))){
                str = "桌";
            }else{
                str = "人";
            }
            if("LUNCH".equals(dining.optJSONObject("diningType").optString("value"))){
                dinnerLayout.setVisibility(View.GONE);
                lunchTypeTV.setText(dining.optJSONObject("diningUseType").optString("displayName"));
                lunchPriceTV.setText("￥"+dining.optString("price")+"/"+str);
            }else{
                lunchLayout.setVisibility(View.GONE);
                dinnerTypeTV.setText(dining.optJSONObject("diningUseType").optString("displayName"));
                dinnerPriceTV.setText("￥"+dining.optString("price")+"/"+str);
            }
        }
    }

    /**
     * 点击事件
     * @param v
     */
    @Override
    public void onClick(View v) {
        // The base class handles every click first, then this switch handles the form's own views.
        super.onClick(v);
        switch (v.getId()) {
            // Passes the current selection so the picker opens on it; the result returns under
            // request code 0x71.
            case R.id.rl_use_time://时间

                Intent intent = new Intent(this, SelectTimeActivity.class);
                intent.putExtra("startT", startT);
                intent.putExtra("endT", endT);
                intent.putExtra("startType", startType);
                intent.putExtra("endType", endType);
                intent.putExtra("isOnly",isOnly);
                startActivityForResult(intent, 0x71);

                break;

            // Both invoice views open the same screen with the current selection, so the user can
            // replace an invoice already chosen.
            case R.id.order_rl_invoice://点击发票添加按钮
                Intent in = new Intent(this, InvoiceActivity.class);
                in.putExtra("selected", selected);
                startActivityForResult(in, START_REQUEST);//发送请求
                break;
            case R.id.invoice_have_mes:
                Intent intent1 = new Intent(this, InvoiceActivity.class);
                intent1.putExtra("selected", selected);
                startActivityForResult(intent1, START_REQUEST);
                break;
            // Each payment button sets payType through its setter and records the choice in isAll,
            // so a later price refresh shows the matching amount.
            case R.id.invoice_bt_deposit://订金
                setDepositBt();
                isAll = false;
                break;
            case R.id.invoice_bt_pay_full://全款
                setPayFullBt();
                isAll = true;
                break;
            case R.id.order_agreement://用户协议
                Intent i = new Intent(this, WebIntroduceActivity.class);
                i.putExtra("fromType", "1");
                startActivity(i);
                break;

            case R.id.order_bt_commit://提交订单
                // This checks only that the time text is non-empty; on the mall path that text
                // comes from the picker's timeName.
                if (TextUtils.isEmpty((orderTextTime.getText() + "").trim())) {
                    UiTools.myToast(this, "请选择使用时间", 0);
                } else {
                    orderCommit();//提交订单
                }
                break;
        }
    }

    /**
     * 设置按钮状态
     */
    public void setDepositBt() {

        // df formats the deposit price to two decimals, so "1500" shows as "¥1500.00".
        DecimalFormat df = new DecimalFormat("#####0.00");
        DecimalFormat df1 = new DecimalFormat("#####0");

        // A null or empty deposit price clears the price text; non-numeric text makes parseDouble
        // throw.
        if (!TextUtils.isEmpty(goodssData.getDepositPrice())) {
            double pr = Double.parseDouble(goodssData.getDepositPrice());
            invoiceTextPrice.setText("¥" + df.format(pr));
        } else {
            invoiceTextPrice.setText("");
        }

        invoiceTextProportion.setText((deposit) + "%");//定金比例
        // "DOWN_PAYMENT" here and "PAY_OFF" in setPayFullBt are the codes orderCommit sends as
        // payType; the theme colour marks the selected button.
        payType = "DOWN_PAYMENT";
        invoiceButtonDeposit.setTextColor(getResources().getColor(R.color.theme_color));
        invoiceButtonPayFull.setTextColor(getResources().getColor(R.color.title_text_color));

        proportionLayout.setVisibility(View.VISIBLE);

    }

    /**
     * 全款
     */
    public void setPayFullBt() {

        // The total is shown as received, with no decimal formatting, unlike the deposit path.
        invoiceTextPrice.setText("¥" + goodssData.getSumPrice());

        payType = "PAY_OFF";
        invoiceButtonDeposit.setTextColor(getResources().getColor(R.color.title_text_color));
        invoiceButtonPayFull.setTextColor(getResources().getColor(R.color.theme_color));
        proportionLayout.setVisibility(View.GONE);
    }

    /**
     * 提交数据
     */
    public void orderCommit() {

        // Checks run in order and only the first failure is shown: an empty contact name, then an
        // empty phone number or one rejected by Utils.isMobileNO.
        if (orderEtUser.getText().toString().equals("")) {
            UiTools.myToastString(this, "请输入联系人");
        } else if (orderEtPhone.getText().toString().equals("")
                || !Utils.isMobileNO(orderEtPhone.getText().toString())) {
            UiTools.myToastString(this, "请输入正确的电话号码");
        } else {

            UserInfo userInfo = new UserInfo(this);
            orderMap.put("payType", payType);
            orderMap.put("buyerId", userInfo.getUserId().toString());
            orderMap.put("linkman", orderEtUser.getText().toString());
            orderMap.put("telphone", orderEtPhone.getText().toString());//联系电话
            orderMap.put("source", source);

            orderMap.put("sourceId", goodssData.getId());
            orderMap.put("product", goodssData.getStoreId());
            // The product's own dates and time parts are filled in first as defaults; the branches
            // below overwrite them once the user has picked a time.
            orderMap.put("startTimePart",""+goodssData.getGmtBeginTimePart());
            orderMap.put("endTimePart",""+goodssData.getGmtEndTimePart());
            orderMap.put("orderUseStart",""+goodssData.getGmtBeginTime());
            orderMap.put("orderUseEnd",""+goodssData.getGmtEndTime());

            // Three cases. If no time was picked and the product has a begin time, the defaults
            // above are kept. If startT differs from endT, both dates and both parts come from the
            // picker. Otherwise it is a single day, and the start part is sent for both ends.
            if (timeName == null && !TextUtils.isEmpty(goodssData.getGmtBeginTime())) {
                //未选时间(询价产品)：用产品自己的日期和时段
            } else if (startT != endT) {
                // Dividing by 1000 turns milliseconds into seconds, which are passed to
                // Utils.getStrTime as text with the pattern yyyyMMdd.
                orderMap.put("orderUseStart",Utils.getStrTime(startT / 1000 + "", "yyyyMMdd"));
                orderMap.put("orderUseEnd",Utils.getStrTime(endT / 1000 + "", "yyyyMMdd"));

                String startTimePart ;
                if(startType == SelectTimeActivity.FORENOON){
                    startTimePart = "FORENOON";
                }else if(startType == SelectTimeActivity.AFTERNOON){
                    startTimePart = "AFTERNOON";
                }else{
                    startTimePart = "FULL_DAY";
                }

                String endTimePart;
                if(endType == SelectTimeActivity.FORENOON){
                    endTimePart = "FORENOON";
                }else if(endType == SelectTimeActivity.AFTERNOON){
                    endTimePart = "AFTERNOON";
                }else{
                    endTimePart = "FULL_DAY";
                }
                orderMap.put("startTimePart", startTimePart);
                orderMap.put("endTimePart", endTimePart);

            } else{

                // In this branch startT equals endT, so both dates come out the same.
                orderMap.put("orderUseStart",Utils.getStrTime(startT / 1000 + "", "yyyyMMdd"));
                orderMap.put("orderUseEnd",Utils.getStrTime(endT / 1000 + "", "yyyyMMdd"));

                String startTimePart ;
                if(startType == SelectTimeActivity.FORENOON){
                    startTimePart = "FORENOON";
                }else if(startType == SelectTimeActivity.AFTERNOON){
                    startTimePart = "AFTERNOON";
                }else{
                    startTimePart = "FULL_DAY";
                }
                orderMap.put("startTimePart", startTimePart);
                // A single day reuses the start part as the end part, so FORENOON sends "FORENOON"
                // for both.
                orderMap.put("endTimePart", startTimePart);
            }

            // The map is logged before "version" is added, so the logged map lacks that key.
            TLog.out("请求数据:" + orderMap.toString());
            orderMap.put("version", "1.0");
            // The order-creation request is sent with the assembled map; its result comes back as
            // a Message on mHandler.
            HttpClient client = new HttpClient(this, mHandler, "https://api.venue-booking.example/uapi?method=taohuichang.member.ordercreate", orderMap);
            client.getRequestToArray();
        }
    }

    /**
     * 接收请求的结果
     */
    private Handler mHandler = new MyHandler(this) {
        // Only what == 0 is handled: the parser's id is passed as "orderId" to OrderDetailActivity
        // and a success toast is shown. This activity is not finished, so it stays on the back
        // stack. Other codes are ignored here, and exceptions are only printed.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // A message whose obj equals the empty string is ignored; any other obj is cast to
            // ResponseParser.
            if (msg != null && !msg.obj.equals("")) {
                ResponseParser parser = (ResponseParser) msg.obj;
                switch (msg.what) {
                    case 0:
                        //提交成功
                        try {
                            TLog.out("订单返回：" + parser.getId());
                            Intent intent = new Intent(OrderEditActivity.this, OrderDetailActivity.class);
                            intent.putExtra("orderId",parser.getId());
                            startActivity(intent);
                            UiTools.myToastString(OrderEditActivity.this, "订单提交成功");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        }
    };

    /**
     * 从发票页面和时间选择页面返回的值
     * @param requestCode 请求码
     * @param resultCode 请求结果
     * @param data 数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For an invoice result, the detail layout replaces the add prompt, the returned
        // "selected" index is stored, and the invoice fields are copied into orderMap with
        // invoiceEnums set to "T".
        if (requestCode == START_REQUEST && resultCode == RESULT_OK) {
            //有发票
            addInvoice.setVisibility(View.GONE);
            invoice_have_mes.setVisibility(View.VISIBLE);
            selected = data.getIntExtra("selected", -1);//发票抬头编号
            HashMap map = (HashMap) data.getSerializableExtra("data");
            invoice_tv_title.setText(map.get("invoiceTitle").toString());//添加抬头
            invoice_tv_add.setText(map.get("address").toString());//邮寄地址
            orderMap.put("invoiceId", map.get("invoiceId").toString());//发票id
            //发票类型，解析失败时忽略
            try {
                JSONObject invoceType = JSONObjectInstrumentation.init(map.get("invoiceType").toString());
                orderMap.put("invoiceType", invoceType.optString("value"));
                invoice_tv_type.setText(invoceType.optString("displayName"));
            } catch (Exception e) {
            }
            orderMap.put("invoiceName", map.get("invoiceName").toString());
            orderMap.put("invoiceTitle", map.get("invoiceTitle").toString());
            orderMap.put("recipient", map.get("recipient").toString());
            orderMap.put("phone", map.get("phone").toString());
            orderMap.put("address", map.get("address").toString());
            orderMap.put("invoiceEnums", "T");
            TLog.out(data.getSerializableExtra("data").toString());
        }
        // For a time result, missing extras fall back to one day ahead, FULL_DAY and exclusive
        // use. The returned timeName becomes the time text, and getGoodsData then reprices the
        // product for the new time.
        if(requestCode == 0x71 && resultCode == RESULT_OK){
            startT = data.getLongExtra("startT",System.currentTimeMillis() + 24 * 60 * 60 * 1000);
            endT = data.getLongExtra("endT",System.currentTimeMillis() + 24 * 60 * 60 * 1000);
            startType = data.getIntExtra("startType",SelectTimeActivity.FULL_DAY);
            endType = data.getIntExtra("endType",SelectTimeActivity.FULL_DAY);
            isOnly = data.getBooleanExtra("isOnly",true);
            timeName = data.getStringExtra("timeName");
            orderTextTime.setText(timeName);
            getGoodsData();
        }
    }

    /**
     * 重新获取商品数据，
     */
    private void getGoodsData(){

        // Builds the venue-detail query: product id, image sizes, API version "2.0" and member id.
        // A range sends begin and end dates with both parts, while a single day sends only the
        // begin date and part.
        HashMap map = null;
        try {
            map = new HashMap();
            map.put("Id", goodssData.getId());//id
            map.put("imgHeight", "300");
            map.put("imgWidth", "500");
            map.put("productImgHeight", "800");
            map.put("productImgWidth", "800");
            map.put("version","2.0");//接口版本号
            map.put("memberId", new UserInfo(this).getUserId()+"");//会员id

            // Uses the same startT/endT comparison as orderCommit, so the price quote and the
            // order describe the same time span.
            if (startT != endT) {
                map.put("gmtBeginTime",Utils.getStrTime(startT / 1000 + "", "yyyyMMdd"));
                map.put("gmtEndTime",Utils.getStrTime(endT / 1000 + "", "yyyyMMdd"));

                String startTimePart ;
                if(startType == SelectTimeActivity.FORENOON){
                    startTimePart = "FORENOON";
                }else if(startType == SelectTimeActivity.AFTERNOON){
                    startTimePart = "AFTERNOON";
                }else{
                    startTimePart = "FULL_DAY";
                }

                String endTimePart;
                if(endType == SelectTimeActivity.FORENOON){
                    endTimePart = "FORENOON";
                }else if(endType == SelectTimeActivity.AFTERNOON){
                    endTimePart = "AFTERNOON";
                }else{
                    endTimePart = "FULL_DAY";
                }

                map.put("gmtBeginTimePart", startTimePart);
                map.put("gmtEndTimePart", endTimePart);
            } else{

                map.put("gmtBeginTime",Utils.getStrTime(startT / 1000 + "", "yyyyMMdd"));

                String startTimePart ;
                if(startType == SelectTimeActivity.FORENOON){
                    startTimePart = "FORENOON";
                }else if(startType == SelectTimeActivity.AFTERNOON){
                    startTimePart = "AFTERNOON";
                }else{
                    startTimePart = "FULL_DAY";
                }
                map.put("gmtBeginTimePart", startTimePart);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // If building the map threw before it was assigned, map is still null and this line
        // throws.
        TLog.out("获取对应商品 参数:"+map.toString());

        // The reply is delivered to getGoodsHandler rather than mHandler, so price refreshes and
        // order submission are handled separately.
        HttpClient httpClient = new HttpClient(this, getGoodsHandler, "https://api.venue-booking.example/uapi?method=taohuichang.member.venuedetail", map);
        httpClient.getRequestToArray();
    }

    /**
     * On what == 0, reads the "venueDetail" object and writes its sumPrice and depositPrice back
     * into goodssData. The later setDepositBt and setPayFullBt calls therefore show the refreshed
     * values. The price text is updated right away according to isAll.
     */
    private Handler getGoodsHandler = new MyHandler(this){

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
                            // Any exception here, such as a missing "venueDetail", is printed and
                            // leaves both the prices and the shown text unchanged.
                            JSONObject obj = parser.getDataJsonObject("venueDetail");

                            goodssData.setSumPrice(obj.optString("sumPrice"));//原价
                            goodssData.setDepositPrice(obj.optString("depositPrice"));//处理后订金

                            if(isAll){
                                invoiceTextPrice.setText(goodssData.getSumPrice());
                            }else{
                                invoiceTextPrice.setText(goodssData.getDepositPrice());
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
     * 设置适配器
     */
    private class RoomAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Reports the room list's size as the row count; getItemId uses the position as the
            // id.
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
            // Inflates a fresh row on every call instead of reusing convertView; a room with price
            // 500 shows "￥500/间" beside its room type.
            View root = View.inflate(mContext, R.layout.layout_room_list_item, null);
            TextView tv = (TextView) root.findViewById(R.id.tv_room_type);
            TextView price = (TextView) root.findViewById(R.id.tv_room_price);
            tv.setText(roomList.get(position).roomType);
            price.setText("￥" + roomList.get(position).price + "/间");
            return root;
        }
    }
}
