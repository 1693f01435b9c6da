/*
 * Builds the home screen from two parts: three image buttons that dial a phone line or open the
 * venue-search and demand screens, and an advert carousel filled from a server request.
 * onCreateView inflates the layout, binds the views, wires the buttons and starts the advert
 * request, whose reply goes to getBannrHandler. That handler either shows a forced-update dialog
 * or rebuilds banlist. The gallery adapter, the dot indicator and the item-click handler all read
 * banlist. A tap on an advert maps the gallery position back into banlist and opens its link in a
 * web screen.
 */
package com.landetra.taohuichang.main.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.landetra.taohuichang.R;
import com.landetra.taohuichang.common.THCHttp.HttpClient;
import com.landetra.taohuichang.common.THCHttp.ResponseParser;
import com.landetra.taohuichang.common.fragment.BaseFragment;
import com.landetra.taohuichang.common.tasks.MyHandler;
import com.landetra.taohuichang.common.ui.GalleryImageAdapter;
import com.landetra.taohuichang.common.ui.GalleryView;
import com.landetra.taohuichang.common.ui.InfoDialog;
import com.landetra.taohuichang.common.ui.MainPageGallarySelect;
import com.landetra.taohuichang.common.utils.TLog;
import com.landetra.taohuichang.common.utils.Utils;
import com.landetra.taohuichang.main.activity.DemandActivity;
import com.landetra.taohuichang.meetingplace.BannrData;
import com.landetra.taohuichang.meetingplace.FindMeetingPlaceActivity;
import com.landetra.taohuichang.merchant.BannrWebActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class MainFragment extends BaseFragment{

	private ImageView findAreaIV;
	private ImageView demandIV;
	private ImageView callIV;
	private GalleryImageAdapter mGalleryImageAdapter; //广告数据

	String id;
	String description;
	private GalleryView mGalleryView;//广告
	private RadioGroup mRadioGroupGallery;
	private RelativeLayout rl_bannr; //没有数据,不显示轮播图
	private InfoDialog dialog;
	private ArrayList<BannrData> banlist = new ArrayList<BannrData>();
	//轮播
	private int pagesize = 3;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_main,null);
		initView();
		// initView must bind the views before the listeners are set and before the reply handler
		// touches rl_bannr or the gallery.
		setOnListener();
		getBannrData();
		return mView;
	}

	private void initView() {
		findAreaIV = (ImageView) mView.findViewById(R.id.iv_find);
		demandIV = (ImageView) mView.findViewById(R.id.iv_demand);
		callIV = (ImageView) mView.findViewById(R.id.iv_call);
		rl_bannr = (RelativeLayout) mView.findViewById(R.id.rl_bannr);
		mGalleryView = (GalleryView) mView
				.findViewById(R.id.newImageGallery);
		mRadioGroupGallery = (RadioGroup) mView
				.findViewById(R.id.mainRadioGallery);
		mGalleryView.setOnItemClickListener(new GallaryClick());
	}

	private void setOnListener() {
		findAreaIV.setOnClickListener(this);
		demandIV.setOnClickListener(this);
		callIV.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each branch logs an analytics event before it acts.
		case R.id.iv_call:
			MobclickAgent.onEvent(mContext, "home_call");
			Utils.doCall(mContext, "400-555-0100");
			break;
		case R.id.iv_find:// 选会场
			MobclickAgent.onEvent(mContext, "homeFindSite");
			Intent findIntent = new Intent(mContext, FindMeetingPlaceActivity.class);
			startActivity(findIntent);
			break;
		case R.id.iv_demand: //订会场
			MobclickAgent.onEvent(mContext, "home_demand");
			Intent demandIntent = new Intent(mContext, DemandActivity.class);
			startActivity(demandIntent);
			break;
		}
	}

	@Override
	public void doBack() {
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 获取轮播广告
	 */
	private Handler getBannrHandler = new MyHandler(mContext) {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A payload equal to the empty string means there is nothing to parse, so the reply is
			// ignored.
			if (msg == null || "".equals(msg.obj))
				return;
			ResponseParser parser = null;
			try {
				parser = (ResponseParser) msg.obj;
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			switch (msg.what) {
			// A -100 reply carries an info object whose id and description feed a dialog that
			// cannot be dismissed by touching outside it. A missing key inside info throws
			// JSONException, which is logged, and no dialog is shown.
			case -100: // 强制更新
				try {
					MainFragment.this.id = parser.getDataJsonObject("info").getString("id");
					MainFragment.this.description = parser.getDataJsonObject("info").getString("description");
					MainFragment.this.dialog = new InfoDialog(MainFragment.this.mContext,
							MainFragment.this.description, "强制更新", MainFragment.this.id, false);
					MainFragment.this.dialog.setCanceledOnTouchOutside(false);
					MainFragment.this.dialog.show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 0:
				// The list is cleared first, so a repeated reply replaces the adverts instead of
				// adding to them.
				banlist.clear();
				JSONArray imgs = null;
				imgs = parser.getDataJsonArray("imgs");
				try {
					for (int i = 0; i < imgs.length(); i++) {
						BannrData ban = new BannrData();
						JSONObject imdata = imgs.getJSONObject(i);
						// optString returns an empty string for a missing key, so an advert
						// without a link is still added and is then ignored when tapped.
						ban.setImgLink(imdata.optString("imgLink"));
						ban.setOriginalImgUrl(imdata.optString("originalImgUrl"));
						banlist.add(ban);
					}
					if (banlist.size() == 0) {
						rl_bannr.setVisibility(View.GONE);
						// This break leaves the switch, so with no adverts the carousel stays
						// hidden and no adapter or dots are set up.
						break;
					}
					pagesize = banlist.size();
					try {
						mGalleryView
								.setOnItemSelectedListener(new MainPageGallarySelect(
										pagesize, mRadioGroupGallery));
					} catch (Exception e) {
						e.printStackTrace();
					}
					rl_bannr.setVisibility(View.VISIBLE);
					mGalleryImageAdapter = new GalleryImageAdapter(getActivity(),banlist);
					mGalleryView.setAdapter(mGalleryImageAdapter);
					setRadioButton(banlist);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	private void getBannrData() {
		HashMap<String, String> map = null;
		try {
			map = new HashMap<String, String>();
			// Asks the server for the home-page advert slot, with images sized 800 wide by 500
			// high.
			map.put("location", "MEMBER_APP_HOME_1");
			map.put("imgHeight","500");
			map.put("imgWidth", "800");
		} catch (Exception e) {
			e.printStackTrace();
		}
		TLog.out("获取对应广告 参数:"+map.toString());
		// getBannrHandler is passed in as the target for the reply.
		new HttpClient(getActivity(), getBannrHandler, "http://app.venue.example/uapi?method=venue.adv", map).getRequestToArray();
	}

	/** 初始化圆点指示器 **/
	private void setRadioButton(ArrayList<BannrData> arrayListIndexFlash) {
		// Adds one 15dp-wide dot per advert to the radio group and tags each dot with its index,
		// so three adverts give dots tagged 0, 1 and 2.
		try {
			ViewGroup.LayoutParams lp_fullWidth = new ViewGroup.LayoutParams(
					Utils.convertDipOrPx(getActivity(), 15),
					ViewGroup.LayoutParams.WRAP_CONTENT);
			if (null != arrayListIndexFlash) {
				for (int i = 0; i < arrayListIndexFlash.size(); i++) {
					RadioButton mRadioButton = new RadioButton(getActivity());
					// 非选中 背景点
					mRadioButton
							.setButtonDrawable(R.drawable.feature_radio_selector);
					mRadioButton.setBackgroundColor(Color.TRANSPARENT);
					mRadioButton.setWidth(Utils.convertDipOrPx(getActivity(),
							15));
					mRadioButton.setTag(Integer.valueOf(i));
					mRadioGroupGallery.addView(mRadioButton, lp_fullWidth);
				}
			}
		} catch (Exception e) {
		}
	}

	private  class GallaryClick implements AdapterView.OnItemClickListener{  //广告的点击事件
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {//主界面点击事件+统计
			try {
				int myPostion = 0;
				// Positions at or past the list size are wrapped with modulo; with three adverts,
				// position 7 maps to 7 % 3 = 1.
				if (position >= banlist.size()) {
					myPostion = position % (banlist.size());
				} else {
					myPostion = position;
				}
				MobclickAgent.onEvent(getActivity(), "home_ad");
				if(banlist!=null&&banlist.size()>myPostion){//说明有数据
					String link = banlist
							.get(myPostion).getImgLink();
					banlist
							.get(myPostion)
							.getOriginalImgUrl();
					// An advert with an empty link is still counted in analytics but opens
					// nothing.
					if (!TextUtils.isEmpty(link)) {
						Intent intent2 = new Intent(getActivity(),BannrWebActivity.class);
						intent2.putExtra("imgurl", link);
						startActivity(intent2);
					}
				}
			} catch (Exception e) {
			}
		}
		
	}
	
	private int index = 0;
	/**
	 * Each run increments index and posts a what-2 message to handler.
	 */
	private TimerTask task = new TimerTask() {
		@Override
		public void run() {
			Message message = new Message();
			message.what = 2;
			index = index + 1;
			handler.sendMessage(message);
		}
	};
	
	/**
	 * The switch has only a default branch, so every message it gets, including the task's what-2
	 * posts, leads to no action.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			default:
				break;
			}
		}

	};
	

}
