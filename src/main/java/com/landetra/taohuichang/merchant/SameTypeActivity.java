/*
 * Shows a paged list of venues, 20 per request, using the parameters handed over by the previous
 * screen, titled with the passed "nearbyName" plus a "same type" suffix, with pull-down refresh
 * and pull-up load-more. The intent's "data" map is reused as the parameter map for every request.
 * getNearbyData fills in member id, image size and paging values and hands it to HttpClient. The
 * reply reaches mNearbyHandler, which copies each item of page.content into storeList and then
 * builds or notifies the adapter. page and lastPage decide whether a pull-up sends a request or
 * only stops the spinners.
 */
package com.landetra.taohuichang.merchant;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;
import com.landetra.taohuichang.R;
import com.landetra.taohuichang.common.THCHttp.HttpClient;
import com.landetra.taohuichang.common.THCHttp.ResponseParser;
import com.landetra.taohuichang.common.application.UserInfo;
import com.landetra.taohuichang.common.base.BaseActivity;
import com.landetra.taohuichang.common.tasks.MyHandler;
import com.landetra.taohuichang.common.utils.TLog;
import com.landetra.taohuichang.others.andbase.AbPullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 同类型场馆
 */
public class SameTypeActivity extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {
    private RelativeLayout mlayout_title_left;
    private TextView mtv_title;
    private ListView mlist_view;
    private NearbyAdapter nearbyAdapter;

    private AbPullToRefreshView mAbPullToRefreshView = null;
    /**
     * Taken from the "lastPage" flag in each reply; while set, a pull-up skips the request.
     * Cleared only by a pull-down refresh.
     */
    private Boolean lastPage = false;
    /**
     * Zero-based page number sent as "page"; raised by onFooterLoad and set back to 0 by
     * onHeaderRefresh.
     */
    private int page = 0;
    private int size = 20;
    /**
     * Replaced in initView by the map the caller passed, so the caller's keys travel with every
     * request.
     */
    private HashMap nearbyMap = new HashMap();
    /**
     * Row data in display order; each entry holds the string fields of one reply item and is read
     * by index elsewhere.
     */
    private ArrayList<HashMap> storeList = new ArrayList<HashMap>();
    private String nearbyName = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_same_type);
        // Must precede the first load: it installs the intent map and binds the list view that the
        // reply handler fills.
        initView();
        // lastPage starts false, so this first call always sends a request for page 0.
        getNearbyData(0, false);
    }

    /**
     * 获取上个界面传过来的信息;
     * <p/>
     * 给相应的标题赋值
     */
    private void initView() {
        // The caller must supply a serializable HashMap under "data"; the next line reads from it
        // directly.
        nearbyMap = (HashMap) getIntent().getSerializableExtra("data");
        // A missing "nearbyName" appears as "null" in front of the suffix, because of string
        // concatenation.
        nearbyName = nearbyMap.get("nearbyName") + "同类";
        // Forces an empty "name" parameter whatever the caller sent.
        nearbyMap.put("name", "");
        initPull();
        mlayout_title_left = (RelativeLayout)
                findViewById(R.id.layout_title_left);
        mtv_title = (TextView) findViewById(R.id.tv_title);//标题

        mtv_title.setText(nearbyName);

        mlayout_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SameTypeActivity.this.finish();//关闭当前activity
            }
        });

    }

    private void initPull() {//初始化下拉刷新和上拉加载
        mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView);
        mlist_view = (ListView) findViewById(R.id.list_view);
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);//刷新方法
        mAbPullToRefreshView.setOnFooterLoadListener(this);//加载方法
        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        /**
         * list 每项点击事件:跳转到场所详情界面
         */
        mlist_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                HashMap nearbyData = new HashMap();
                Intent intent = new Intent(SameTypeActivity.this, MerchantDetailActivity.class);
                // The adapter lists storeList in order, so position is the storeList index. The
                // full row map is passed on under "data".
                HashMap map = storeList.get(position);
                intent.putExtra("data", map);
                startActivity(intent);
            }
        });
    }

    /**
     * Created with the activity, so it runs on the main looper. An empty message ends the
     * pull-down spinner, and footerHandler does the same for pull-up.
     */
    private Handler headerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mAbPullToRefreshView.onHeaderRefreshFinish();//头部刷新完成
        }
    };

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Both resets are needed: page 0 is fetched again, and load-more works once more after the
        // end was reached.
        page = 0;
        lastPage = false;
        getNearbyData(page, true);
    }

    private Handler footerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {//底部加载完成后的操作
            super.handleMessage(msg);
            mAbPullToRefreshView.onFooterLoadFinish();//底部加载完成
        }
    };

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // Increments before the call. With lastPage set, getNearbyData just closes the spinners.
        page++;
        getNearbyData(page, false);
    }

    /**
     * 列表网络请求操作
     */
    private void getNearbyData(int pageNum, boolean isRefresh) {
        // The shared map is updated on every call, so each request carries the current member id.
        nearbyMap.put("memberId", "" + new UserInfo(this).getUserId());
        nearbyMap.put("imgWidth", "80");
        nearbyMap.put("imgHeight", "80");

        // page and pageNum always hold the same value here. Clearing on page 0 means the reply
        // replaces the rows instead of adding to them.
        if (page == 0) {
            storeList.clear();//第一页时清空之前的数据
        }
        if (isRefresh) {//头部刷新,先清空之前的数据,重新加载;
            storeList.clear();//头部刷新，清空之前的数据;
            // The adapter reads storeList live, so it is notified right after the clear to stop it
            // showing stale rows.
            if (nearbyAdapter != null) nearbyAdapter.notifyDataSetChanged();
            nearbyMap.put("page", "" + pageNum);
            nearbyMap.put("size", "" + size);
            nearbyMap.put("version", "1.0");
            TLog.out("请求的数据：" + nearbyMap.toString());
            // Results are delivered to mNearbyHandler as a Message.
            new HttpClient(this, mNearbyHandler, "http://app.venue-host.example/uapi?method=venue.member.venuelist", nearbyMap).getRequestToArray();
        } else {
            // No request after the last page; stopping both spinners closes the gesture.
            if (lastPage) {
                headerHandler.sendEmptyMessage(0);
                footerHandler.sendEmptyMessage(0);
            } else {
                // Request path for the first load and for later pages.
                nearbyMap.put("page", "" + pageNum);
                nearbyMap.put("size", "" + size);
                nearbyMap.put("version", "1.0");
                TLog.out("请求的数据：" + nearbyMap.toString());
                new HttpClient(this, mNearbyHandler, "http://app.venue-host.example/uapi?method=venue.member.venuelist", nearbyMap).getRequestToArray();
            }
        }
    }

    /**
     * Handles msg.what 0 only; other values do nothing beyond stopping the spinners.
     */
    private Handler mNearbyHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Placed first so that every reply, including empty ones, ends the pull gesture.
            headerHandler.sendEmptyMessage(0);//下拉停止
            footerHandler.sendEmptyMessage(0);//上拉停止
            // With an empty-string payload, the rows and adapter stay as they were.
            if (msg == null || "".equals(msg.obj)) {
                return;
            }
            ResponseParser parser = null;
            try {
                parser = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                case 0:
                    // An absent flag reads as false, so more pages may still be requested.
                    lastPage = parser.getDataJsonObject("page").optBoolean("lastPage");//是否最后一页
                    try {
                        // The "page" object is fetched again as a string and parsed, so its
                        // "content" array can be read.
                        String pageJson = parser.getJsonString("page");
                        JSONObject pageObject = JSONObjectInstrumentation.init(pageJson);
                        // When "content" is missing this is null and the length call throws. The
                        // catch then leaves storeList and the adapter unchanged.
                        JSONArray searchArray = pageObject.optJSONArray("content");
                        for (int i = 0; i < searchArray.length(); i++) {
                            JSONObject tempObj = searchArray.getJSONObject(i);
                            // Missing keys become "" through optString, and getView skips empty
                            // values.
                            HashMap tempData = new HashMap();
                            tempData.put("id", tempObj.optString("id"));//保存id
                            tempData.put("name", tempObj.optString("name"));//商场名字
                            tempData.put("merchantId", tempObj.optString("merchantId"));//保存id

                            tempData.put("district", tempObj.optString("district"));//区域

                            tempData.put("categoryName", tempObj.optString("categoryName"));//类型
                            tempData.put("maxArea", tempObj.optString("maxArea"));//面积
                            tempData.put("peopleDisplay", tempObj.optString("peopleDisplay"));//人数(显示)
                            tempData.put("minPrice", tempObj.optString("minPrice"));//最小价格(返回)
                            tempData.put("minPriceDisplay", tempObj.optString("minPriceDisplay"));//最小价格(显示)
                            tempData.put("originalImgUrl", tempObj.optString("originalImgUrl"));//图片
                            storeList.add(tempData);
                        }
                        // Built on the first reply, then only notified, since it reads storeList
                        // directly.
                        if (nearbyAdapter == null) {
                            nearbyAdapter = new NearbyAdapter(SameTypeActivity.this);
                            mlist_view.setAdapter(nearbyAdapter);
                        } else {
                            nearbyAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * Reads the activity's storeList directly, so its count follows the list; its own HttpClient
     * fetches row images.
     */
    class NearbyAdapter extends BaseAdapter {//列表适配器
        private Context context;
        private HttpClient mHttpClient;

        NearbyAdapter(Context context) {//上下文
            this.context = context;
            mHttpClient = new HttpClient(context);

        }

        @Override
        public int getCount() {
            return storeList.size();
        }

        @Override
        public Object getItem(int position) {
            return storeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Holder holder;
            // A holder keeps the child views of each inflated row in its tag, so recycled rows
            // skip the lookups.
            if (convertView == null) {//初始化布局对象,获取布局对象(xml)
                holder = new Holder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_merchant_nearby_type_list, null);
                //初始化ui
                holder.im_nearby = (NetworkImageView) convertView.findViewById(R.id.im_nearby);
                holder.tv_nearby_name = (TextView) convertView.findViewById(R.id.tv_nearby_name);//名字
                holder.tv_nearby_context = (TextView) convertView.findViewById(R.id.tv_nearby_context);//描述
                holder.tv_nearby_price = (TextView) convertView.findViewById(R.id.tv_nearby_price);//价格
                holder.tv_nearby_qi = (TextView) convertView.findViewById(R.id.tv_nearby_qi);//起
                holder.tv_nearby_not_price = (TextView) convertView.findViewById(R.id.tv_nearby_not_price);//面议
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // Loads the row image, passing the failed and default placeholder drawables.
            mHttpClient.setImageRes("" + storeList.get(position).get("originalImgUrl"), holder.im_nearby, R.mipmap.ic_thc_failed, R.mipmap.ic_thc_default);//图片加载

            holder.tv_nearby_name.setText("" + storeList.get(position).get("name"));//名字
            // The district comes first, then " | area" and " | people" when present. For example,
            // "East", "" and "50人" give "East  | 50人".
            String context = "" + storeList.get(position).get("district") + " ";//区域
            // Stored values are optString results, so an absent field is "" and is left out.
            if (!TextUtils.isEmpty("" + storeList.get(position).get("maxArea"))) {
                context = context + " | " + storeList.get(position).get("maxArea") + " ";//面积
            }
            if (!TextUtils.isEmpty("" + storeList.get(position).get("peopleDisplay"))) {
                context = context + " | " + storeList.get(position).get("peopleDisplay");
            }
            holder.tv_nearby_context.setText(context);
            String price = "" + storeList.get(position).get("minPriceDisplay");//价格
            // An empty price or 面议 shows only the negotiable label; anything else shows the price
            // with the 起 view.
            if (TextUtils.isEmpty(price) || "面议".equals(price)) {
                holder.tv_nearby_price.setVisibility(View.GONE);
                holder.tv_nearby_qi.setVisibility(View.GONE);
                holder.tv_nearby_not_price.setVisibility(View.VISIBLE);
            } else {
                holder.tv_nearby_price.setVisibility(View.VISIBLE);
                holder.tv_nearby_qi.setVisibility(View.VISIBLE);
                holder.tv_nearby_not_price.setVisibility(View.GONE);
                // The 起 in the server text is removed because a separate view shows it; "120起"
                // becomes " 120".
                holder.tv_nearby_price.setText(" " + price.replace("起", ""));
            }
            return convertView;
        }

        private class Holder {//列表项视图缓存
            NetworkImageView im_nearby;
            TextView tv_nearby_name;
            TextView tv_nearby_context;
            TextView tv_nearby_price;
            TextView tv_nearby_qi;
            TextView tv_nearby_not_price;
        }
    }
}
