/*
 * Lists the member's inquiry sheets page by page in a pull-to-refresh list, lets the user select
 * one, and submits the products passed in through the "data" extra to that sheet. onCreate
 * requests page 0; a header refresh resets to page 0, which clears the list, while a footer load
 * requests the next page and appends to it. mHandler turns each page response into Content rows
 * for the adapter and always signals both refresh indicators to finish. Tapping a row stores its
 * id in demandId, and the confirm button submits through publicInquiry only when a row has been
 * selected. publicHandler reacts to a successful submit by showing a DemandDialog and clearing the
 * stored inquiry records, and onDialogClick then finishes this screen along with related screens.
 */
package com.landetra.taohuichang.merchant;

import android.app.Activity;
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
import android.widget.TextView;

import com.landetra.taohuichang.R;
import com.landetra.taohuichang.common.THCHttp.HttpClient;
import com.landetra.taohuichang.common.THCHttp.ResponseParser;
import com.landetra.taohuichang.common.application.ThcApplication;
import com.landetra.taohuichang.common.application.UserInfo;
import com.landetra.taohuichang.common.base.BaseActivity;
import com.landetra.taohuichang.common.interfaces.IDialogClickListener;
import com.landetra.taohuichang.common.style.TitleStyle;
import com.landetra.taohuichang.common.tasks.MyHandler;
import com.landetra.taohuichang.common.ui.DemandDialog;
import com.landetra.taohuichang.common.utils.UiTools;
import com.landetra.taohuichang.inquiry.activity.MyQuotationActivity;
import com.landetra.taohuichang.main.activity.DetailDemandActivity;
import com.landetra.taohuichang.meetingplace.dbhelper.UtilFinalDbHelper;
import com.landetra.taohuichang.merchant.goods.GoodsActivity;
import com.landetra.taohuichang.others.andbase.AbPullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddInquiryActivity extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener,
        AbPullToRefreshView.OnFooterLoadListener, IDialogClickListener {

    private Button createBtn;
    private Button sureBtn;
    private ListView inquiryLV;

    /**
     * Rows shown by the adapter; each response appends to it, and it is cleared only when page 0
     * is requested.
     */
    private List<Content> inquiryList;
    /**
     * Raw "content" array from the latest page response, overwritten on each response.
     */
    private JSONArray inquiryArray;
    /**
     * Raw "data" extra, passed on unchanged as eventProducts when submitting and as "data" to
     * DetailDemandActivity.
     */
    private String inquiry;

    private AbPullToRefreshView mAbPullToRefreshView = null;
    private UserInfo userInfo;

    /**
     * Zero-based page index sent as pageable.page.
     */
    private int page = 0;

    /**
     * Taken from the response's page.lastPage and reset to false on header refresh.
     */
    private Boolean lastPage;

    public static Activity activity;

    /**
     * -1 means no row is selected yet; onClick checks for this value before submitting.
     */
    private Long demandId = (long) -1;

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return inquiryList.size();
        }

        @Override
        public Object getItem(int position) {
            return inquiryList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new ViewHolder stores itself as the view's tag in its constructor, which is why
            // recycled views can fetch it with getTag.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.layout_add_inquiry_item, null);
                holder = new ViewHolder(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.cityTV.setText(inquiryList.get(position).city);
            // Each field is set explicitly on both branches because a recycled view would
            // otherwise keep the previous row's text.
            if (!TextUtils.isEmpty(inquiryList.get(position).peopleMinCount)) {
                holder.peopleTV.setText(inquiryList.get(position).peopleMinCount + "人");
            } else {
                holder.peopleTV.setText("");
            }
            if (!TextUtils.isEmpty(inquiryList.get(position).eventType)) {
                holder.typeTV.setText(inquiryList.get(position).eventType);
            } else {
                holder.typeTV.setText("");
            }
            // Begin time, then "-" plus end time only if an end exists: begin "A" and end "B" give
            // "A-B", only end "B" gives "-B", neither gives "".
            String time = "";
            if (!TextUtils.isEmpty(inquiryList.get(position).gmtEventBegin)) {
                time = inquiryList.get(position).gmtEventBegin;
            }
            if (!TextUtils.isEmpty(inquiryList.get(position).gmtEventEnd)) {
                time = time + "-" + inquiryList.get(position).gmtEventEnd;
            }
            holder.timeTV.setText(time);
            // Days appear in full-width parentheses unless empty or "0": "3" shows as "（3）".
            if (!TextUtils.isEmpty(inquiryList.get(position).days)) {
                if (!inquiryList.get(position).days.equals("0")) {
                    holder.daysTV.setText("（" + inquiryList.get(position).days + "）");
                } else {
                    holder.daysTV.setText("");
                }
            } else {
                holder.daysTV.setText("");
            }
            LinearLayout detailLayout = (LinearLayout) convertView.findViewById(R.id.ll_detail);
            // Final copy so the anonymous listener below can capture the composed time.
            final String finalTime = time;
            // This child view has its own click listener, so taps inside it open the quotation
            // screen instead of reaching the row's selection listener.
            detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, MyQuotationActivity.class);
                    intent.putExtra("id", inquiryList.get(position).id);
                    intent.putExtra("eventTime", finalTime);
                    intent.putExtra("city", inquiryList.get(position).city);
                    intent.putExtra("eventType", inquiryList.get(position).eventType);
                    intent.putExtra("state", inquiryList.get(position).status);
                    intent.putExtra("quote", inquiryList.get(position).quote);
                    startActivity(intent);
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Single selection: marks every row whose id equals the tapped id as checked
                    // and clears all others.
                    demandId = inquiryList.get(position).id;
                    for (int i = 0; i < inquiryList.size(); i++) {
                        if (inquiryList.get(i).id.equals(demandId)) {
                            inquiryList.get(i).isCheck = true;
                        } else {
                            inquiryList.get(i).isCheck = false;
                        }
                    }
                    // Rebinds the visible rows so each check icon reflects the new isCheck values.
                    notifyDataSetChanged();
                }
            });

            if (inquiryList.get(position).isCheck) {
                holder.checkIV.setImageResource(R.mipmap.icon_checked_empty);
            } else {
                holder.checkIV.setImageResource(R.mipmap.icon_check);
            }
            return convertView;
        }
    };

    /**
     * Receives the page-list response; msg.what 0 carries data, and any other value only stops the
     * refresh indicators.
     */
    private Handler mHandler = new MyHandler(this) {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Skips handling when the response's string form is empty.
            if (msg == null || "".equals(msg.obj.toString()))
                return;
            ResponseParser obj = null;
            try {
                obj = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                case -1:
                    // Both finish signals are sent because either a header refresh or a footer
                    // load may have started this request.
                    headerHandler.sendEmptyMessage(0);
                    footerHandler.sendEmptyMessage(0);
                    break;
                case 0:
                    headerHandler.sendEmptyMessage(0);
                    footerHandler.sendEmptyMessage(0);
                    try {
                        // The rows come from the return object's "page" and the lastPage flag from
                        // the data object's "page".
                        inquiryArray = obj.getReturnJsonObject("page").getJSONArray("content");
                        lastPage = obj.getDataJsonObject("page").getBoolean("lastPage");
                        // Rows are appended, so page 1 follows page 0's rows; a page-0 request
                        // cleared the list before it was sent.
                        for (int i = 0; i < inquiryArray.length(); i++) {
                            JSONObject data = inquiryArray.optJSONObject(i);
                            Content content = new Content();
                            content.id = data.optLong("id");
                            content.city = data.optString("city");
                            content.gmtEventBegin = data.optString("gmtEventBegin");
                            // A missing or empty gmtEventEnd becomes "", so the row shows only the
                            // begin time.
                            if (!"".equals(data.optString("gmtEventEnd")) && data.optString("gmtEventEnd") != null) {
                                content.gmtEventEnd = data.getString("gmtEventEnd");
                            } else {
                                content.gmtEventEnd = "";
                            }
                            content.peopleMinCount = data.optString("peopleMinCount");
                            content.peopleMaxCount = data.optString("peopleMaxCount");
                            content.eventType = data.optString("eventType");
                            // Status shown to the quotation screen is the nested status object's
                            // displayName.
                            content.status = data.optJSONObject("status").optString("displayName");
                            content.quote = data.optString("quote");
                            content.days = data.optString("days");
                            // New rows start unchecked; demandId is not reset here, so an earlier
                            // selection still counts for the confirm button.
                            content.isCheck = false;
                            inquiryList.add(content);
                        }
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    headerHandler.sendEmptyMessage(0);
                    footerHandler.sendEmptyMessage(0);
                    break;
            }
        }
    };
    /**
     * Posts the header-refresh finish to the pull view on the main thread.
     */
    private Handler headerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mAbPullToRefreshView.onHeaderRefreshFinish();
        }
    };

    /**
     * Posts the footer-load finish to the pull view on the main thread.
     */
    private Handler footerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mAbPullToRefreshView.onFooterLoadFinish();
        }
    };

    /**
     * Receives the submit response; only msg.what 0 acts, and every other value is ignored.
     */
    private Handler publicHandler = new MyHandler(this) {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg == null || "".equals(msg.obj.toString()))
                return;
            ResponseParser obj = null;
            try {
                obj = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                case 0:
                    new DemandDialog(AddInquiryActivity.this).show();
                    // Clears the locally stored records for building an inquiry once the submit
                    // has succeeded.
                    UtilFinalDbHelper.deleteEnquiryAll(new ThcApplication().getFinalDb()); // 清空创建询价单数据库
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_inquiry);
        // Static reference to the current instance, replaced by each newly created instance.
        activity = this;
        inquiry = getIntent().getStringExtra("data");
        inquiryArray = new JSONArray();
        // The list and user info must exist before getInquiryData runs, because the request reads
        // the user id and its response appends to the list.
        inquiryList = new ArrayList<Content>();
        userInfo = new UserInfo(this.mContext);
        initPull();
        initView();
        setListener();
        // Loads the first page when the screen opens.
        getInquiryData(0);
    }

    private void initView() {
        this.initTitle(TitleStyle.LEFT, "加入询价单");
        inquiryLV = (ListView) findViewById(R.id.list_view);
        sureBtn = (Button) findViewById(R.id.btn_sure);
        createBtn = (Button) findViewById(R.id.btn_create);
        inquiryLV.setAdapter(adapter);
    }

    private void setListener() {
        titleLeftLayout.setOnClickListener(this);
        sureBtn.setOnClickListener(this);
        createBtn.setOnClickListener(this);
    }

    /**
     * 刷新
     */
    private void initPull() {
        mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_create:
                Intent intent = new Intent(this, DetailDemandActivity.class);
                intent.putExtra("tag", "inquiry");
                intent.putExtra("data", inquiry);
                startActivity(intent);
                break;
            case R.id.btn_sure:
                // Compares against the -1 marker, so the submit runs only after a row has been
                // tapped.
                if (demandId == (long)-1) {
                    UiTools.myToastString(mContext, "请选择一条询价单");
                } else {
                    publicInquiry();
                }
                break;
        }
    }

    /**
     * The parameter shadows the page field; passing 0 clears the rows first so the response
     * replaces them instead of adding to them.
     */
    private void getInquiryData(int page) {
        if (page == 0)
            inquiryList.clear();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("version", "1.0");
        map.put("memberId", "" + userInfo.getUserId());
        // Pages are zero-based with 10 rows each; valid=1 is sent as a filter.
        map.put("pageable.page", "" + page);
        map.put("pageable.size", "10");
        map.put("valid", "1");
        // The response is delivered to mHandler.
        new HttpClient(this.mContext, mHandler, "http://app.service.example/uapi?method=taohuichang.demandMember.page", map).getRequestToArray();
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Restarts paging from the first page and clears the last-page flag.
        page = 0;
        lastPage = false;
        getInquiryData(page);
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // Advances the page before requesting it, so successive pulls ask for 1, 2, 3 and so on.
        page++;
        getInquiryData(page);
    }

    /**
     * Submits the inquiry products to the selected sheet, with this user as operator and
     * operatorOrgId fixed at "0"; the response goes to publicHandler.
     */
    private void publicInquiry() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("version", "1.0");
        map.put("operatorId", "" + userInfo.getUserId());
        map.put("operator", userInfo.getMobile());
        map.put("operatorOrgId", "0");
        map.put("demandId", "" + demandId);
        map.put("eventProducts", inquiry);
        new HttpClient(this.mContext, publicHandler, "http://app.service.example/uapi?method=taohuichang.demandMember.batchenquiry", map).getRequestToArray();
    }

    @Override
    public void onDialogClick(Object obj) {
        // The first two finishes each sit in their own try/catch, so an exception in one, such as
        // no stored instance, does not stop the remaining calls; the BatchInquiryActivity call has
        // no such guard.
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
        BatchInquiryActivity.activity.finish();
        finish();
    }

    /**
     * Caches the row's views and attaches itself as the view's tag.
     */
    class ViewHolder {
        TextView cityTV, peopleTV, timeTV, typeTV, daysTV;
        ImageView checkIV;

        public ViewHolder(View view){
            cityTV = (TextView)view.findViewById(R.id.tv_city);
            peopleTV = (TextView)view.findViewById(R.id.tv_peoples);
            timeTV = (TextView)view.findViewById(R.id.tv_time);
            typeTV = (TextView)view.findViewById(R.id.tv_event_type);
            daysTV = (TextView)view.findViewById(R.id.tv_days);
            checkIV = (ImageView)view.findViewById(R.id.iv_check);
            view.setTag(this);
        }
    }

    /**
     * One inquiry-sheet row; text fields hold the strings read from the response, and isCheck
     * marks the selected row.
     */
    private class Content {
        public Long id;
        public String city;
        public String gmtEventBegin;
        public String gmtEventEnd;
        public String peopleMinCount;
        public String peopleMaxCount;
        public String eventType;
        public String status;
        public String quote;
        public String days;
        public Boolean isCheck;
    }
}
