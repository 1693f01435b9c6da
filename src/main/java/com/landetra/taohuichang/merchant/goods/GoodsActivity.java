/*
 * Shows the detail page of one venue product. onCreate copies store and product fields from the
 * launching Intent into an EnquiryData, then initView binds the views and starts the detail
 * request whose reply reaches getGoodsHandler. The handler parses the venueDetail JSON into
 * goodssData, galleryslist, layoutList and goodsContextData, then calls setInitView, which fills
 * the price rows, size rows, image pager, three grids and either the booking or the enquiry bottom
 * bar. onScroll switches the title bar between transparent and opaque at a point measured in
 * onWindowFocusChanged, and getEnquiryNumber shows the enquiry count kept in the local FinalDb.
 */
package com.landetra.taohuichang.merchant.goods;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.landetra.taohuichang.R;
import com.landetra.taohuichang.common.THCHttp.HttpClient;
import com.landetra.taohuichang.common.THCHttp.ResponseParser;
import com.landetra.taohuichang.common.application.ThcApplication;
import com.landetra.taohuichang.common.application.UserInfo;
import com.landetra.taohuichang.common.base.BaseActivity;
import com.landetra.taohuichang.common.tasks.MyHandler;
import com.landetra.taohuichang.common.utils.TLog;
import com.landetra.taohuichang.common.utils.Utils;
import com.landetra.taohuichang.login.LoginActivity;
import com.landetra.taohuichang.meetingplace.dbhelper.UtilFinalDbHelper;
import com.landetra.taohuichang.merchant.BatchInquiryActivity;
import com.landetra.taohuichang.merchant.EnquiryData;
import com.landetra.taohuichang.merchant.MerchantDetailActivity;
import com.landetra.taohuichang.merchant.MyGridView;
import com.landetra.taohuichang.merchant.MyScrollView;
import com.landetra.taohuichang.myorder.OrderEditActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品列出来的详情
 *
 */
public class GoodsActivity extends BaseActivity implements MyScrollView.OnScrollListener {

	private ViewPager viewpager;

	/**
	 * Gallery images from the last reply, cleared and refilled by the handler; the whole list is
	 * passed to the photo screen when any pager image is tapped.
	 */
	private ArrayList<GallerysData> galleryslist = new ArrayList<GallerysData>();
	/**
	 * Priced goods entries in reply order; setInitView shows at most the first three, and entry 0
	 * also supplies the validity dates and the unavailable dates.
	 */
	private ArrayList<GoodsContextData> goodsContextData = new ArrayList<GoodsContextData>();

	/**
	 * Layout rows as maps with "layoutName" (layout text, people count and the 人 suffix) and
	 * "layoutUrl" (a mipmap resource name); MyLayoutAdapter holds this same list, so refilling it
	 * and notifying updates the grid.
	 */
	private ArrayList<HashMap> layoutList = new ArrayList<HashMap>();

	/**
	 * Price block container; the three row containers below show goods entries 0, 1 and 2.
	 */
	private LinearLayout mll_prive;
	private LinearLayout mll_all_day;
	private LinearLayout mll_morning;
	private LinearLayout mll_afternoon;

	private LinearLayout mll_area;
	private LinearLayout mll_facilities;
	private LinearLayout mll_longWidht;
	private LinearLayout mll_height;
	private LinearLayout mll_peopleNum;

	private TextView mtv_all_day;
	private TextView mtv_morning;
	private TextView mtv_afternoon;

	/**
	 * Name labels of the three price rows; the fields above hold the matching prices.
	 */
	private TextView mtv_all_days;
	private TextView mtv_mornings;
	private TextView mtv_afternoons;

	private TextView mtv_area;
	private TextView mtv_height;
	private TextView mtv_longWidht;
	private TextView mtv_facilitys;
	private TextView mtv_peopleNum;

	private RelativeLayout mrl_layout_number;
	private RelativeLayout mrl_place_all;
	private RelativeLayout mrl_use_all;

	private MyGridView mgv_layout;
	private MyGridView mgv_place;
	private MyGridView mgv_use;

	private RelativeLayout mrl_title;

	private TextView mtv_title_name;
	private TextView mtv_title_left;
	private RelativeLayout mlayout_title_left;

	private TextView mtv_belong;
	private TextView mtv_indate;
	private TextView mtv_recently_time;
	private TextView mtv_business_time;// 营业时间
	private TextView mtv_describea;
	private TextView mtv_describeb;
	private TextView mtv_describec;
	private TextView mtv_described;

	private Button mbt_book;
	private Button mbt_enquiry;
	private MyAdapter myadapterplace;
	private MyAdapter myadapteruse;

	private HttpClient mHttpClient;

	private LinearLayout mll_isbook;// 有无商品
	private LinearLayout mll_add_enquiry;// 加询价车
	private LinearLayout mll_bottom;
	private ImageButton mimb_add_enquiry;

	private TextView mtext_img_num;

	/**
	 * Loading dialog created in getGoodsData and dismissed by the first handler message.
	 */
	private Dialog dialog;

	/**
	 * Parsed venue detail; stays null until the first reply, which is why onClick and onScroll
	 * check it before use.
	 */
	private GoodssData goodssData;

	private LinearLayout mll_call;
	private LinearLayout mll_notbusiness;// 不可营业日

	private RelativeLayout mrl_belong_all;

	private FinalDb mfinalDb;

	/**
	 * Built in onCreate from Intent extras, not from the server reply; its storeId is the key for
	 * adding or removing this store in the local enquiry table.
	 */
	private EnquiryData enquiryData;

	/**
	 * Static handle to the most recently created instance, set in onCreate.
	 */
	public static Activity activity;

	private String serviceTel = "";
	/**
	 * Number dialed when the call row is tapped.
	 */
	private String phone = "";

	private MyScrollView myScrollView;
	private MyLayoutAdapter myadapterlayoutr;

	/**
	 * Pager bottom plus 10 px; onScroll compares the scroll offset with this value minus the title
	 * bar height.
	 */
	private int shadeTop;
	private int height;
	/**
	 * Number of gallery images, used as the denominator of the "n / page" counter.
	 */
	private int page;

	private String goodsId = "";
	private String categoryId = "";// 场地目录id
	private String storeId = "";
	private String storeName = "";
	/**
	 * One-based index of the image named in the counter.
	 */
	private int mPosition = 1;
	/**
	 * Set by onScroll: true while the title bar is in its opaque state.
	 */
	private boolean isTop = false;

	/**
	 * When this extra equals "NO", getEnquiryNumber hides the bottom bar and the enquiry toggle.
	 */
	private String isShowBt = "";// 是否请求进来实时询价

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_goods);
		activity = this;

		mHttpClient = new HttpClient(this);
		// Local database handle passed to UtilFinalDbHelper for the enquiry count, lookup, save
		// and delete.
		mfinalDb = new ThcApplication().getFinalDb();

		Intent getintent = getIntent();
		// Missing extras come back as null, replacing the empty-string defaults; any exception
		// here is printed and initView still runs with what was read.
		try {
			serviceTel = getintent.getStringExtra("serviceTel");
			phone = getintent.getStringExtra("phone");

			goodsId = getintent.getStringExtra("goodsId");
			categoryId = getintent.getStringExtra("categoryId");
			storeId = getintent.getStringExtra("storeId");
			storeName = getintent.getStringExtra("storeName");
			isShowBt = getintent.getStringExtra("isShowBt");

			// Snapshot of the store as it will be stored in the enquiry table when the add button
			// is tapped.
			enquiryData = new EnquiryData();
			enquiryData.setName(storeName);
			enquiryData.setStoreId(storeId);
			enquiryData.setStarLevel(getintent.getStringExtra("starLevel"));
			enquiryData.setOriginalImgUrl(getintent.getStringExtra("originalImgUrl"));
			enquiryData.setMinNum(getintent.getStringExtra("minNum"));
			enquiryData.setMostNum(getintent.getStringExtra("mostNum"));
			enquiryData.setDistrict(getintent.getStringExtra("district"));
			enquiryData.setCategoryId(categoryId);
			enquiryData.setMaxArea(getintent.getStringExtra("maxArea"));
			enquiryData.setMinPrice(getintent.getStringExtra("minPrice"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// initView also sends the detail request, so the loading dialog appears during onCreate.
		initView();
		// Umeng analytics event recorded for each opening of the page.
		MobclickAgent.onEvent(GoodsActivity.this, "shops_site_details");
	}

	private void initView() {

		myScrollView = (MyScrollView) findViewById(R.id.myScrollView);

		mlayout_title_left = (RelativeLayout) findViewById(R.id.layout_title_left);// 返回
		mrl_title = (RelativeLayout) findViewById(R.id.rl_title);
		mtv_title_name = (TextView) findViewById(R.id.tv_title_name);// title
		mtv_title_left = (TextView) findViewById(R.id.tv_title_left);
		mtext_img_num = (TextView) findViewById(R.id.text_img_num);

		mll_prive = (LinearLayout) findViewById(R.id.ll_prive);
		mll_all_day = (LinearLayout) findViewById(R.id.ll_all_day);
		mll_afternoon = (LinearLayout) findViewById(R.id.ll_afternoon);
		mll_morning = (LinearLayout) findViewById(R.id.ll_morning);

		mll_area = (LinearLayout) findViewById(R.id.ll_area);
		mll_facilities = (LinearLayout) findViewById(R.id.ll_facilities);
		mll_longWidht = (LinearLayout) findViewById(R.id.ll_longWidht);
		mll_height = (LinearLayout) findViewById(R.id.ll_height);
		mll_peopleNum = (LinearLayout) findViewById(R.id.ll_peopleNum);

		viewpager = (ViewPager) findViewById(R.id.viewpager);

		mtv_all_day = (TextView) findViewById(R.id.tv_all_day);
		mtv_morning = (TextView) findViewById(R.id.tv_morning);
		mtv_afternoon = (TextView) findViewById(R.id.tv_afternoon);
		mtv_all_days = (TextView) findViewById(R.id.tv_all_days);
		mtv_mornings = (TextView) findViewById(R.id.tv_mornings);
		mtv_afternoons = (TextView) findViewById(R.id.tv_afternoons);
		mtv_area = (TextView) findViewById(R.id.tv_area);
		mtv_height = (TextView) findViewById(R.id.tv_height);
		mtv_longWidht = (TextView) findViewById(R.id.tv_longWidht);
		mtv_facilitys = (TextView) findViewById(R.id.tv_facilitys);
		mtv_peopleNum = (TextView) findViewById(R.id.tv_peopleNum);

		mrl_layout_number = (RelativeLayout) findViewById(R.id.rl_layout_number);
		mrl_place_all = (RelativeLayout) findViewById(R.id.rl_place_all);
		mrl_use_all = (RelativeLayout) findViewById(R.id.rl_use_all);

		mgv_layout = (MyGridView) findViewById(R.id.gv_layout);
		mgv_place = (MyGridView) findViewById(R.id.gv_place);
		mgv_use = (MyGridView) findViewById(R.id.gv_use);

		mll_isbook = (LinearLayout) findViewById(R.id.ll_isBook);
		mll_add_enquiry = (LinearLayout) findViewById(R.id.ll_add_enquiry);
		mll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);

		mtv_belong = (TextView) findViewById(R.id.tv_belong);
		mtv_indate = (TextView) findViewById(R.id.tv_indate);
		mtv_recently_time = (TextView) findViewById(R.id.tv_recently_time);
		mtv_business_time = (TextView) findViewById(R.id.tv_business_time);
		mtv_describea = (TextView) findViewById(R.id.tv_describea);
		mtv_describeb = (TextView) findViewById(R.id.tv_describeb);
		mtv_describec = (TextView) findViewById(R.id.tv_describec);
		mtv_described = (TextView) findViewById(R.id.tv_described);

		mrl_belong_all = (RelativeLayout) findViewById(R.id.rl_belong_all);// 所属商家

		mimb_add_enquiry = (ImageButton) findViewById(R.id.imb_add_enquiry);// 加入询价
		mll_call = (LinearLayout) findViewById(R.id.ll_call);// 打电话
		mll_notbusiness = (LinearLayout) findViewById(R.id.ll_notbusiness);// 不可用日期

		mbt_book = (Button) findViewById(R.id.bt_book);
		mbt_enquiry = (Button) findViewById(R.id.bt_enquiry);

		// Every clickable view shares the activity as listener; onClick dispatches on the view id.
		mlayout_title_left.setOnClickListener(this);
		mll_call.setOnClickListener(this);
		mbt_book.setOnClickListener(this);
		mbt_enquiry.setOnClickListener(this);
		mrl_belong_all.setOnClickListener(this);
		mimb_add_enquiry.setOnClickListener(this);
		myScrollView.setOnScrollListener(this);

		// Sends the asynchronous detail request; parsing and view filling happen later in
		// getGoodsHandler.
		getGoodsData();
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

				// The counter follows scrolling rather than selection: arg0 is the index of the
				// leftmost visible page, so with 4 images, while page 1 is on screen the text
				// reads "2 / 4".
				mPosition = arg0 + 1;
				mtext_img_num.setText(mPosition + " / " + page);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the front, so an enquiry count changed on another screen shows
		// up here.
		getEnquiryNumber();
	}

	/**
	 * Fills every section from the parsed fields; called from the handler after each reply and
	 * requires goodssData to be non-null.
	 */
	private void setInitView() {
		// One entry shows only the first row, two show the first two, three show all; a count
		// above three matches no branch and leaves the rows as the layout set them.
		if (goodsContextData.size() > 0) {
			mll_prive.setVisibility(View.VISIBLE);
			if (goodsContextData.size() == 1) {
				mll_all_day.setVisibility(View.VISIBLE);
				mll_morning.setVisibility(View.GONE);
				mll_afternoon.setVisibility(View.GONE);

				mtv_all_days.setText(goodsContextData.get(0).getDisplayName());
				// Price text is the yuan sign followed by the member price string exactly as
				// received.
				mtv_all_day.setText("￥" + goodsContextData.get(0).getMemeberPriceShow());
			}
			if (goodsContextData.size() == 2) {
				mll_all_day.setVisibility(View.VISIBLE);
				mll_morning.setVisibility(View.VISIBLE);
				mll_afternoon.setVisibility(View.GONE);

				mtv_all_days.setText(goodsContextData.get(0).getDisplayName());
				mtv_all_day.setText("￥" + goodsContextData.get(0).getMemeberPriceShow());

				mtv_mornings.setText(goodsContextData.get(1).getDisplayName());
				mtv_morning.setText("￥" + goodsContextData.get(1).getMemeberPriceShow());
			}
			if (goodsContextData.size() == 3) {
				mll_all_day.setVisibility(View.VISIBLE);
				mll_morning.setVisibility(View.VISIBLE);
				mll_afternoon.setVisibility(View.VISIBLE);

				mtv_all_days.setText(goodsContextData.get(0).getDisplayName());
				mtv_all_day.setText("￥" + goodsContextData.get(0).getMemeberPriceShow());

				mtv_mornings.setText(goodsContextData.get(1).getDisplayName());
				mtv_morning.setText("￥" + goodsContextData.get(1).getMemeberPriceShow());

				mtv_afternoons.setText(goodsContextData.get(2).getDisplayName());
				mtv_afternoon.setText("￥" + goodsContextData.get(2).getMemeberPriceShow());
			}

		}else {
			mll_prive.setVisibility(View.GONE);
		}

		// Each size row hides when its string is empty; optString yields "" for a missing key, so
		// an absent field hides its row.
		if (TextUtils.isEmpty(goodssData.getArea())) {
			mll_area.setVisibility(View.GONE);
		} else {
			mll_area.setVisibility(View.VISIBLE);
			mtv_area.setText(goodssData.getArea() + "㎡");
		}

		if (TextUtils.isEmpty(goodssData.getHeight())) {
			mll_height.setVisibility(View.GONE);
		} else {
			mll_height.setVisibility(View.VISIBLE);
			mtv_height.setText(goodssData.getHeight() + "m");
		}

		if (TextUtils.isEmpty(goodssData.getLongWidht())) {
			mll_longWidht.setVisibility(View.GONE);
		} else {
			mll_longWidht.setVisibility(View.VISIBLE);
			mtv_longWidht.setText(goodssData.getLongWidht() + "m");
		}
		if (TextUtils.isEmpty(goodssData.getFacilitys())) {
			mll_facilities.setVisibility(View.GONE);
		} else {
			mll_facilities.setVisibility(View.VISIBLE);
			mtv_facilitys.setText("" + goodssData.getFacilitys());
		}

		if (TextUtils.isEmpty(goodssData.getPeopleNum())) {
			mll_peopleNum.setVisibility(View.GONE);
		} else {
			mll_peopleNum.setVisibility(View.VISIBLE);
			mtv_peopleNum.setText(goodssData.getPeopleNum() + "人");
		}

		// One NetworkImageView per gallery entry, loaded with failure and default placeholders; a
		// new pager adapter replaces the old one on every call.
		List<View> viewList = new ArrayList<View>();

		for (int i = 0; i < galleryslist.size(); i++) {
			NetworkImageView imageView = new NetworkImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);

			mHttpClient.setImageRes(galleryslist.get(i).getImageUrl(), imageView, R.mipmap.ic_thc_failed,
					R.mipmap.ic_thc_default);
			viewList.add(imageView);
		}

		page = galleryslist.size();
		viewpager.setAdapter(new MyPagerAdapter(viewList));

		// Counter starts at "1 / n", or is blank when there are no images.
		if (page > 0) {
			mtext_img_num.setText("1 / " + page);
		} else {
			mtext_img_num.setText("");
		}

		// Feature grid: the adapter is created on the first call and only notified after that; an
		// exception here is printed and the remaining sections still get filled.
		try {
			if (goodssData.getFeatures().length > 0) {
				mrl_place_all.setVisibility(View.VISIBLE);
				if (myadapterplace == null) {
					myadapterplace = new MyAdapter(this, goodssData.getFeatures());
					mgv_place.setAdapter(myadapterplace);
				} else {
					myadapterplace.notifyDataSetChanged();
				}
			} else {
				mrl_place_all.setVisibility(View.GONE);
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

		// Activity-type grid, handled the same way as the feature grid.
		try {
			if (goodssData.getActType().length > 0) {
				mrl_use_all.setVisibility(View.VISIBLE);
				if (myadapteruse == null) {
					myadapteruse = new MyAdapter(this, goodssData.getActType());
					mgv_use.setAdapter(myadapteruse);
				} else {
					myadapteruse.notifyDataSetChanged();
				}
			} else {
				mrl_use_all.setVisibility(View.GONE);
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

		try {
			// The layout grid adapter shares layoutList with the handler, so notifyDataSetChanged
			// picks up the refilled rows.
			if (layoutList.size() > 0) {
				mrl_layout_number.setVisibility(View.VISIBLE);
				if (myadapterlayoutr == null) {
					myadapterlayoutr = new MyLayoutAdapter(this, layoutList);
					mgv_layout.setAdapter(myadapterlayoutr);
				} else {
					myadapterlayoutr.notifyDataSetChanged();
				}
			} else {
				mrl_layout_number.setVisibility(View.GONE);
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

		mtv_belong.setText("" + goodssData.getName());

		// An empty sumPrice selects enquiry mode: booking details and the book button hide, the
		// enquiry button and add row show. A non-empty one selects booking mode and fills dates,
		// deposit, unavailable dates and remarks.
		if (TextUtils.isEmpty(goodssData.getSumPrice())) {
			mll_isbook.setVisibility(View.GONE);
			mbt_enquiry.setVisibility(View.VISIBLE);
			mll_add_enquiry.setVisibility(View.VISIBLE);
			mbt_book.setVisibility(View.GONE);

		} else {
			mll_isbook.setVisibility(View.VISIBLE);
			mbt_enquiry.setVisibility(View.GONE);
			mll_add_enquiry.setVisibility(View.GONE);
			mbt_book.setVisibility(View.VISIBLE);
			try {
				// Validity comes from goods entry 0: the fixed end-date literal shows the
				// long-term text, any other end date shows the range, e.g. begin A and end B give
				// "• A-B".
				if ("2027.01.01".equals(goodsContextData.get(0).getUseEndTime())) {
					mtv_indate.setText("• 长期有效");
				} else {
					mtv_indate.setText("• " + goodsContextData.get(0).getUseBeginTime() + "-"
							+ goodsContextData.get(0).getUseEndTime());
				}
			} catch (Exception e) {

				e.printStackTrace();
			}

			// Deposit shown as a percentage, e.g. "30" gives "• 30%".
			mtv_recently_time.setText("• " + goodssData.getDeposit() + "%");

			// 营业时间
			try {
				// Concatenating with "" turns a null into the text "null", so both that text and
				// an empty string show the none marker; the row is visible in both branches.
				String strbus = "" + goodsContextData.get(0).getNoBookTime();
				if (TextUtils.isEmpty(strbus)|| "null".equals(strbus)) {
					mll_notbusiness.setVisibility(View.VISIBLE);
					mtv_business_time.setText("• 无");
				}else {
					mll_notbusiness.setVisibility(View.VISIBLE);
					mtv_business_time.setText("• "+strbus);
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}
			

			try {
				// Remarks fill four lines in order; with fewer than four, the first missing index
				// throws, leaving earlier lines set and later ones unchanged.
				String[] str = goodssData.getRemark();
				mtv_describea.setText("" + str[0]);
				mtv_describeb.setText("" + str[1]);
				mtv_describec.setText("" + str[2]);
				mtv_described.setText("" + str[3]);
			} catch (Exception e) {

				e.printStackTrace();
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_title_left:
			finish();
			break;
		case R.id.rl_belong_all:
			// The merchant page receives a map whose "id" is the storeId from the server reply,
			// not the one from the Intent.
			if (goodssData == null) break;
			HashMap map = new HashMap();
			map.put("id", "" + goodssData.getStoreId());
			Intent intent = new Intent(this, MerchantDetailActivity.class);
			intent.putExtra("data", map);
			startActivity(intent);
			break;
		case R.id.ll_call:
			Utils.doCall(this, phone);
			break;
		case R.id.bt_book:
			if (goodssData == null) break;
			// Booking needs a logged-in user; otherwise the login screen opens and the user has to
			// tap book again after returning.
			UserInfo userinfo = new UserInfo(this);
			boolean isLogin = userinfo.isLogin();
			if (isLogin) {
				Intent intent2 = new Intent(this, OrderEditActivity.class);
				// GoodssData goes into the Intent as an extra, so it must be Serializable or
				// Parcelable.
				intent2.putExtra("data", goodssData);
				intent2.putExtra("fromType", "1");
				MobclickAgent.onEvent(
            			GoodsActivity.this, "now_reservations");
				startActivity(intent2);
			} else {
				Intent intentg = new Intent(this, LoginActivity.class);
				startActivity(intentg);
			}
			break;
		case R.id.bt_enquiry:
			Intent intent3 = new Intent(this, BatchInquiryActivity.class);
			startActivity(intent3);
			break;
		case R.id.imb_add_enquiry:
			// Toggles this store in the local enquiry table: if already stored it is deleted and
			// the add icon shows; otherwise it is saved and the minus icon shows. The count label
			// is refreshed afterwards.
			if (UtilFinalDbHelper.getIsEnquiryData(mfinalDb, enquiryData.getStoreId())) {
				mimb_add_enquiry.setBackgroundDrawable(getResources().getDrawable(R.mipmap.merchant_add_enquiry));
				UtilFinalDbHelper.deleteEnquiryOnly(mfinalDb, enquiryData.getStoreId());
			} else {
				UtilFinalDbHelper.saveEnquiryData(mfinalDb, enquiryData, enquiryData.getStoreId());
				mimb_add_enquiry.setBackgroundDrawable(getResources().getDrawable(R.mipmap.menrchant_minus_enquiry));
			}
			getEnquiryNumber();
			break;
		}
	}

	private void getGoodsData() {
		// Request parameters: product id, image size hints, API version and the current member id.
		HashMap map = null;
		try {
			map = new HashMap();

			map.put("Id", goodsId);
			map.put("imgHeight", "300");
			map.put("imgWidth", "500");
			map.put("productImgHeight", "800");
			map.put("productImgWidth", "800");
			map.put("version", "2.0");
			map.put("memberId", "" + new UserInfo(this).getUserId());
		} catch (Exception e) {

			e.printStackTrace();
		}
		TLog.out("获取对应商品 参数:" + map.toString());
		// The reply is delivered to getGoodsHandler; the loading dialog is shown right after the
		// request starts and closed by that handler.
		HttpClient cleint = new HttpClient(this, getGoodsHandler,
				"https://app.venuehub.example/uapi?method=venuehub.member.venuedetail", map);
		cleint.getRequestToArray();

		dialog = Utils.createLoadingDialog(this, "加载中...");
		dialog.show();
	}

	private Handler getGoodsHandler = new MyHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Dismissed on every message, whatever its code, so failures also close the dialog.
			dialog.dismiss();
			if (msg != null && !"".equals(msg.obj)) {
				ResponseParser parser = null;
				try {// 这句解析可能出异常
					// If obj is not a ResponseParser the cast fails and parser stays null; case 0
					// then throws inside its own try, and setInitView still runs with an empty
					// GoodssData.
					parser = (ResponseParser) msg.obj;
				} catch (Exception e) {

					e.printStackTrace();
				}
				// Only code 0 is parsed; any other code leaves the screen unchanged.
				switch (msg.what) {
				case 0:
					// goodssData is replaced before parsing, so a parse that stops early leaves
					// the remaining fields at their defaults.
					galleryslist.clear();
					goodssData = new GoodssData();
					try {

						JSONObject jos = parser.getDataJsonObject("venueDetail");

						goodssData.setStoreId(jos.optString("storeId"));

						goodssData.setId(jos.optString("id"));
						goodssData.setName(jos.optString("name"));
						goodssData.setProductName(jos.optString("productName"));
						goodssData.setAddress(jos.optString("address"));
						goodssData.setLongitude(jos.optString("longitude"));
						goodssData.setLatitude(jos.optString("latitude"));
						goodssData.setArea(jos.optString("area"));
						goodssData.setHeight(jos.optString("height"));
						goodssData.setLongWidht(jos.optString("longWidht"));
						goodssData.setSizeShow(jos.optString("sizeShow"));

						goodssData.setSquare(jos.optString("square"));
						goodssData.setFacilitys(jos.optString("facilitys"));

						goodssData.setCategroyName(jos.optString("categroyName"));
						goodssData.setOriginalImgUrl(jos.optString("originalImgUrl"));
						goodssData.setDistrict(jos.optString("district"));
						goodssData.setScore(jos.optString("score"));
						goodssData.setDeposit(jos.optString("deposit"));

						goodssData.setStoreId(jos.optString("storeId"));

						goodssData.setSumPrice(jos.optString("sumPrice"));
						goodssData.setDepositPrice(jos.optString("depositPrice"));
						goodssData.setPeopleNum(jos.optString("peopleNum"));

						layoutList.clear();

						// Each array read below must be present: a missing one makes optJSONArray
						// return null, the length call throws, and the outer catch skips all
						// parsing after it.
						JSONArray arrays = jos.optJSONArray("layouts");

						if (arrays.length() > 0) {
							for (int j = 0; j < arrays.length(); j++) {
								HashMap hm = new HashMap();
								JSONObject json = arrays.getJSONObject(j);
								// Example: layout "U" with peopleNum "30" gives "U30人"; layoutCode
								// is the drawable name that MyLayoutAdapter looks up.
								hm.put("layoutName", json.optString("layout") + json.optString("peopleNum") + "人");
								hm.put("layoutUrl", json.optString("layoutCode"));
								layoutList.add(hm);
							}
						}

						JSONArray gallerysArray = jos.optJSONArray("gallerys");

						if (gallerysArray.length() > 0) {
							for (int i = 0; i < gallerysArray.length(); i++) {
								GallerysData data = new GallerysData();
								JSONObject json = gallerysArray.getJSONObject(i);
								data.setName(json.optString("title"));
								data.setImageUrl(json.optString("imgUrl"));
								galleryslist.add(data);
							}
						}

						JSONArray remark = jos.optJSONArray("remark");
						// JSON arrays are copied into plain String arrays because GoodssData
						// stores them that way; optString gives "" for a null element.
						String[] remarks = new String[remark.length()];
						for (int i = 0; i < remark.length(); i++) {
							remarks[i] = remark.optString(i);
						}
						goodssData.setRemark(remarks);

						JSONArray features = jos.optJSONArray("features");
						String[] featuress = new String[features.length()];
						for (int i = 0; i < features.length(); i++) {
							featuress[i] = features.optString(i);
						}
						goodssData.setFeatures(featuress);

						JSONArray actType = jos.optJSONArray("actType");
						String[] actTypes = new String[actType.length()];
						for (int i = 0; i < actType.length(); i++) {
							actTypes[i] = actType.optString(i);
						}
						goodssData.setActType(actTypes);

						JSONArray goods = jos.optJSONArray("goods");

						if (goods.length() > 0) {// 商品列表
							for (int i = 0; i < goods.length(); i++) {
								GoodsContextData gcdata = new GoodsContextData();
								JSONObject json = goods.getJSONObject(i);

								gcdata.setUseBeginTime(json.optString("useBeginTime"));
								gcdata.setUseEndTime(json.optString("useEndTime"));
								gcdata.setDescription(json.optString("description"));
								gcdata.setMemeberPriceShow(json.optString("memeberPriceShow"));

								// getJSONObject throws when dayPart is missing, which ends the
								// goods loop and skips the title setup below.
								JSONObject joday = json.getJSONObject("dayPart");

								gcdata.setDisplayName(joday.optString("displayName"));

								try {// 不可用营业时间
									// Unavailable times are joined with "、" and no trailing
									// separator, e.g. ["A","B","C"] gives "A、B、C" and an empty
									// array gives "". If the array is missing, the inner catch
									// leaves noBookTime unset and the entry is still added.
									JSONArray arrayBookTime = json.optJSONArray("noBookTime");
									String str = "";
									if (arrayBookTime.length() > 0) {
										for (int j = 0; j < arrayBookTime.length(); j++) {
											if (j != arrayBookTime.length() - 1) {
												str += arrayBookTime.optString(j) + "、";
											} else {
												str += arrayBookTime.optString(j) + "";
											}
										}
									}
									gcdata.setNoBookTime(str);

								} catch (Exception e) {
									e.printStackTrace();
								}

								goodsContextData.add(gcdata);
							}
						}

						// White title text matches the transparent title-bar state that onScroll
						// uses below the threshold.
						mtv_title_name.setText("" + goodssData.getProductName());
						mtv_title_name.setTextColor(getResources().getColor(R.color.white));

					} catch (Exception e) {

						e.printStackTrace();
					}
					// Runs even after a parse failure, so the screen shows whatever fields were
					// set.
					setInitView();
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * Grid adapter over a string array, used for both features and activity types; each cell
	 * inflates item_goods_context anew and ignores convertView.
	 */
	class MyAdapter extends BaseAdapter {

		private LayoutInflater layoutInflater;
		private String[] list;

		public MyAdapter(Context context, String[] list) {
			this.list = list;
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// The array is the one passed at construction; notifyDataSetChanged re-reads only that
			// array.
			return list.length;
		}

		@Override
		public Object getItem(int position) {
			return list[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			if (layoutInflater != null) {
				view = layoutInflater.inflate(R.layout.item_goods_context, null);
				TextView nameTV = (TextView) view.findViewById(R.id.tv_name);
				String str = list[position];
				nameTV.setText(str);
			}
			return view;
		}

	}

	/**
	 * Grid adapter over the shared layoutList; each cell shows the layout name and an image
	 * resolved from a resource name.
	 */
	class MyLayoutAdapter extends BaseAdapter {

		private LayoutInflater layoutInflater;
		private ArrayList<HashMap> list;

		public MyLayoutAdapter(Context context, ArrayList<HashMap> list) {
			this.list = list;
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			if (layoutInflater != null) {
				view = layoutInflater.inflate(R.layout.item_goods_layout, null);
				TextView nameTV = (TextView) view.findViewById(R.id.tv_name);
				ImageView imv_layout = (ImageView) view.findViewById(R.id.imv_layout);
				HashMap map = list.get(position);
				String str = "" + map.get("layoutName");
				String strUrl = "" + map.get("layoutUrl");
				nameTV.setText(str);
				try {
					// getIdentifier returns 0 for an unknown name, and getDrawable(0) throws
					// Resources.NotFoundException, which is caught, so that cell shows no image.
					int id = getResources().getIdentifier(strUrl, "mipmap", "com.landetra.taohuichang");
					Drawable drawable = getResources().getDrawable(id);
					imv_layout.setBackgroundDrawable(drawable);
				} catch (Exception e) {

					e.printStackTrace();
				}
			}
			return view;
		}

	}

	/**
	 * Pages over prebuilt image views; instantiateItem adds the view to the pager and returns the
	 * view itself as the page key, so isViewFromObject compares by identity.
	 */
	private final class MyPagerAdapter extends PagerAdapter {
		private List<View> views = null;

		public MyPagerAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(views.get(arg1));
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(views.get(arg1), 0);
			if (views.get(arg1) != null) {
				views.get(arg1).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							MobclickAgent.onEvent(mContext, "goods_image");
							Intent intent2 = new Intent(GoodsActivity.this, GoodsPhotoActivity.class);
							// The list goes in as a Serializable extra, so every GallerysData
							// element must serialize.
							intent2.putExtra("galleryslist", galleryslist);
							startActivity(intent2);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
			return views.get(arg1);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// Measured here because view sizes are zero before layout. Example: pager bottom 600
			// and title height 120 give shadeTop 610 and a switch point of 490.
			shadeTop = viewpager.getBottom() + 10;
			height = mrl_title.getHeight();
		}
	}

	@Override
	public void onScroll(int scrollY) {
		if (goodssData == null) return;// 场地详情还没到
		// At or past shadeTop minus height, e.g. 500 against 490, the bar becomes opaque light
		// grey with dark text and the dark back icon; below it, the bar is transparent with white
		// text and the white back icon.
		if (scrollY >= (shadeTop - height)) {
			double gradient = 0;
			mtv_title_name.setText("" + goodssData.getProductName());
			mtv_title_name.setTextColor(getResources().getColor(R.color.text_color));
			gradient = scrollY - (shadeTop - height);
			isTop = true;
			// Alpha 0xFF gives the opaque state; the other branch uses alpha 0x00 with the same
			// RGB values.
			mrl_title.setBackgroundColor(Color.argb(0xFF, 0xFA, 0xFA, 0xFA));
			mtv_title_left.setBackgroundDrawable(getResources().getDrawable(R.mipmap.icon_back));

		} else {
			isTop = false;
			mtv_title_name.setText(goodssData.getProductName());
			mtv_title_name.setTextColor(getResources().getColor(R.color.white));
			mrl_title.setBackgroundColor(Color.argb(0x00, 0xFA, 0xFA, 0xFA));

			mtv_title_left.setBackgroundDrawable(getResources().getDrawable(R.mipmap.icon_back_w));
		}
	}

	private void getEnquiryNumber() {
		// When the screen is in the "NO" mode, nothing is counted and both enquiry controls hide;
		// otherwise the button label shows the stored count, e.g. 3 stores give "去询价(3)".
		if ("NO".equals(isShowBt)) {
			mll_bottom.setVisibility(View.GONE);
			mimb_add_enquiry.setVisibility(View.GONE);
		}else {
			int enquiryNumber = UtilFinalDbHelper.getEnquiryNumber(mfinalDb);
			mbt_enquiry.setText("去询价(" + enquiryNumber + ")");
			mll_bottom.setVisibility(View.VISIBLE);
			mimb_add_enquiry.setVisibility(View.VISIBLE);
		}
	}

}
