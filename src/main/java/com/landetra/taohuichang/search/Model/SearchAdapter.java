/*
 * Binds search-result rows, each a HashMap of store fields, into search_item views and wires three
 * actions on every row. Tapping the row opens MerchantDetailActivity with the store id plus the
 * time, area and venue-use filters copied from searchMap. The favourite button sends a create or
 * delete request, and its SeachHander callback flips the row's "isFavorite" flag inside
 * searchData. The enquiry button adds or removes the store in the FinalDb enquiry table, refreshes
 * the list and posts a message to mHandler. The public pos field carries the clicked row index
 * from the favourite click into the SeachHander created right after it.
 */
package com.landetra.taohuichang.search.Model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.landetra.taohuichang.R;
import com.landetra.taohuichang.common.THCHttp.HttpClient;
import com.landetra.taohuichang.common.THCHttp.ResponseParser;
import com.landetra.taohuichang.common.application.UserInfo;
import com.landetra.taohuichang.common.tasks.MyHandler;
import com.landetra.taohuichang.common.utils.TLog;
import com.landetra.taohuichang.common.utils.UiTools;
import com.landetra.taohuichang.login.LoginActivity;
import com.landetra.taohuichang.meetingplace.dbhelper.UtilFinalDbHelper;
import com.landetra.taohuichang.merchant.EnquiryData;
import com.landetra.taohuichang.merchant.MerchantDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.FinalDb;

public class SearchAdapter extends BaseAdapter{
    private Context context;
    /**
     * Rows keyed by server field names such as id, name, categoryName, venueNum and tags; the list
     * is shared with the caller, and SeachHander edits its rows in place.
     */
    private ArrayList searchData;
    private HttpClient httpClient;
    /**
     * Search filters; read only when a row is tapped, to fill the detail screen's intent extras.
     */
    private HashMap searchMap;
    /**
     * Set only by the five-argument constructor; the enquiry click always sends to this handler,
     * so that constructor is needed wherever enquiry buttons are used.
     */
    private Handler mHandler;
    private FinalDb mFinalDb;


    public SearchAdapter(Context context, ArrayList searchData,
                         HashMap searchMap) {
        this.context = context;
        this.searchData = searchData;
        this.searchMap = searchMap;
        // Used only to load each row's image through setImageRes; favourite requests build their
        // own HttpClient.
        httpClient = new HttpClient(context);
    }

    public SearchAdapter(Context context, ArrayList searchData,
                         HashMap searchMap, Handler mHandler, FinalDb mFinalDb) {
        this.context = context;
        this.searchData = searchData;
        this.mHandler = mHandler;
        this.mFinalDb = mFinalDb;
        this.searchMap = searchMap;
        httpClient = new HttpClient(context);
    }

    @Override
    public int getCount() {
        return this.searchData.size();
    }

    @Override
    public Object getItem(int i) {
        return this.searchData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids shift when rows are added or removed.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // Holder pattern: views are looked up once per inflated row and reused when the list
        // recycles the view.
        final ViewHorder horder;
        if (view == null) {
            horder = new ViewHorder();
            view = LayoutInflater.from(this.context).inflate(
                    R.layout.search_item, null);
            horder.search_bt_collection = (ImageButton) view
                    .findViewById(R.id.search_bt_collection);
            horder.search_image = (NetworkImageView) view
                    .findViewById(R.id.search_image);
            horder.search_tv_money = (TextView) view
                    .findViewById(R.id.search_tv_money);
            horder.search_tv_title = (TextView) view
                    .findViewById(R.id.search_tv_title);
            horder.search_tv_content = (TextView) view
                    .findViewById(R.id.search_tv_content);
            horder.search_tv_more = (TextView) view
                    .findViewById(R.id.search_tv_more);
            horder.search_item_ll = (LinearLayout) view
                    .findViewById(R.id.search_item_ll);
            horder.linearLayout = (LinearLayout) view
                    .findViewById(R.id.linearLayout);
            horder.ll_tags = (LinearLayout) view.findViewById(R.id.ll_tags);
            horder.tv_tags_a = (TextView) view.findViewById(R.id.tv_tags_a);
            horder.tv_tags_b = (TextView) view.findViewById(R.id.tv_tags_b);
            horder.tv_tags_c = (TextView) view.findViewById(R.id.tv_tags_c);
            horder.bt_enquiry = (Button) view.findViewById(R.id.bt_enquiry);
            view.setTag(horder);
        } else {
            horder = (ViewHorder) view.getTag();
        }
        // Any exception while binding, such as a missing "name" key making toString throw, stops
        // binding the rest of this row, and the recycled view keeps whatever the earlier row left
        // in it.
        try {

            final HashMap tempData = (HashMap) this.searchData.get(i);
            try {
                // Enquiry state comes from the local database on every bind, so after the enquiry
                // button writes to it and calls notifyDataSetChanged, both label and background
                // follow the stored state.
                if (UtilFinalDbHelper.getIsEnquiryData(this.mFinalDb,
                        "" + tempData.get("id"))) {
                    horder.bt_enquiry.setText("取消询价");
                    horder.bt_enquiry
                            .setBackgroundDrawable(context.getResources()
                                    .getDrawable(
                                            R.drawable.search_item_enquiry_grey_style));
                } else {
                    horder.bt_enquiry.setText("加入询价");
                    horder.bt_enquiry
                            .setBackgroundDrawable(context.getResources()
                                    .getDrawable(
                                            R.drawable.search_item_enquiry_style));
                }
            } catch (Exception e) {
                // If the database lookup throws, only the label is set and binding goes on.
                horder.bt_enquiry.setText("null询价");
            }
            this.httpClient.setImageRes(tempData.get("originalImgUrl")
                    .toString(), horder.search_image);
            horder.search_tv_title.setText(tempData.get("name").toString());
            horder.search_tv_content.setText(tempData.get("categoryName")
                    .toString());

            // Price shows only when non-empty and not "面议" after trimming. For example "800" is
            // shown on the money background, while " 面议 " hides the text and clears the background
            // to transparent.
            String minPriceStr = "" + tempData.get("minPriceDisplay")
                    .toString();
            if (!TextUtils.isEmpty(minPriceStr)&&!"面议".equals(minPriceStr.trim())) {
                horder.linearLayout
                        .setBackgroundDrawable(context.getResources()
                                .getDrawable(
                                        R.drawable.search_item_money_style));
                horder.search_tv_money.setVisibility(View.VISIBLE);
                horder.search_tv_money.setText(minPriceStr);
            } else {
                horder.search_tv_money.setVisibility(View.GONE);
                horder.linearLayout.setBackgroundColor(context.getResources()
                        .getColor(R.color.transparent));
            }

            horder.search_tv_more.setText(""
                    + tempData.get("venueNum").toString());

            String isFavorite = "";
            try {
                // Concatenating with "" turns a missing value into the string "null", which counts
                // as not favourite below.
                isFavorite ="" + tempData.get("isFavorite");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if("T".equals(isFavorite)){
                horder.search_bt_collection.setImageResource(R.mipmap.search_collection);
            } else {
                horder.search_bt_collection.setImageResource(R.mipmap.search_no_collection);
            }
            String tags = "" + tempData.get("tags");
            // Brackets and quotes are stripped before splitting on commas. For example ["a","b"]
            // becomes a,b and then two tags; "[]" becomes "", and split returns one empty element,
            // so all tag views are hidden.
            String[] tagsArray = tags.replace("[", "").replace("]", "")
                    .replace("\"", "").replace("", "").split(",");
            if (tagsArray.length > 0) {
                if (TextUtils.isEmpty(tagsArray[0])) {
                    horder.tv_tags_a.setVisibility(View.GONE);
                    horder.tv_tags_b.setVisibility(View.GONE);
                    horder.tv_tags_c.setVisibility(View.GONE);
                } else if (tagsArray.length == 1) {
                    horder.tv_tags_a.setText(tagsArray[0]);
                    horder.tv_tags_a.setVisibility(View.VISIBLE);
                    horder.tv_tags_b.setVisibility(View.GONE);
                    horder.tv_tags_c.setVisibility(View.GONE);
                } else if(tagsArray.length == 2) {
                    horder.tv_tags_a.setText(tagsArray[0]);
                    horder.tv_tags_b.setText(tagsArray[1]);
                    horder.tv_tags_a.setVisibility(View.VISIBLE);
                    horder.tv_tags_b.setVisibility(View.VISIBLE);
                    horder.tv_tags_c.setVisibility(View.GONE);
                } else if(tagsArray.length >= 3) {
                    horder.tv_tags_a.setText(tagsArray[0]);
                    horder.tv_tags_b.setText(tagsArray[1]);
                    horder.tv_tags_c.setText(tagsArray[2]);
                    horder.tv_tags_a.setVisibility(View.VISIBLE);
                    horder.tv_tags_b.setVisibility(View.VISIBLE);
                    horder.tv_tags_c.setVisibility(View.VISIBLE);
                }

            }

            horder.search_item_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context,
                            MerchantDetailActivity.class);
                    HashMap<String, String> sendDadta = new HashMap<String, String>();
                    sendDadta.put("id", "" + tempData.get("id"));

                    // The filter keys useBeginTime, useBeginDayPart, useEndTime and useEndDayPart
                    // are renamed to the gmt* keys sent to the detail screen.
                    sendDadta
                            .put("gmtBeginTime",
                                    "" + searchMap.get("useBeginTime"));
                    sendDadta.put("gmtBeginTimePart",
                            "" + searchMap.get("useBeginDayPart"));
                    sendDadta.put("gmtEndTime", "" + searchMap.get("useEndTime"));
                    sendDadta.put("gmtEndTimePart",
                            "" + searchMap.get("useEndDayPart"));

                    sendDadta.put("areaName", "" + searchMap.get("areaName"));

                    try {
                        // A missing venueUse reads as "null" once concatenated, and in that case,
                        // as with an empty one, "-1" is sent instead.
                        if (TextUtils.isEmpty("" + searchMap.get("venueUse"))
                                || "null".equals(""
                                + searchMap.get("venueUse"))) {
                            sendDadta.put("venueUse", "-1");
                        } else {
                            sendDadta.put("venueUse", ""
                                    + searchMap.get("venueUse"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    sendDadta.put("startType", "2");
                    // The context must be an Activity, because it is cast to start the detail
                    // screen for a result with request code 1.
                    intent.putExtra("data", sendDadta);
                    TLog.out("最后搜索的数据：" + sendDadta.toString());
                    ((Activity) context).startActivityForResult(intent, 1);
                }
            });
            horder.search_bt_collection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserInfo userInfo = new UserInfo(context);
                    // Must be set before the SeachHander below is built, since that handler copies
                    // pos when it is constructed.
                    pos = i;
                    // A logged-out user is sent to LoginActivity and no request is made.
                    if (userInfo.isLogin) {
                        HashMap requestMap = new HashMap();

                        // A favourited row is deleted by its stored favoriteId; otherwise a
                        // favourite is created with the store id as businessId. The flag is
                        // flipped only once the response arrives.
                        if (tempData.get("isFavorite").equals("T")) {
                            requestMap.put("memberId", "" + userInfo.getUserId());
                            requestMap.put("favoriteId", "" + tempData.get("favoriteId"));
                            requestMap.put("memberFavoriteInfoDTO.type", "STORE");
                            requestMap.put("version", "1.0");

                            HttpClient hc = new HttpClient(context, new SeachHander((Activity) context, horder.search_bt_collection), "http://app.venuehub.example/uapi?method=taohuichang.member.favoritedelete", requestMap);
                            hc.getRequestToArray();
                        } else {
                            requestMap.put("memberFavoriteInfoDTO.memberId", "" + userInfo.getUserId());
                            requestMap.put("memberFavoriteInfoDTO.businessId", tempData.get("id"));
                            requestMap.put("memberFavoriteInfoDTO.type", "STORE");
                            requestMap.put("version", "1.0");

                            HttpClient hc = new HttpClient(context, new SeachHander((Activity) context, horder.search_bt_collection), "http://app.venuehub.example/uapi?method=taohuichang.member.favoritecreate", requestMap);
                            hc.getRequestToArray();
                        }
                    } else {
                        Intent loginIntent = new Intent(context,LoginActivity.class);
                        context.startActivity(loginIntent);
                    }
                }
            });

            horder.bt_enquiry.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Re-reads the row at click time rather than using the bound copy.
                    HashMap tempData = (HashMap) searchData.get(i);
                    if (UtilFinalDbHelper.getIsEnquiryData(mFinalDb, ""
                            + tempData.get("id"))) {

                        UtilFinalDbHelper.deleteEnquiryOnly(mFinalDb,
                                "" + tempData.get("id"));
                        horder.bt_enquiry.setText("加入询价");
                    } else {

                        // Copies the row's fields into an EnquiryData record keyed by store id;
                        // categoryName is stored as the star level.
                        EnquiryData enquiryData = new EnquiryData();
                        enquiryData.setName("" + tempData.get("name"));
                        enquiryData.setStoreId("" + tempData.get("id"));
                        enquiryData
                                .setStarLevel("" + tempData.get("categoryName"));
                        enquiryData.setOriginalImgUrl(""
                                + tempData.get("originalImgUrl"));

                        enquiryData.setMinNum("" + tempData.get("minPeople"));
                        enquiryData.setMostNum("" + tempData.get("maxPeople"));
                        enquiryData.setCity("" + tempData.get("city"));
                        enquiryData.setCityId("" + tempData.get("cityId"));
                        enquiryData.setDistrict("" + tempData.get("district"));
                        enquiryData.setDistrictId("" + tempData.get("districtId"));

                        enquiryData.setCategoryId("" + tempData.get("categoryId"));
                        enquiryData.setMaxArea("" + tempData.get("maxArea"));
                        // A non-empty minPrice has ".00" removed, so "1200.00" is stored as
                        // "1200".
                        if(TextUtils.isEmpty(""
                                + tempData.get("minPrice"))){
                            enquiryData.setMinPrice("" + tempData.get("minPrice"));
                        }else {
                            enquiryData.setMinPrice(("" + tempData.get(
                                    "minPrice")).replace(".00",""));
                        }
                        UtilFinalDbHelper.saveEnquiryData(mFinalDb, enquiryData, ""
                                + tempData.get("id"));

                        horder.bt_enquiry.setText("取消询价");
                    }
                    // Rebinding makes getView read the database again, which also updates the
                    // button background that the setText calls above leave unchanged.
                    SearchAdapter.this.notifyDataSetChanged();
                    Message mes = new Message();
                    Bundle bundle = new Bundle();
                    // The message carries only a bundle with position -2, with no what or obj set.
                    bundle.putInt("position", -2);
                    mes.setData(bundle);
                    mHandler.sendMessage(mes);

                }
            });
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return view;

    }

    /**
     * 收藏成功、取消
     */
    class SeachHander extends MyHandler {

        /**
         * The favourite button of the row that sent the request; its icon is changed on success.
         */
        ImageView imageView;
        /**
         * Copied from the adapter when the handler is created, so this handler stays tied to the
         * clicked row even if pos is later overwritten.
         */
        int pos = SearchAdapter.this.pos;// 发出请求时点的那一行
        public SeachHander(Activity mContext) {
            super(mContext);
        }
        public SeachHander(Activity mContext, ImageView imageView) {
            super(mContext);
            this.imageView = imageView;
        }

        @Override
        public void handleMessage(Message msg) {
            // The superclass's handling of the message runs first.
            super.handleMessage(msg);
            if (msg != null) {
                ResponseParser parser = (ResponseParser) msg.obj;
                // Only what == 0, a successful request, is handled; any other result leaves the
                // row and icon unchanged.
                switch (msg.what) {
                    case 0:// 请求成功
                        try {
                            // The current flag tells which request succeeded. "T" means a delete,
                            // so the flag becomes "F". Otherwise a create succeeded, and the
                            // returned id is kept as favoriteId so that a later delete can send
                            // it.
                            if (((HashMap) searchData.get(pos)).get("isFavorite").equals("T")) {
                                imageView.setImageResource(R.mipmap.merchant_collect_w);
                                UiTools.myToast(context, "取消成功", 0);
                                ((HashMap) searchData.get(pos)).put("isFavorite", "F");
                            } else {
                                imageView.setImageResource(R.mipmap.search_collection);
                                ((HashMap) searchData.get(pos)).put("favoriteId", parser.getId());
                                ((HashMap) searchData.get(pos)).put("isFavorite", "T");
                                UiTools.myToast(context, "商铺已收藏", 0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }

        }

    }

    /**
     * Caches the row's child views so that recycled views skip findViewById.
     */
    class ViewHorder {
        protected NetworkImageView search_image;
        private TextView search_tv_title;
        private TextView search_tv_content;
        private TextView search_tv_money;
        private TextView search_tv_more;
        private LinearLayout search_item_ll;
        private LinearLayout linearLayout;
        protected ImageButton search_bt_collection;
        private Button bt_enquiry;
        private LinearLayout ll_tags;
        private TextView tv_tags_a, tv_tags_b, tv_tags_c;
    }
    /**
     * Written by each favourite click and read when the next SeachHander is constructed.
     */
    public int pos;

}
