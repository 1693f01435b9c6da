/*
 * Shows the signed-in member's favourited stores in a list and lets the user select and delete
 * them. onCreate builds the views and adapter, then getCollect requests the favourites page.
 * mHandler turns the reply into Content rows in collectList and refreshes MyAdapter. The title's
 * edit toggle shows the bottom bar and the per-row check areas. The select-all control and each
 * row's check area keep deleteId in step with the rows' isSelect flags. deleteCollect sends
 * deleteId as one comma-joined string, and deleteHandler then leaves edit mode and fetches the
 * list again.
 */
package com.landetra.taohuichang.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.landetra.taohuichang.R;
import com.landetra.taohuichang.common.THCHttp.HttpClient;
import com.landetra.taohuichang.common.THCHttp.ResponseParser;
import com.landetra.taohuichang.common.application.UserInfo;
import com.landetra.taohuichang.common.base.BaseActivity;
import com.landetra.taohuichang.common.style.TitleStyle;
import com.landetra.taohuichang.common.tasks.MyHandler;
import com.landetra.taohuichang.common.utils.Utils;
import com.landetra.taohuichang.merchant.MerchantDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 我的收藏Activity
 */
public class CollectActivity extends BaseActivity {

    private ListView collectLV;//收藏列表
    private RelativeLayout bottomLayout;//底部全选删除布局
    private ImageView allSelectIV;//全选
    private Button deleteBtn;//删除按钮
    private RelativeLayout allSelectLayout;//全选按钮布局
    private RelativeLayout noDataLayout;//无数据布局
    private TextView noDataTV;//无数据TextView

    /**
     * Edit mode flag: when true, the bottom select/delete bar is shown and getView shows each
     * row's check area; it is toggled by the title's right text and reset to false after a
     * successful delete.
     */
    private Boolean visible = false;//是否可删除
    private MyAdapter myAdapter;//适配器
    private JSONArray collectArray;//收藏列表数据JA
    /**
     * Rows backing MyAdapter, rebuilt from scratch on every successful fetch; positions in the
     * ListView index straight into this list.
     */
    private List<Content> collectList;//列表
    /**
     * Tracks the state of the select-all control only; it is flipped by that control and is not
     * changed when single rows are ticked or when the list is reloaded.
     */
    private Boolean isAll = false;//是否全选

    /**
     * Favourite ids chosen for deletion, kept alongside each row's isSelect flag; deleteCollect
     * joins them in insertion order.
     */
    private List<String> deleteId;//删除列表（id）

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect);
        // Both lists must exist before initView hands the adapter to the ListView, because
        // getCount reads collectList.size() as soon as the list lays out.
        collectList = new ArrayList<>();
        deleteId = new ArrayList<>();

        initView();
        setListener();

        // The fetch starts only after initView, because the reply handler writes to myAdapter and
        // the views found there.
        getCollect();//自动执行获取收藏列表

    }

    /**
     * 获取界面元素
     */
    private void initView() {
        initTitle(TitleStyle.BOTH, "我的收藏", "编辑");
        collectLV = (ListView) findViewById(R.id.lv_collect);
        bottomLayout = (RelativeLayout) findViewById(R.id.layout_bottom);
        allSelectIV = (ImageView) findViewById(R.id.iv_all_select);
        deleteBtn = (Button) findViewById(R.id.btn_delete);
        allSelectLayout = (RelativeLayout) findViewById(R.id.layout_all_delete);
        noDataLayout = (RelativeLayout) findViewById(R.id.layout_no_data);
        noDataTV = (TextView) findViewById(R.id.text_no_data);

        myAdapter = new MyAdapter();
        collectLV.setAdapter(myAdapter);

    }


    /**
     * 设置监听器
     */
    private void setListener() {
        titleLeftLayout.setOnClickListener(this);
        titleRightText.setOnClickListener(this);
        allSelectLayout.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_all_delete://全选删除
                // Select-all acts as a toggle: clearing unticks every row and empties deleteId;
                // selecting ticks every row and rebuilds deleteId from the whole list, so ids
                // ticked earlier by hand are not added twice.
                if (isAll) {
                    isAll = false;
                    allSelectIV.setImageResource(R.mipmap.icon_check);
                    for (int i = 0; i < collectList.size(); i++) {
                        collectList.get(i).isSelect = false;
                    }
                    deleteId.clear();
                } else {
                    isAll = true;
                    allSelectIV.setImageResource(R.mipmap.icon_checked_full);
                    // Cleared before refilling so that, for example, with rows ids 3 and 7 and 3
                    // already ticked, deleteId ends as [3, 7] instead of [3, 3, 7].
                    deleteId.clear();
                    for (int i = 0; i < collectList.size(); i++) {
                        collectList.get(i).isSelect = true;
                        deleteId.add(collectList.get(i).id);//全部加入删除列表
                    }
                }

                myAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_right://取消/编辑
                // Switches between edit and normal mode; the refresh is needed because getView
                // reads visible to decide whether each row shows its check area.
                if (visible) {
                    visible = false;
                    bottomLayout.setVisibility(View.GONE);
                    titleRightText.setText("编辑");
                } else {
                    visible = true;
                    bottomLayout.setVisibility(View.VISIBLE);
                    titleRightText.setText("取消");
                }

                myAdapter.notifyDataSetChanged();

                break;
            case R.id.btn_delete:

                // Sends whatever is in deleteId; with nothing selected the favoriteId parameter is
                // an empty string.
                deleteCollect();

                break;
            default:
                break;
        }
    }


    /**
     * 获取收藏列表
     */
    private void getCollect() {

        UserInfo userInfo = new UserInfo(mContext);
        // Concatenating with an empty string turns the user id, whatever its type, into the String
        // the parameter map needs.
        String memberId = "" + userInfo.getUserId();

        HashMap<String, String> paramMap = new HashMap<>();

        paramMap.put("memberId", memberId);
        // Requests page 0 with up to 100 items in one call; the list has no further paging, so
        // only the first 100 favourites are shown.
        paramMap.put("pageable.page", "0");
        paramMap.put("pageable.size", "100");

        // Image size hints sent with the query, 220 wide by 200 high.
        paramMap.put("imgHeight", "200");
        paramMap.put("imgWidth", "220");

        paramMap.put("version", "1.0");

        HttpClient httpClient = new HttpClient(mContext, mHandler, "https://api.venue-booking.example/uapi?method=taohuichang.member.storequery", paramMap);
        // The reply comes back asynchronously through mHandler, which rebuilds the list.
        httpClient.getRequestToArray();
    }


    /**
     * 删除收藏
     */
    private void deleteCollect() {
        UserInfo userInfo = new UserInfo(mContext);
        String favoriteId = "";
        // Joins ids with commas and none after the last, so [3, 7, 9] becomes "3,7,9" and a single
        // id 5 stays "5".
        for (int i = 0; i < deleteId.size(); i++) {
            if (i != deleteId.size() - 1) {
                favoriteId = favoriteId + deleteId.get(i) + ",";
            } else {
                favoriteId = favoriteId + deleteId.get(i);
            }
        }
        HashMap<String, String> paramMap = new HashMap<>();

        paramMap.put("memberId", "" + userInfo.getUserId());
        paramMap.put("favoriteId", favoriteId);//以逗号分隔的收藏id
        paramMap.put("version", "1.0");

        // The result is delivered to deleteHandler, not mHandler, so a delete reply triggers a
        // reload instead of being parsed as a list.
        HttpClient httpClient = new HttpClient(mContext, deleteHandler, "https://api.venue-booking.example/uapi?method=taohuichang.member.favoritedelete", paramMap);
        httpClient.getRequestToArray();
    }

    /**
     * One list row as parsed from a favourite JSON object; id is the favourite's own id used for
     * deletion, while storeId opens the store detail page.
     */
    private class Content {
        public String id;//收藏id
        public String storeId;//商户id
        public String name;//收藏名
        public String gmtCreate;//收藏时间
        public String starLevel;//星级
        public String district;//区域
        public String score;//得分
        public int productCnt;//场地数目
        public String originalImgUrl;//图片链接
        /**
         * Row selection state, set to false for every freshly parsed row and flipped by the row's
         * check area or by select-all.
         */
        public Boolean isSelect;//是否选中
        public Boolean combo;
        public Boolean reserve;
    }

    /**
     * Receives the favourites query reply: what 0 carries a response whose page.content array
     * becomes the rows, and what 1 switches the screen to the empty-data layout.
     */
    private Handler mHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Ignores messages whose payload is an empty string.
            if (null == msg || "".equals(msg.obj)) {
                return;
            }

            ResponseParser response = null;
            try {
                response = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            switch (msg.what) {
                case 0:
                    try {
                        // Reads the content array under the page object; a JSONException here
                        // leaves the previous rows untouched because the clears below have not yet
                        // run.
                        collectArray = response.getReturnJsonObject("page").getJSONArray("content");

                        // Both the rows and any pending selection are dropped so deleteId never
                        // refers to rows that are no longer shown.
                        collectList.clear();
                        deleteId.clear();
                        for (int i = 0; i < collectArray.length(); i++) {


                            JSONObject collectItem = collectArray.getJSONObject(i);

                            Content c = new Content();
                            c.id = collectItem.optString("id");
                            c.storeId = collectItem.optString("storeId");
                            c.name = collectItem.optString("name");
                            c.gmtCreate = collectItem.optString("gmtCreate");
                            c.starLevel = collectItem.optString("starLevel");

                            c.district = collectItem.optString("district");
                            c.score = collectItem.optString("score");
                            // optString and optInt fall back to an empty string or 0 for missing
                            // keys, which getView relies on when it tests score, district and
                            // starLevel for emptiness.
                            c.productCnt = collectItem.optInt("productCnt");
                            c.originalImgUrl = collectItem.optString("originalImgUrl");
                            c.isSelect = false;

                            collectList.add(c);
                        }

                        myAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                case 1:
                    // Empty state: the list is hidden, the no-data layout is shown and the right
                    // title text is blanked so edit mode has no visible toggle.
                    collectLV.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                    titleRightText.setText("");
                    break;
                default:
                    break;
            }
        }
    };

    //删除
    private Handler deleteHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (null == msg || "".equals(msg.obj)) {
                return;
            }

            ResponseParser response = null;
            try {
                response = (ResponseParser) msg.obj;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // On what 0 the screen leaves edit mode exactly as the title toggle does, then
            // reloads; the reload also clears deleteId and every isSelect flag.
            switch (msg.what) {
                case 0:
                    visible = false;
                    bottomLayout.setVisibility(View.GONE);
                    titleRightText.setText("编辑");


                    // The list is fetched again instead of removing rows locally, so what is shown
                    // matches the server after deletion.
                    getCollect();//重新获取一次数据
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Binds collectList to the ListView; each row's check area and body get fresh click listeners
     * on every bind, capturing that bind's position.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return collectList.size();
        }


        @Override
        public Object getItem(int position) {
            return collectList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final ViewHolder holder;
            // Row views are reused: a new row is inflated only when none is offered, and the
            // ViewHolder it creates stores itself as the view's tag so later binds fetch it back
            // with getTag.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.layout_collect_list_item, null);
                holder = new ViewHolder(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Looked up on every bind because ViewHolder does not keep the check area itself.
            RelativeLayout deleteLayout = (RelativeLayout) convertView.findViewById(R.id.layout_delete);


            //图片
            HttpClient httpClient = new HttpClient(mContext);
            // A new HttpClient is created per bind just to load the row's image into the
            // NetworkImageView.
            httpClient.setImageRes(collectList.get(position).originalImgUrl, holder.photoIV);

            //名字
            holder.nameTV.setText(collectList.get(position).name);
            //得分
            if (!"".equals(collectList.get(position).score)) {
                // The score string is shown as text and also parsed as a float for the rating bar,
                // for example "4.5" shows four and a half stars; an empty score leaves both as
                // they were.
                holder.scoreTV.setText(collectList.get(position).score);
                holder.scoreRB.setRating(Float.parseFloat(collectList.get(position).score));
            }
            //区域
            String str = "";

            // Builds "district | starLevel", using the separator only when both parts are present:
            // district "A" with star "5" gives "A | 5", district "A" alone gives "A", and both
            // empty give an empty line.
            if (!collectList.get(position).district.isEmpty()) {
                str = collectList.get(position).district;
            }
            if (!collectList.get(position).district.isEmpty() && (!collectList.get(position).starLevel.isEmpty())) {
                str += " | ";
            }
            if (!collectList.get(position).starLevel.isEmpty()) {
                str += collectList.get(position).starLevel;
            }

            holder.districtStarTV.setText(str);
            //场地数目
            holder.productTV.setText("共有" + collectList.get(position).productCnt + "块场地" + " >");

            //显示删除选项
            if (visible) {
                // In edit mode the check icon is redrawn from isSelect on every bind, because a
                // reused row view may still show the icon of the row it showed before.
                deleteLayout.setVisibility(View.VISIBLE);

                //是否勾选判断。
                if (collectList.get(position).isSelect) {
                    holder.deleteIV.setImageResource(R.mipmap.icon_checked_full);
                } else {
                    holder.deleteIV.setImageResource(R.mipmap.icon_check);
                }

            } else {
                // Outside edit mode the check area is hidden, so its click listener cannot be
                // reached.
                deleteLayout.setVisibility(View.GONE);
            }

            //删除栏点击事件

            deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //实现点击勾选和取消勾选功能
                    if (collectList.get(position).isSelect) {//如果是被勾选的，取消勾选
                        // Unticking a row also removes its id from deleteId: the loop finds the
                        // id's position and removes that entry.
                        collectList.get(position).isSelect = false;
                        holder.deleteIV.setImageResource(R.mipmap.icon_check);
                        int index = 0;
                        for (int i = 0; i < deleteId.size(); i++) {//如果已经选择的收藏列表中含有当前条目,删除列表中移除
                            if (deleteId.get(i).equals(collectList.get(position).id)) {
                                index = i;
                                break;
                            }
                        }

                        deleteId.remove(index);

                    } else {//没被勾选的，再勾选

                        // Ticking appends the id, so deleteId keeps the order in which rows were
                        // ticked.
                        collectList.get(position).isSelect = true;

                        holder.deleteIV.setImageResource(R.mipmap.icon_checked_full);

                        deleteId.add(collectList.get(position).id);//加入到删除列表中
                    }
                }
            });

            //跳转到详情页面
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the store's detail page with a parameter map under the "data" extra,
                    // keyed by the row's storeId.
                    Intent intent = new Intent(mContext, MerchantDetailActivity.class);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("id", "" + collectList.get(position).storeId);
                    // Adds one day in milliseconds to now and divides by 1000 before
                    // concatenation, so getStrTime receives tomorrow's time in seconds as text:
                    // 1000000000000 ms becomes "1000086400", formatted as yyyy-MM-dd.
                    map.put("gmtBeginTime", Utils.getStrTime("" + (System.currentTimeMillis() + 1000 * 60 * 60 * 24) / 1000, "yyyy-MM-dd"));
                    map.put("gmtBeginTimePart", "FULL_DAY");
                    map.put("gmtEndTime", "");
                    map.put("gmtEndTimePart", "");
                    map.put("startType", "0");
                    map.put("venueUse", "-1");
                    intent.putExtra("data", map);
                    startActivity(intent);
                    // This screen closes after starting the detail page, so the favourites list is
                    // left behind rather than returned to.
                    finish();
                }
            });

            return convertView;

        }
    }

    /**
     * Holds the views of one row so a reused row view does not need a fresh lookup for each of
     * them on every bind.
     */
    class ViewHolder {
        NetworkImageView photoIV;//图片
        TextView nameTV;//名字
        RatingBar scoreRB;//评分
        TextView scoreTV;//分数
        TextView districtStarTV;//区域，星级
        TextView productTV;//场地项目
        ImageView deleteIV;//勾选

        public ViewHolder(View view) {
            photoIV = (NetworkImageView) view.findViewById(R.id.iv_store_photo);
            nameTV = (TextView) view.findViewById(R.id.tv_name);
            scoreRB = (RatingBar) view.findViewById(R.id.rb_score);
            scoreTV = (TextView) view.findViewById(R.id.tv_score);
            districtStarTV = (TextView) view.findViewById(R.id.tv_district_star);
            productTV = (TextView) view.findViewById(R.id.tv_product);
            deleteIV = (ImageView) view.findViewById(R.id.iv_delete);

            // Storing the holder as the view's tag is what lets getView read it back with getTag
            // when the row view is reused.
            view.setTag(this);

        }
    }

}
