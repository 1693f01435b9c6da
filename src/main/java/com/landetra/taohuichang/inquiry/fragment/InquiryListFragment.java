/*
 * Shows the logged-in member's inquiry list as a paged pull-to-refresh list. getInquiryList sends
 * a paged request with an optional status filter. mHandler receives the parsed response, turns
 * each JSON entry into a Content row appended to inquiryList, and redraws MyAdapter; result code 1
 * switches instead to an empty-state view with a button that opens a new demand. onResume and
 * onHeaderRefresh restart from page 0, which clears the list, while onFooterLoad fetches the next
 * page. The visible and check flags, set from outside through setVisible and allSelect, drive the
 * checkbox column that getView draws on each row.
 */
package com.landetra.taohuichang.inquiry.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landetra.taohuichang.R;
import com.landetra.taohuichang.common.THCHttp.HttpClient;
import com.landetra.taohuichang.common.THCHttp.ResponseParser;
import com.landetra.taohuichang.common.application.UserInfo;
import com.landetra.taohuichang.common.base.PullToRefreshFragment;
import com.landetra.taohuichang.common.tasks.MyHandler;
import com.landetra.taohuichang.common.ui.InfoDialog;
import com.landetra.taohuichang.common.utils.Utils;
import com.landetra.taohuichang.inquiry.activity.MyQuotationActivity;
import com.landetra.taohuichang.main.activity.FastDemandActivity;
import com.landetra.taohuichang.others.andbase.AbPullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InquiryListFragment extends PullToRefreshFragment {

    private UserInfo userInfo;
    /**
     * Rows shown by the adapter; created in initListView, appended page by page in mHandler and
     * cleared only when page 0 is requested.
     */
    private List<Content> inquiryList;
    private MyAdapter adapter = new MyAdapter();
    /**
     * Holds the content array of the most recent response only; rows are copied out of it into
     * inquiryList.
     */
    private JSONArray inquiryArray;
    /**
     * Zero-based page index sent as pageable.page; set to -1 when the server reports no inquiries,
     * so the next footer load requests page 0 again.
     */
    private int page = 0;
    /* true 为最后一页 */
    private Boolean lastPage;

    /**
     * Status filter chosen through setType: "ing", "end" and "close" add a request parameter, and
     * any other value, including the default empty string, requests all inquiries.
     */
    private String type = "";
    /**
     * When true, getView shows the checkbox layout on every row.
     */
    private Boolean visible = false;
    /**
     * One selection flag shared by all rows, not stored per Content; toggling any row's checkbox
     * flips it for the whole list.
     */
    private Boolean check = false;
    private InfoDialog dialog;
    /**
     * Filled from the info object of a -100 response and handed to InfoDialog.
     */
    String id;
    String description;

    //网络返回数据更新界面
    private Handler mHandler = new MyHandler(mContext) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only messages whose obj has a non-empty string form are handled; msg.what selects
            // the result code below.
            if (msg != null && !"".equals(msg.obj.toString())) {
                ResponseParser parser = null;
                try {
                    parser = (ResponseParser) msg.obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    // Code -100 shows an InfoDialog built from info.id and info.description, with
                    // touch-outside cancel turned off so it must be handled through the dialog
                    // itself.
                    case -100:
                        try {
                            id = parser.getReturnJsonObject("info").getString("id");
                            description = parser.getReturnJsonObject("info").getString("description");
                            dialog = new InfoDialog(mContext, description, "强制更新", id, false);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    // Code 0 carries a page of data: the rows are appended, not replacing the
                    // list, so earlier pages stay visible after a footer load.
                    case 0:
                    /* 下拉和上拉刷新 */
                        headerHandler.sendEmptyMessage(0);
                        footerHandler.sendEmptyMessage(0);
                        try {
                            inquiryArray = parser.getReturnJsonObject("page").getJSONArray(
                                    "content");
                            // The lastPage flag read here stops getInquiryList from requesting
                            // beyond the final page.
                            isLastPage = parser.getDataJsonObject("page").getBoolean("lastPage");
                            for (int i = 0; i < inquiryArray.length(); i++) {
                                JSONObject data = inquiryArray.optJSONObject(i);
                                Content content = new Content();
                                content.id = data.optLong("id");

                                // Server status names are merged for display: "未认领" and "已领取" both
                                // become "审核中", "已确认" becomes "询价中", and any other display name is
                                // kept unchanged.
                                String status = data.optJSONObject("status").optString("displayName");
                                if ("未认领".equals(status) || "已领取".equals(status)) {
                                    status = "审核中";
                                } else if ("已确认".equals(status)) {
                                    status = "询价中";
                                }
                                content.status = status;
                                content.city = data.optString("city");
                                String days = data.optString("days");
                                // Only a days value of exactly "0" gets the "天" suffix, giving
                                // "0天"; any other value is stored as received.
                                if ("0".equals(days)) {
                                    content.days = days + "天";
                                } else {
                                    content.days = days;
                                }
                                content.gmtEventBegin = data.optString("gmtEventBegin");
                                // optString returns an empty string for a missing key, so an
                                // absent end date leaves gmtEventEnd as "", which getView treats
                                // as a single-day event.
                                if (!"".equals(data.optString("gmtEventEnd"))
                                        && data.optString("gmtEventEnd") != null) {
                                    content.gmtEventEnd = data.getString("gmtEventEnd");
                                } else {
                                    content.gmtEventEnd = "";
                                }

                                // The operating begin and end fields are nested objects; their
                                // displayName is used, or "" when the object is absent.
                                if (data.optJSONObject("gmtEventOperatingBegin") != null) {
                                    content.gmtEventOperatingBegin = data.optJSONObject(
                                            "gmtEventOperatingBegin").optString("displayName");
                                } else {
                                    content.gmtEventOperatingBegin = "";
                                }

                                if (data.optJSONObject("gmtEventOperatingEnd") != null) {
                                    content.gmtEventOperatingEnd = data.optJSONObject(
                                            "gmtEventOperatingEnd").optString("displayName");
                                } else {
                                    content.gmtEventOperatingEnd = "";
                                }
                                content.peopleMinCount = data.optString("peopleMinCount");
                                content.peopleMaxCount = data.optString("peopleMaxCount");
                                content.eventType = data.optString("eventType");
                                content.quote = data.optString("quote");
                                content.counselorId = data.optString("counselorId");
                                content.counselorName = data.optString("counselorName");
                                content.counselorPhone = data.optString("counselorPhone");
                                // isCounseling and isTender are true only when the nested value
                                // field equals "T"; any other value maps to false.
                                if ("T".equals(data.optJSONObject("isCounseling").optString(
                                        "value"))) {
                                    content.isCounseling = true;
                                } else {
                                    content.isCounseling = false;
                                }
                                if ("T".equals(data.optJSONObject("isTender").optString("value"))) {
                                    content.isTender = true;
                                } else {
                                    content.isTender = false;
                                }
                                content.isCheck = false;
                                inquiryList.add(content);

                            }
                            try {
                                // mAdapter is assigned this same adapter in initAdapter, so both
                                // calls notify one object.
                                adapter.notifyDataSetChanged();
                                mAdapter.notifyDataSetChanged();
                                mListView.setVisibility(View.VISIBLE);
                                noDataLayout.setVisibility(View.GONE);
                                noDataText.setText("");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    // Code -1 and unknown codes only signal the header and footer handlers,
                    // leaving the list and empty-state views unchanged.
                    case -1:
                        headerHandler.sendEmptyMessage(0);
                        footerHandler.sendEmptyMessage(0);
                        break;
                    // Code 1 means the member has no inquiries: the list is hidden and the empty
                    // layout shows a button opening FastDemandActivity.
                    case 1:
                        headerHandler.sendEmptyMessage(0);
                        footerHandler.sendEmptyMessage(0);
                        // Setting page to -1 makes the next onFooterLoad increment it to 0, which
                        // clears the list and starts over.
                        page = -1;
                        mListView.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                        mbt_to_in_quiry.setVisibility(View.VISIBLE);
                        mbt_to_in_quiry.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent demandIntent = new Intent(mContext, FastDemandActivity.class);
                                startActivity(demandIntent);
                            }
                        });
                        noDataText.setText("您还没有询价单");
                        break;
                    default:
                        headerHandler.sendEmptyMessage(0);
                        footerHandler.sendEmptyMessage(0);
                        break;
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the fragment resets paging and reloads from page 0, so the list is
        // rebuilt rather than kept from before.
        page = 0;
        isLastPage = false;
        // userInfo is created here and read by both refresh callbacks, so they rely on onResume
        // having run first.
        userInfo = new UserInfo(mContext);
        if (userInfo.isLogin) {
            getInquiryList(0);
            mListView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        } else {
            mListView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            noDataText.setText("请先登录");
        }

    }

    @Override
    protected void initListView() {
        mListView = (ListView) mView.findViewById(R.id.list_view);
        // The list is created once per view setup; later loads only clear and refill it.
        inquiryList = new ArrayList<Content>();
    }

    @Override
    protected void initAdapter() {
        // Makes the base class's adapter reference point at this fragment's MyAdapter, so
        // base-class refresh code updates the same rows.
        mAdapter = adapter;
    }

    /**
     * 起始数据载入
     */
    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Restarting at page 0 with isLastPage cleared lets the request go out even if an earlier
        // load reached the last page.
        if (userInfo.isLogin) {
            page = 0;
            isLastPage = false;
            getInquiryList(page);
        }
    }

    /**
     * 下一页数据载入
     */
    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        if (userInfo.isLogin) {
            // Incremented before the request; once isLastPage is true, getInquiryList sends
            // nothing and only signals the refresh handlers, but page still advances.
            page++;
            getInquiryList(page);
        }
    }

    /**
     * 输出样式类
     */
    class ViewHolder {

        /**
         * Caches the row's child views so a recycled row skips repeated findViewById lookups.
         */
        ImageView stateIV;
        TextView stateTV;
        TextView adviserTV;
        TextView bidTV;
        TextView cityTV;
        TextView eventTypeTV;
        TextView eventTimeTV;
        TextView quoteCount;
        TextView quoteCountTV;
        TextView serviceTV;
        RelativeLayout adviserLayout;
        ImageView checkIV;
        LinearLayout ll_context;

        public ViewHolder(View view) {
            stateIV = (ImageView) view.findViewById(R.id.iv_state);
            stateTV = (TextView) view.findViewById(R.id.tv_state);
            adviserTV = (TextView) view.findViewById(R.id.tv_adviser);
            bidTV = (TextView) view.findViewById(R.id.tv_bid);
            cityTV = (TextView) view.findViewById(R.id.tv_city_name);
            eventTypeTV = (TextView) view.findViewById(R.id.tv_event_type);
            eventTimeTV = (TextView) view.findViewById(R.id.tv_event_time);
            quoteCount = (TextView) view.findViewById(R.id.tv_inquiry);
            quoteCountTV = (TextView) view.findViewById(R.id.tv_inquiry_count);
            serviceTV = (TextView) view.findViewById(R.id.tv_service);
            adviserLayout = (RelativeLayout) view.findViewById(R.id.layout_adviser);
            checkIV = (ImageView) view.findViewById(R.id.iv_check);
            ll_context = (LinearLayout) view.findViewById(R.id.ll_context);
            // The holder is stored as the view's tag, and getView reads it back when Android
            // passes a recycled convertView.
            view.setTag(this);
        }

    }

    /**
     * 列表显示类
     */
    private class MyAdapter extends BaseAdapter {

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
            // The list position doubles as the item id; the inquiry's own id is read from Content
            // when a row is clicked.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.layout_inquiry_list_item, null);
                holder = new ViewHolder(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            try {
                String status = inquiryList.get(position).status;
                // Expired ("已过期") and closed ("已关闭") inquiries get the gray badge and text color;
                // every other status gets the theme color.
                if (status.equals("已过期") || status.equals("已关闭")) {
                    holder.stateIV.setBackground(getResources().getDrawable(R.drawable.order_icon_gray_bg));
                    holder.stateTV.setTextColor(getResources().getColor(R.color.gray));
                } else {
                    holder.stateIV.setBackground(getResources().getDrawable(R.drawable.order_icon_theme_bg));
                    holder.stateTV.setTextColor(getResources().getColor(R.color.theme_color));
                }
                holder.stateTV.setText(status);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (inquiryList.get(position).isTender) {
                holder.bidTV.setVisibility(View.VISIBLE);
            } else {
                holder.bidTV.setVisibility(View.GONE);
            }
            if (inquiryList.get(position).isCounseling) {
                holder.adviserTV.setVisibility(View.VISIBLE);
            } else {
                holder.adviserTV.setVisibility(View.GONE);
            }
            // The counselor strip appears only when a phone number exists; a click dials
            // counselorPhone read from the list at click time, not at bind time.
            if (!TextUtils.isEmpty(inquiryList.get(position).counselorPhone)) {
                holder.adviserLayout.setVisibility(View.VISIBLE);
                holder.serviceTV.setText("-" + inquiryList.get(position).counselorName);
                holder.adviserLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.doCall(mView.getContext(), inquiryList.get(position).counselorPhone);
                    }
                });
            } else {
                holder.adviserLayout.setVisibility(View.GONE);
            }
            holder.cityTV.setText(inquiryList.get(position).city);
            String cmpEventType = null;
            try {
                // Builds the head-count label: if min is at least max, min alone is used, else
                // "min-max". For example "10" and "50" give "10-50"; "20" and "20" give "20"; a
                // min of "0" shows as "1".
                Integer min = Integer.parseInt(inquiryList.get(position).peopleMinCount);
                Integer max = Integer.parseInt(inquiryList.get(position).peopleMaxCount);
                if (min >= max) {
                    cmpEventType = inquiryList.get(position).peopleMinCount;
                    if ("0".equals(cmpEventType)) {
                        cmpEventType = "1";
                    }
                } else {
                    cmpEventType = min + "-" + max;
                }
            } catch (Exception e) {
                // If either count is not a number, the raw min string is used, with "0" again
                // shown as "1".
                cmpEventType = inquiryList.get(position).peopleMinCount;
                if ("0".equals(cmpEventType)) {
                    cmpEventType = "1";
                }
            }

            // The final label adds "人 " and the event type, e.g. "10-50人 " followed by eventType.
            cmpEventType = cmpEventType + "人 " + inquiryList.get(position).eventType;
            holder.eventTypeTV.setText(cmpEventType);

            String quoteCount = inquiryList.get(position).quote;

            // An empty or "0" quote count hides the number and clears the label; otherwise the
            // number is shown beside "家报价" in the button color.
            if (TextUtils.isEmpty(quoteCount) || "0".equals(quoteCount)) {
                holder.quoteCount.setText("");
                holder.quoteCount.setTextColor(getResources().getColor(R.color.text_color));
                holder.quoteCountTV.setVisibility(View.GONE);
            } else {
                holder.quoteCountTV.setText(quoteCount);
                holder.quoteCountTV.setVisibility(View.VISIBLE);

                holder.quoteCount.setText("家报价");

                holder.quoteCount.setTextColor(getResources().getColor(R.color.button_color));
            }

            String eventTime = null;
            // Dashes in the dates become dots, so "a-b-c" displays as "a.b.c"; with an end date
            // the label is "begin - end".
            if (!TextUtils.isEmpty(inquiryList.get(position).gmtEventEnd)) {
                eventTime = inquiryList.get(position).gmtEventBegin.replace("-", ".") + " - "
                        + inquiryList.get(position).gmtEventEnd.replace("-", ".");

                // This condition is true exactly when days is empty, which shows the plain range;
                // otherwise days is appended in gray parentheses through Html.fromHtml.
                if (TextUtils.isEmpty(inquiryList.get(position).days)
                        && !"0".equals(inquiryList.get(position).days)) {
                    holder.eventTimeTV.setText(eventTime);
                } else {
                    holder.eventTimeTV.setText(Html.fromHtml(eventTime
                                    + "<font color=\"#cccccc\">("
                                    + inquiryList.get(position).days + ")</font>"
                    ));
                }

            } else {
                // With no end date only the start date is shown, followed by a trailing space.
                eventTime = inquiryList.get(position).gmtEventBegin.replace("-", ".") + " ";
                holder.eventTimeTV.setText(eventTime);
            }

            // 选择框
            holder.checkIV = (ImageView) convertView.findViewById(R.id.iv_check);
            RelativeLayout checkLayout = (RelativeLayout) convertView
                    .findViewById(R.id.layout_check);
            // With the checkbox column visible, every row shows the same icon, since all rows read
            // the shared check flag: true gives icon_checked_empty and false gives icon_check.
            if (visible) {
                checkLayout.setVisibility(View.VISIBLE);
                if (check) {
                    holder.checkIV.setImageResource(R.mipmap.icon_checked_empty);
                } else {
                    holder.checkIV.setImageResource(R.mipmap.icon_check);
                }
            } else {
                checkLayout.setVisibility(View.GONE);
            }

            // Clicking a row's checkbox swaps only that row's icon but flips the shared flag,
            // which later binds of other rows will read.
            checkLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (check) {
                        holder.checkIV.setImageResource(R.mipmap.icon_check);
                    } else {
                        holder.checkIV.setImageResource(R.mipmap.icon_checked_empty);
                    }
                    check = !check;
                }
            });


            // Copies into final locals so the click listener can pass the same time and head-count
            // labels that the row displays.
            final String finalEventTime = eventTime;
            final String finalCmpEventType = cmpEventType;
            // Opens MyQuotationActivity with the inquiry id as a long, the formatted labels, city,
            // merged status and quote count as extras.
            holder.ll_context.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, MyQuotationActivity.class);
                    intent.putExtra("id", inquiryList.get(position).id);
                    intent.putExtra("eventTime", finalEventTime);
                    intent.putExtra("city", inquiryList.get(position).city);
                    intent.putExtra("eventType", finalCmpEventType);
                    intent.putExtra("state", inquiryList.get(position).status);
                    intent.putExtra("quote", inquiryList.get(position).quote);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    /**
     * 从网络检索数据
     */
    private void getInquiryList(int page) {

        // Page 0 empties the list and redraws at once, so old rows disappear before the new
        // response arrives.
        if (page == 0) {
            inquiryList.clear();
            adapter.notifyDataSetChanged();
        }

        // No request is sent once the last page is known; the refresh handlers are still signaled
        // so the header and footer callbacks get a reply.
        if (!isLastPage) {
            HashMap<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("memberId", "" + userInfo.getUserId());
            paramMap.put("pageable.page", "" + page);
            // Pages hold 20 inquiries each, and memberId comes from the logged-in user.
            paramMap.put("pageable.size", "20");
            // "ing" requests quoted inquiries with isQuoted=T, "end" requests status EXPIRED and
            // "close" requests status CLOSED.
            if (type.equals("ing")) {
                paramMap.put("isQuoted", "T");
            } else if (type.equals("end")) {
                paramMap.put("statuses", "EXPIRED");
            } else if (type.equals("close")) {
                paramMap.put("statuses", "CLOSED");
            }
            paramMap.put("version", "1.0");
            // The response arrives in mHandler with a result code in msg.what and a ResponseParser
            // in msg.obj.
            new HttpClient(mContext, mHandler,
                    "http://app.venues.example/uapi?method=taohuichang.demandMember.page", paramMap)
                    .getRequestToArray();
        } else {
            headerHandler.sendEmptyMessage(0);
            footerHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Takes effect on the next getInquiryList call; setting it does not trigger a reload.
     */
    public void setType(String type) {
        this.type = type;
    }

    public void setVisible(Boolean b) {
        visible = b;
        // Re-setting the same adapter makes the ListView rebuild all rows, so every row picks up
        // the new checkbox visibility.
        mListView.setAdapter(adapter);
    }

    /**
     * 全选
     */
    public void allSelect(Boolean allSelect) {

        // Sets the shared selection flag, then re-sets the adapter so every row redraws with the
        // matching icon.
        check = allSelect;

        mListView.setAdapter(adapter);
    }

    /**
     * 询价数据类
     */
    private class Content {

        /**
         * Taken from the response with optLong and passed to MyQuotationActivity as the "id"
         * extra.
         */
        public Long id;
        /**
         * Holds the display name after the merging done in mHandler, not the raw server name.
         */
        public String status; // 询价状态
        public String gmtEventBegin; // 活动开始日期
        public String gmtEventEnd; // 活动结束日期
        public String city; // 城市
        public String gmtEventOperatingBegin; // 开始时段
        public String gmtEventOperatingEnd; // 结束时段
        /**
         * Kept as strings because getView parses them and falls back to the raw text when parsing
         * fails.
         */
        public String peopleMinCount; // 人数下限
        public String peopleMaxCount; // 人数上限
        public String eventType; // 活动类型
        /**
         * Number of quotes as a string; an empty value or "0" means no quotes are shown.
         */
        public String quote; // 询价报价数
        public Boolean isCheck;
        public Boolean isTender;
        public Boolean isCounseling;

        public String counselorId;
        public String counselorName;
        public String counselorPhone;

        /**
         * Raw days text from the response, with "天" added only when it is "0".
         */
        public String days;
    }

    /**
     * 删除询价单
     */
    public void deleteInquiry() {

    }

    /**
     * 关闭询价单
     */
    public void closeInquiry() {

    }

}
