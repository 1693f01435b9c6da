/*
 * Lists the supplier quotes received for one demand in a pull-to-refresh list fetched ten rows per
 * page; the demand id and display fields arrive as Intent extras. getQuoteList sends page
 * requests, and mHandler parses each reply, appends rows to quoteList and records lastPage; a
 * page-0 call first clears the rows, the selections and select-all. Edit mode, toggled by the
 * title's right text, shows per-row checks and a bottom bar, and checked enquiry ids collect in
 * deleteList. deleteQuote posts that list, then deleteHandler reloads page 0. The handlers, click
 * methods and adapter all share quoteList, deleteList, visible and allSelect.
 */
package com.landetra.taohuichang.inquiry.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landetra.taohuichang.R;
import com.landetra.taohuichang.common.THCHttp.HttpClient;
import com.landetra.taohuichang.common.THCHttp.ResponseParser;
import com.landetra.taohuichang.common.application.UserInfo;
import com.landetra.taohuichang.common.base.BaseActivity;
import com.landetra.taohuichang.common.style.TitleStyle;
import com.landetra.taohuichang.common.tasks.MyHandler;
import com.landetra.taohuichang.common.utils.UiTools;
import com.landetra.taohuichang.others.andbase.AbPullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyQuotationActivity extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener,AbPullToRefreshView.OnFooterLoadListener{

    private ListView quoteLV;
    private RelativeLayout noDataLayout;
    private TextView noDataTV;
    private LinearLayout topLayout;
    private TextView eventTimeTV;
    private TextView cityTV;
    private TextView eventTypeTV;
    private TextView stateTV;
    private TextView quoteTV;
    private RelativeLayout bottomLayout;
    private RelativeLayout allSelectLayout;
    private ImageView allSelectIV;
    private Button deleteBtn;

    private List<Content> quoteList;
    private MyAdapter myAdapter;
    /**
     * Read from the "id" extra, defaulting to 0 when absent; sent as demandId with every page
     * request and passed on to InquiryDetailActivity.
     */
    private Long demandId;
    private String eventTime;
    private String city;
    private String eventType;
    private String state;
    /**
     * Count text from the Intent, shown in the header and forwarded as "number" to
     * QuoteDetailActivity.
     */
    private String quote;
    /**
     * Edit-mode flag: true while the check column and the bottom delete bar are shown.
     */
    private Boolean visible = false;
    /**
     * True after allSelect has checked every loaded row; page-0 loads reset it to false.
     */
    private Boolean allSelect=false;
    private JSONArray quoteArray;

    private AbPullToRefreshView mAbPullToRefreshView = null;
    /**
     * Copied from the reply's page.lastPage. While it is true, footer loads make no request; only
     * a header refresh clears it before asking again.
     */
    private Boolean lastPage = false;
    /**
     * Zero-based page index: onResume and header refresh set it to 0, and each footer load adds
     * one.
     */
    private int page = 0;
    /**
     * Static reference, set in onCreate, to the most recently created instance.
     */
    static MyQuotationActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_quotation);
        activity = MyQuotationActivity.this;
        quoteList = new ArrayList<>();
        // deleteList is declared further down but must exist before onResume's first getQuoteList
        // clears it, so it is created here.
        deleteList = new ArrayList<>();
        myAdapter = new MyAdapter();
        Intent intent = getIntent();
        demandId = intent.getLongExtra("id",0);
        eventTime = intent.getStringExtra("eventTime");
        eventType = intent.getStringExtra("eventType");
        city = intent.getStringExtra("city");
        state = intent.getStringExtra("state");
        quote = intent.getStringExtra("quote");
        initPull();
        initView();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        page = 0;
        // Each return to the screen reloads from page 0 with isRefresh false, which sends the
        // request even if lastPage was true.
        getQuoteList(0,false);
    }

    private void initView(){
        initTitle(TitleStyle.BOTH, "我的报价单", "编辑");
        topLayout = (LinearLayout) findViewById(R.id.layout_top);
        eventTimeTV = (TextView) findViewById(R.id.tv_event_time);
        cityTV = (TextView) findViewById(R.id.tv_city_name);
        eventTypeTV = (TextView) findViewById(R.id.tv_event_type);
        stateTV = (TextView) findViewById(R.id.tv_state);
        quoteTV = (TextView) findViewById(R.id.tv_quote);
        quoteLV = (ListView) findViewById(R.id.list_view);
        noDataLayout = (RelativeLayout) findViewById(R.id.layout_no_data);
        noDataTV = (TextView) findViewById(R.id.text_no_data);
        bottomLayout =(RelativeLayout) findViewById(R.id.layout_bottom);
        allSelectLayout = (RelativeLayout) findViewById(R.id.layout_all_delete);
        allSelectIV = (ImageView) findViewById(R.id.iv_all_select);
        deleteBtn = (Button) findViewById(R.id.btn_delete);

        eventTimeTV.setText(eventTime);
        cityTV.setText(city);
        eventTypeTV.setText(eventType);
        stateTV.setText(state);
        // If the "quote" extra is missing, string concatenation puts the text null into this
        // sentence.
        quoteTV.setText("共收到"+quote+"个供应商报价");
    }

    private void setListener(){
        titleLeftLayout.setOnClickListener(this);
        titleRightText.setOnClickListener(this);
        topLayout.setOnClickListener(this);
        allSelectLayout.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);

        quoteLV.setAdapter(myAdapter);
    }

    private void initPull() {
        mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
    }

    @Override
    public void onClick(View v) {
        // titleLeftLayout gets this listener but has no case below, so only super.onClick acts on
        // it.
        super.onClick(v);
        switch (v.getId()){
            case R.id.layout_top:
                // Tapping the header opens InquiryDetailActivity for this demand, together with
                // its state.
                Intent intent = new Intent(mContext,InquiryDetailActivity.class);
                intent.putExtra("id",demandId);
                intent.putExtra("state",state);
                startActivity(intent);
                break;
            case R.id.tv_right:
                visibleDelete();
                break;
            case R.id.layout_all_delete:
                allSelect();
                break;
            case R.id.btn_delete:
                deleteQuote();
                break;
        }
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        page = 0;
        lastPage = false;
        // lastPage is cleared first so that getQuoteList sends the request in its isRefresh
        // branch.
        getQuoteList(page,true);
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // Advances the page before asking; once lastPage is true, the call below only stops the
        // spinners.
        page ++;
        getQuoteList(page,true);
    }

    /**
     * Both finish handlers post to the main looper. Every reply path messages both of them, so
     * whichever indicator is running gets stopped.
     */
    private Handler headerHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mAbPullToRefreshView.onHeaderRefreshFinish();
        }
    };

    private Handler footerHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mAbPullToRefreshView.onFooterLoadFinish();
        }
    };

    private void getQuoteList(int page,Boolean isRefresh){
        // Page 0 discards rows and selections at once, before the reply arrives, so replies for
        // later pages only append.
        if(page == 0){
            quoteList.clear();
            myAdapter.notifyDataSetChanged();
            deleteList.clear();
            allSelect = false;
            // icon_check is the image this screen uses for an unchecked box.
            allSelectIV.setImageResource(R.mipmap.icon_check);
        }
        if(isRefresh){
            // Inside this branch isRefresh is true, so lastPage alone decides; when it is true,
            // both indicators stop and no request is sent.
            if(lastPage || !isRefresh){
                headerHandler.sendEmptyMessage(0);
                footerHandler.sendEmptyMessage(0);
            }else{
                HashMap<String, String> paramMap = new HashMap<String, String>();
                paramMap.put("demandId", "" + demandId);
                paramMap.put("pageable.page",""+page);
                // Ten rows per page; the reply is routed to mHandler.
                paramMap.put("pageable.size","10");
                paramMap.put("version","2.0");
                HttpClient httpClient = new HttpClient(mContext, mHandler, "http://app.example/uapi?method=taohuichang.demandMember.enquiry.page", paramMap);
                httpClient.getRequestToArray();
            }
        }else {
            HashMap<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("demandId", "" + demandId);
            paramMap.put("pageable.page",""+page);
            paramMap.put("pageable.size","10");
            paramMap.put("version","2.0");
            HttpClient httpClient = new HttpClient(mContext, mHandler, "http://app.example/uapi?method=taohuichang.demandMember.enquiry.page", paramMap);
            httpClient.getRequestToArray();
        }
    }

    /**
     * msg.what picks the outcome: 0 appends a page of rows, 1 switches to the empty-data view, and
     * -1 only stops the indicators; other values are ignored.
     */
    private Handler mHandler = new MyHandler(MyQuotationActivity.this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A null msg or an empty-string obj is dropped before any state changes.
            if (null != msg && !"".equals(msg.obj)) {
                ResponseParser parser = null;
                try {
                    // A failed cast is only logged, which leaves parser null.
                    parser = (ResponseParser) msg.obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    case 0:
                        headerHandler.sendEmptyMessage(0);
                        footerHandler.sendEmptyMessage(0);
                        // Reads the page object's content array and its lastPage flag; the flag
                        // governs later footer loads.
                        JSONObject pageObject = parser.getDataJsonObject("page");
                        quoteArray = pageObject.optJSONArray("content");
                        lastPage = pageObject.optBoolean("lastPage");
                        for(int i =0;i<quoteArray.length();i++){
                            JSONObject dataObject = quoteArray.optJSONObject(i);
                            Content content = new Content();
                            content.enquiryId = dataObject.optLong("enquiryId");
                            // A missing type object becomes an empty string, and the adapter hides
                            // the type label for an empty string.
                            if(dataObject.optJSONObject("type")!=null){
                                JSONObject typeObject = dataObject.optJSONObject("type");
                                content.type = typeObject.optString("displayName");
                            }else{
                                content.type = "";
                            }
                            content.minSum = dataObject.optString("minSum");
                            content.maxSum = dataObject.optString("maxSum");
                            content.storeName = dataObject.optString("storeName");
                            content.storeScore = dataObject.optString("storeScore");
                            content.storeDistrict = dataObject.optString("storeDistrict");
                            content.storeCategoryName = dataObject.optString("storeCategoryName");
                            // Rows loaded on later pages start unchecked and stay out of
                            // deleteList, even when allSelect is already true.
                            content.isCheck = false;
                            quoteList.add(content);
                        }
                        myAdapter.notifyDataSetChanged();
                        quoteLV.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.GONE);
                        // Re-applies the right title text, which case 1 may have blanked, so it
                        // matches the current edit mode.
                        titleRightText.setText(visible ? "取消" : "编辑");
                        break;
                    case 1:
                        headerHandler.sendEmptyMessage(0);
                        footerHandler.sendEmptyMessage(0);
                        // Blank right text hides the edit label while the empty view shows; case 0
                        // restores it.
                        titleRightText.setText("");
                        quoteLV.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                        break;
                    case -1:
                        headerHandler.sendEmptyMessage(0);
                        footerHandler.sendEmptyMessage(0);
                        break;
                }
            }
        }
    };

    private void deleteQuote(){
        UserInfo userInfo = new UserInfo(mContext);
        HashMap<String, String> hashMap = new HashMap<String, String>();
        // An empty selection sends nothing and gives no feedback.
        if(deleteList!=null&&deleteList.size()>0){
            for(int n =0;n<deleteList.size();n++){
                // Each selected id becomes an indexed key: for deleteList [12, 40] this yields
                // hadnoverIds[0]=12 and hadnoverIds[1]=40.
                hashMap.put("hadnoverIds".concat("["+n+"]"), ""+String.valueOf(deleteList.get(n)));
            }
            // The operator id and mobile number are read from UserInfo.
            hashMap.put("operatorId",""+userInfo.getUserId());
            hashMap.put("operator",userInfo.getMobile());
            hashMap.put("version", "1.0");
            HttpClient httpClient = new HttpClient(mContext,deleteHandler, "http://app.example/uapi?method=taohuichang.demandMember.enquiry.delete", hashMap);
            httpClient.getRequestToArray();
        }
    }

    private Handler deleteHandler = new MyHandler(MyQuotationActivity.this){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (null != msg && !"".equals(msg.obj)) {
                ResponseParser parser = null;
                try {
                    parser = (ResponseParser) msg.obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only what == 0 is acted on. On success the screen leaves edit mode and reloads
                // page 0, which also empties deleteList and resets allSelect.
                switch (msg.what) {
                    case 0:
                        // The two-argument form passes images 0, so this toast uses the toast0
                        // layout.
                        UiTools.myToastString(mContext,"报价单删除成功");
                        visible = false;
                        bottomLayout.setVisibility(View.GONE);
                        titleRightText.setText("编辑");
                        getQuoteList(0,false);
                        break;
                }
            }
        }
    };

    /**
     * Selections survive the toggle; notifyDataSetChanged makes getView show or hide each row's
     * check column.
     */
    private void visibleDelete(){
        if(visible){
            bottomLayout.setVisibility(View.GONE);
            titleRightText.setText("编辑");
        }else{
            bottomLayout.setVisibility(View.VISIBLE);
            titleRightText.setText("取消");
        }
        visible = !visible;
        myAdapter.notifyDataSetChanged();
    }

    private void allSelect(){
        if(allSelect){
            allSelectIV.setImageResource(R.mipmap.icon_check);
            for(int i = 0; i<quoteList.size();i++){
                quoteList.get(i).isCheck = false;
            }
            deleteList.clear();
        }else{
            // icon_checked_empty is the image used for checked rows, matching getView.
            allSelectIV.setImageResource(R.mipmap.icon_checked_empty);
            // Cleared before refilling so that no id is added twice.
            deleteList.clear();
            for(int i = 0; i<quoteList.size();i++){
                quoteList.get(i).isCheck = true;
                deleteList.add(quoteList.get(i).enquiryId);
            }
        }
        allSelect = !allSelect;
        myAdapter.notifyDataSetChanged();
    }

    private List<Long> deleteList;

    private class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return quoteList.size();
        }

        @Override
        public Object getItem(int position) {
            return quoteList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // View recycling: the ViewHolder constructor stores itself as the row's tag, so
            // recycled rows get their looked-up views back from getTag.
            if(convertView==null){
                convertView = View.inflate(mContext,R.layout.layout_quote_list_item,null);
                holder = new ViewHolder(convertView);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            holder.storeNameTV.setText(quoteList.get(position).storeName);
            if("".equals(quoteList.get(position).type)){
                holder.typeTV.setVisibility(View.GONE);
            }else{
                holder.typeTV.setVisibility(View.VISIBLE);
                holder.typeTV.setText(quoteList.get(position).type);
            }
            // Joins district and category: district X with category Y gives "X | Y", and an empty
            // category leaves only the district.
            String scoreAndStar = ""+quoteList.get(position).storeDistrict;
            if (!TextUtils.isEmpty(quoteList.get(position).storeCategoryName)){
                scoreAndStar += " | "+quoteList.get(position).storeCategoryName;
            }
            holder.scoreTV.setText(scoreAndStar);
            // A price shows only when minSum is non-empty and not "0.00". For example, "1200.00"
            // appears as ￥1200.00 in button_color; otherwise the text is blanked in text_color.
            if(!TextUtils.isEmpty(quoteList.get(position).minSum)&&!"0.00".equals(quoteList.get(position).minSum)){
                holder.moneyTV.setTextColor(getResources().getColor(R.color.button_color));
                holder.moneyTV.setText("￥"+quoteList.get(position).minSum);
            }else{
                holder.moneyTV.setTextColor(getResources().getColor(R.color.text_color));
                holder.moneyTV.setText("");
            }
            RelativeLayout checkLayout = (RelativeLayout) convertView.findViewById(R.id.layout_check);
            holder.checkIV = (ImageView) convertView.findViewById(R.id.iv_check);
            // The check column follows edit mode, which visibleDelete refreshes through
            // notifyDataSetChanged.
            if(visible){
                checkLayout.setVisibility(View.VISIBLE);
            }else{
                checkLayout.setVisibility(View.GONE);
            }
            if(quoteList.get(position).isCheck){
                holder.checkIV.setImageResource(R.mipmap.icon_checked_empty);
            }else{
                holder.checkIV.setImageResource(R.mipmap.icon_check);
            }
            // Listeners are set on every bind, replacing the ones from the row's previous use, so
            // the captured position always matches the row now shown.
            checkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggling one row updates its image, its flag and deleteList directly,
                    // without notifyDataSetChanged; allSelect and its icon are left as they are.
                    if(quoteList.get(position).isCheck){
                        holder.checkIV.setImageResource(R.mipmap.icon_check);
                        quoteList.get(position).isCheck = false;
                        int index = 0;
                        for(int i = 0;i<deleteList.size();i++){
                            // equals compares the boxed Long values, whereas == would compare
                            // object references.
                            if(deleteList.get(i).equals(quoteList.get(position).enquiryId)){
                                index = i;
                                break;
                            }
                        }
                        deleteList.remove(index);
                    }else{
                        holder.checkIV.setImageResource(R.mipmap.icon_checked_empty);
                        quoteList.get(position).isCheck =true;
                        deleteList.add(quoteList.get(position).enquiryId);
                    }
                }
            });

            // Tapping the rest of the row opens QuoteDetailActivity with the enquiry id and the
            // quote count.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext,QuoteDetailActivity.class);
                    intent.putExtra("id",quoteList.get(position).enquiryId);
                    intent.putExtra("number",quote);
                    startActivity(intent);
                }
            });

            return convertView;
        }

    }

    class ViewHolder{
        TextView storeNameTV;
        TextView typeTV;
        TextView scoreTV;
        TextView moneyTV;
        ImageView checkIV;

        public ViewHolder(View convertView){
            storeNameTV = (TextView) convertView.findViewById(R.id.tv_store_name);
            typeTV = (TextView) convertView.findViewById(R.id.tv_type);
            scoreTV = (TextView) convertView.findViewById(R.id.tv_score);
            moneyTV = (TextView) convertView.findViewById(R.id.tv_money);
            checkIV = (ImageView) convertView.findViewById(R.id.iv_check);
            convertView.setTag(this);
        }

    }

    /**
     * One parsed quote row built in mHandler; isCheck drives the row's check image.
     */
    private class Content{
        public Long enquiryId;
        public String type;
        public String minSum;
        public String maxSum;
        public String storeName;
        public String storeScore;
        public String storeDistrict;
        public String storeCategoryName;
        public Boolean isCheck;
    }

}
