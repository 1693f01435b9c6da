/*
 * Shows the details of one package whose id is kept in MyApplication. onCreate shows a progress
 * view and starts DetailThread, which fetches the package over HTTP, unwraps the nested JSON and
 * stores it in combo before posting a result code to handler. handler runs on the main thread,
 * hides the progress view and either calls showCombo or shows a message. showCombo formats each
 * field with the lookup helpers at the bottom of the file.
 */
package com.landetra.taohuichang;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landetra.taohuichang.httpUtils.HttpUtils;
import com.landetra.taohuichang.jacksonUtils.JacksonTools;
import com.landetra.taohuichang.utils.MapUtils;
import com.landetra.taohuichang.utils.StringUtils;
import com.landetra.taohuichang.view.ProgressView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 套餐详情：显示MyApplication中保存的套餐Id对应的套餐
 */
public class TaocanDetailActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout backRL;
	private ImageView imgIV;
	private TextView nameTV, summaryTV, sumPriceTV, averagePriceTV, themeTV, durationTV, detailTypeTV, noDataTV;
	private ProgressView progressView;
	private DisplayImageOptions options;
	private MapUtils mapUtils;
	private MyApplication myApp;
	private Map<String, Object> combo;// 套餐数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taocan_detail);

		init();
		backRL.setOnClickListener(this);

		progressView.show();
		// The request runs off the main thread; results come back only through handler.
		new DetailThread().start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.taocan_detail_back_relativeLayoutId:
			finish();
			break;

		default:
			break;
		}
	}

	private void init() {
		backRL = (RelativeLayout) findViewById(R.id.taocan_detail_back_relativeLayoutId);
		imgIV = (ImageView) findViewById(R.id.taocan_detail_imageViewId);
		nameTV = (TextView) findViewById(R.id.taocan_detail_name_textViewId);
		summaryTV = (TextView) findViewById(R.id.taocan_detail_summary_textViewId);
		sumPriceTV = (TextView) findViewById(R.id.taocan_detail_sumPrice_textViewId);
		averagePriceTV = (TextView) findViewById(R.id.taocan_detail_averagePrice_textViewId);
		themeTV = (TextView) findViewById(R.id.taocan_detail_theme_textViewId);
		durationTV = (TextView) findViewById(R.id.taocan_detail_duration_textViewId);
		detailTypeTV = (TextView) findViewById(R.id.taocan_detail_detailType_textViewId);
		noDataTV = (TextView) findViewById(R.id.taocan_detail_noDataId);
		progressView = (ProgressView) findViewById(R.id.taocan_detail_progressId);

		// The same placeholder image is used while loading, for an empty URL and on failure, and
		// images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_s)
				.showImageForEmptyUri(R.drawable.default_s).showImageOnFail(R.drawable.default_s)
				.cacheInMemory(true).cacheOnDisc(true).build();
		mapUtils = new MapUtils(this);
		myApp = (MyApplication) getApplication();
	}

	// 获取套餐详情
	private class DetailThread extends Thread {
		public void run() {
			try {
				// The URL is the base address resource plus the gateway path and the package id;
				// for example, id 12 gives <base>/gateway/combodetail?id=12.
				String url = getResources().getString(R.string.address_ip_test) + "/gateway/combodetail?id="
						+ myApp.getTaocanId();
				String json = HttpUtils.getJsonContent(url);
				if (!json.equals("")) {
					// The reply is wrapped more than once: the outer object has an executed flag
					// and a content string, which is itself JSON holding success, executed and a
					// combo string that is parsed a third time.
					Map<String, Object> map = JacksonTools.jsonToMap(json, true);
					Boolean executed = (Boolean) map.get("executed");
					// A missing flag makes the Boolean unboxing throw, and the catch below reports
					// that as no data.
					if (executed) {
						Map<String, Object> map1 = JacksonTools.jsonToMap((String) map.get("content"), true);
						Boolean success = (Boolean) map1.get("success");
						Boolean executed1 = (Boolean) map1.get("executed");
						String comboJson = (String) map1.get("combo");
						if (success && executed1 && comboJson != null) {
							// combo is written on this thread and read by showCombo only after the
							// message below is handled on the main thread.
							combo = JacksonTools.jsonToMap(comboJson, true);
							handler.sendEmptyMessage(0);// 成功
							return;
						}
					}
					// Reached when either inner flag is false or combo is absent.
					handler.sendEmptyMessage(1);// 没数据
				} else {
					handler.sendEmptyMessage(2);// 超时
				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(1);
			}
		}
	}

	// handler处理
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The progress view is hidden for every outcome before branching on the code.
			progressView.hide();
			switch (msg.what) {
			case 0:
				showCombo();
				break;
			case 1:
				noDataTV.setText("没有查询到该套餐！");
				noDataTV.setVisibility(View.VISIBLE);
				break;
			case 2:
				noDataTV.setText("链接超时！");
				noDataTV.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 显示套餐
	 */
	private void showCombo() {
		// The image URL is the image base resource followed by phoneImgUrl.
		ImageLoader.getInstance().displayImage(getResources().getString(R.string.img_url) + combo.get("phoneImgUrl"),
				imgIV, options);
		// The name reads as [district]name.
		nameTV.setText("[" + StringUtils.valueOf(combo.get("district")) + "]" + StringUtils.valueOf(combo.get("name")));
		summaryTV.setText(StringUtils.valueOf(combo.get("summary")));
		sumPriceTV.setText("套餐价：￥" + StringUtils.getString(StringUtils.valueOf(combo.get("memberSumPrice"))));
		averagePriceTV.setText("人均￥" + StringUtils.valueOf(combo.get("memberPriceShow")));
		themeTV.setText("活动类型：" + getThemeName(StringUtils.valueOf(combo.get("theme"))));
		durationTV.setText("活动天数：" + getDurationName(StringUtils.valueOf(combo.get("duration"))));
		detailTypeTV.setText("套餐包含：" + getDetailTypeName(StringUtils.valueOf(combo.get("detailType"))));
		// Replaces the line above only when detailType is missing and details exist.
		if (combo.get("detailType") == null && combo.get("details") != null) {
			// 没有detailType时，显示套餐包含的全部项目
			detailTypeTV.setText("套餐包含：" + getDetailsName((String) combo.get("details")));
		}
	}

	/**
	 * 套餐包含的项目列表（[{value, displayName}]）转成名称
	 */
	private String getDetailsName(String details) {
		// Joins the names with the Chinese enumeration comma: [{displayName:A},{value:v}] gives
		// "A、" followed by the name getDetailTypeName finds for v, or v itself when none matches.
		// Null entries are skipped, and a null parse result gives an empty string.
		StringBuilder sb = new StringBuilder();
		List<Map<String, Object>> list = JacksonTools.jsonToListMap(details);
		if (list != null) {
			for (Map<String, Object> detail : list) {
				if (detail == null) {
					continue;
				}
				String name = detail.get("displayName") != null ? StringUtils.valueOf(detail.get("displayName"))
						: getDetailTypeName(StringUtils.valueOf(detail.get("value")));
				sb.append(sb.length() > 0 ? "、" : "").append(name);
			}
		}
		return sb.toString();
	}

	/**
	 * 活动类型的值转成名称
	 */
	private String getThemeName(String theme) {
		// Reverse lookup: compares the raw value with the value of each theme name and returns the
		// first match, or the raw value when none matches.
		for (String name : mapUtils.getTaocanHuodongTypeString()) {
			if (theme.equals(mapUtils.getTaocanHuodongTypeValue(name))) {
				return name;
			}
		}
		return theme;
	}

	/**
	 * 天数转成名称（0.5为半天）
	 */
	private String getDurationName(String duration) {
		// An empty value stays empty so nothing follows the label; "0.5" becomes 半天; anything else
		// goes through StringUtils.getString and gets 天 appended.
		if (duration.length() == 0) {
			return "";
		}
		if ("0.5".equals(duration)) {
			return "半天";
		}
		return StringUtils.getString(duration) + "天";
	}

	/**
	 * 套餐包含的值转成名称
	 */
	private String getDetailTypeName(String detailType) {
		// Only these six names are tried, in this order; an unmatched value is shown as it is.
		String[] names = { "会场", "住宿", "用餐", "车辆", "旅游", "娱乐" };
		for (String name : names) {
			if (detailType.equals(mapUtils.getTaocanBaohanString(name))) {
				return name;
			}
		}
		return detailType;
	}
}
