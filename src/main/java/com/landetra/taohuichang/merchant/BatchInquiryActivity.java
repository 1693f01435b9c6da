/*
 * Shows the stores saved locally for a batch inquiry, lets the user tick and delete them, and
 * starts an inquiry. The list is read from the local database through UtilFinalDbHelper and bound
 * to an inline adapter. An edit mode toggled from the title bar reveals per-row check boxes and a
 * delete bar, and ticked store ids are kept in deleteList alongside each item's isSelect flag. A
 * logged-in user's inquiry request is answered in mHandler, which opens the add-inquiry or
 * demand-detail screen with the stores as JSON.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.landetra.taohuichang.R;
import com.landetra.taohuichang.common.THCHttp.HttpClient;
import com.landetra.taohuichang.common.application.ThcApplication;
import com.landetra.taohuichang.common.application.UserInfo;
import com.landetra.taohuichang.common.base.BaseActivity;
import com.landetra.taohuichang.common.style.TitleStyle;
import com.landetra.taohuichang.common.tasks.MyHandler;
import com.landetra.taohuichang.login.LoginActivity;
import com.landetra.taohuichang.main.activity.DetailDemandActivity;
import com.landetra.taohuichang.meetingplace.dbhelper.UtilFinalDbHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BatchInquiryActivity extends BaseActivity {

	private ListView inquiryLV;
	private Button inquiryBtn;

	private LinearLayout deleteLL;// 删除框
	private LinearLayout allSelectLL;// 全选框
	private Button deleteBtn;// 删除按钮
	private ImageView allSelectIV;// 全选按钮

	/**
	 * When true, rows show their check layout and the delete bar replaces the inquiry button; it
	 * is flipped only by the title's right text.
	 */
	private Boolean isEdit = false;
	/**
	 * Tracks the all-select toggle; single-row taps and deletions do not change it.
	 */
	private Boolean isAll = false;// true 全选状态

	private RelativeLayout noDataRL;
	private TextView noDataTV;

	private List<EnquiryData> inquiryList;// 数据源
	private HttpClient httpClient;// 数据加载
	/**
	 * Store ids ticked for deletion, kept in step with each item's isSelect flag by the row click
	 * handler and the all-select case.
	 */
	private List deleteList;// 删除数据列表

	private UserInfo userInfo;
	/**
	 * Holds the most recently created instance; assigned in onCreate and never cleared here.
	 */
	public static Activity activity;

	/**
	 * Reads inquiryList directly, so a reassigned list is shown only after notifyDataSetChanged.
	 */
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
			if (null == convertView) {
				// The ViewHolder constructor stores itself as this view's tag, which the recycled
				// branch below relies on.
				convertView = getLayoutInflater().inflate(R.layout.layout_inquiry_item, null);
				holder = new ViewHolder(convertView);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String imgUrl = inquiryList.get(position).getOriginalImgUrl();
			httpClient.setImageRes(imgUrl, holder.photoNIV);
			holder.storeNameTV.setText(inquiryList.get(position).getName());
			// Builds the info line from area and head counts, e.g. maxArea "300", minNum "50" and
			// mostNum "200" give "最大厅300 | 50-200人", while only mostNum "200" gives "200人";
			// isEmpty here needs non-null getters.
			String result = "";
			String people = "";
			if (!inquiryList.get(position).getMaxArea().isEmpty())
				result = "最大厅" + inquiryList.get(position).getMaxArea();
			if (!inquiryList.get(position).getMinNum().isEmpty())
				people = inquiryList.get(position).getMinNum();
			if (!people.isEmpty() && !inquiryList.get(position).getMostNum().isEmpty())
				people += "-";
			if (!inquiryList.get(position).getMostNum().isEmpty())
				people += inquiryList.get(position).getMostNum();
			if (!result.isEmpty() && !people.isEmpty())
				result += " | ";
			if (!people.isEmpty())
				result += people + "人";
			holder.infoTV.setText(result);
			result = "";
			if (!TextUtils.isEmpty(inquiryList.get(position).getDistrict()))
				result += inquiryList.get(position).getDistrict() + " ";
			if (!TextUtils.isEmpty(inquiryList.get(position).getStarLevel()))
				result += inquiryList.get(position).getStarLevel();
			holder.typeTV.setText(result);
			// Price and the qiTV label show only for a non-empty price other than "面议" or "0";
			// every other case clears both, which also resets recycled rows.
			if (!TextUtils.isEmpty(inquiryList.get(position).getMinPrice())) {
				if (!inquiryList.get(position).getMinPrice().equals("面议") && !inquiryList.get(position).getMinPrice().equals("0")) {
					holder.priceTV.setText("￥" + inquiryList.get(position).getMinPrice());
					holder.qiTV.setVisibility(View.VISIBLE);
				} else {
					holder.priceTV.setText("");
					holder.qiTV.setVisibility(View.GONE);
				}
			} else {
				holder.priceTV.setText("");
				holder.qiTV.setVisibility(View.GONE);
			}
			// The click listener needs a final reference to the holder it updates.
			final ViewHolder finalHolder = holder;
			RelativeLayout deleteLayout = (RelativeLayout) convertView.findViewById(R.id.layout_delete);
			// The tick is redrawn from the item's isSelect flag on each bind, so a recycled row
			// does not keep another row's tick.
			if (isEdit) {
				deleteLayout.setVisibility(View.VISIBLE);
				if (inquiryList.get(position).getIsSelect()) {
					holder.checkIV.setImageResource(R.mipmap.icon_checked_full);
				} else {
					holder.checkIV.setImageResource(R.mipmap.icon_check);
				}
			} else {
				deleteLayout.setVisibility(View.GONE);
			}
			// A new listener is set on every bind, capturing this row's position.
			deleteLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Unticking searches deleteList for this store id and removes it; ticking
					// appends the id.
					if (inquiryList.get(position).getIsSelect()) {
						inquiryList.get(position).setIsSelect(false);
						finalHolder.checkIV.setImageResource(R.mipmap.icon_check);
						int index = 0;
						for (int i = 0; i < deleteList.size(); i++) {
							if (deleteList.get(i).equals(inquiryList.get(position).getStoreId())) {
								index = i;
								break;
							}
						}
						deleteList.remove(index);
					} else {
						inquiryList.get(position).setIsSelect(true);
						finalHolder.checkIV.setImageResource(R.mipmap.icon_checked_full);
						deleteList.add(inquiryList.get(position).getStoreId());
					}
				}
			});
			return convertView;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_batch_inquiry);
		activity = this;
		ThcApplication application = new ThcApplication();
		// Must run before initView, which reads inquiryList.size() for the button label and binds
		// the adapter.
		inquiryList = UtilFinalDbHelper.getEnquiryData(application.getFinalDb());
		httpClient = new HttpClient(mContext);
		deleteList = new ArrayList();
		initView();
		setListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilt on each resume, so the login check in onClick reflects the login state at the
		// latest resume.
		userInfo = new UserInfo(this);

	}

	private void initView() {
		initTitle(TitleStyle.BOTH, "批量询价", "编辑");
		inquiryLV = (ListView) findViewById(R.id.lv_inquiry);
		inquiryBtn = (Button) findViewById(R.id.btn_go_inquiry);

		deleteLL = (LinearLayout) findViewById(R.id.ll_delete);
		allSelectLL = (LinearLayout) findViewById(R.id.ll_all_select);
		deleteBtn = (Button) findViewById(R.id.btn_delete);
		allSelectIV = (ImageView) findViewById(R.id.iv_all_select);

		noDataRL = (RelativeLayout) findViewById(R.id.layout_no_data);
		noDataTV = (TextView) findViewById(R.id.text_no_data);
		// Label carries the store count, e.g. 3 stores give "去询价(3家)".
		inquiryBtn.setText("去询价(" + inquiryList.size() + "家)");

		inquiryLV.setAdapter(adapter);
	}

	private void setListener() {
		titleLeftLayout.setOnClickListener(this);
		titleRightText.setOnClickListener(this);
		inquiryBtn.setOnClickListener(this);
		allSelectLL.setOnClickListener(this);
		deleteBtn.setOnClickListener(this);
		inquiryLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row taps open the store detail, passing the store id under "id" in a
				// serializable map sent as "data".
				Intent intent = new Intent(mContext, MerchantDetailActivity.class);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("id", inquiryList.get(position).getStoreId());
				intent.putExtra("data", (Serializable) map);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Toggles between ticking every row, filling deleteList with all store ids, and unticking
		// all with deleteList emptied, then redraws rows and flips isAll.
		case R.id.ll_all_select:
			if (isAll) {
				allSelectIV.setImageResource(R.mipmap.icon_check);
				for (int i = 0; i < inquiryList.size(); i++) {
					deleteList.clear();
					inquiryList.get(i).setIsSelect(false);
				}
			} else {
				allSelectIV.setImageResource(R.mipmap.icon_checked_full);
				deleteList.clear();
				for (int i = 0; i < inquiryList.size(); i++) {
					deleteList.add(inquiryList.get(i).getStoreId());
					inquiryList.get(i).setIsSelect(true);
				}
			}
			adapter.notifyDataSetChanged();
			isAll = !isAll;
			break;
		case R.id.btn_delete:
			// Deletes the ticked ids and reloads from the database rather than editing the
			// in-memory list; if stores remain it leaves edit mode, otherwise it hides the list,
			// shows the empty-state text and clears the title action.
			if (deleteList.size() != 0) {
				UtilFinalDbHelper.deleteEnquiryList(new ThcApplication().getFinalDb(), deleteList);
				deleteList.clear();
				inquiryList = UtilFinalDbHelper.getEnquiryData(new ThcApplication().getFinalDb());
				if (inquiryList.size() != 0) {
					isEdit = false;
					adapter.notifyDataSetChanged();
					titleRightText.setText("编辑");
					deleteLL.setVisibility(View.GONE);
					inquiryBtn.setVisibility(View.VISIBLE);
				} else {
					titleRightText.setText("");
					inquiryLV.setVisibility(View.GONE);
					noDataRL.setVisibility(View.VISIBLE);
					noDataTV.setText("暂无数据，请点击“加入询价”进行添加");
					deleteLL.setVisibility(View.GONE);
					inquiryBtn.setVisibility(View.GONE);
				}
				// Set after the reload, e.g. no stores left gives "去询价(0家)" on the now hidden
				// button.
				inquiryBtn.setText("去询价(" + inquiryList.size() + "家)");
			} else {
				Toast.makeText(mContext, "请先勾选", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_go_inquiry:
			// userInfo is assigned in onResume, which runs before the user can click.
			if (userInfo.isLogin) {
				getInquiryData();
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		// Swaps the title text between "编辑" and "取消" and the delete bar with the inquiry button,
		// then redraws rows so check layouts follow isEdit.
		case R.id.tv_right:
			if (isEdit) {
				titleRightText.setText("编辑");
				deleteLL.setVisibility(View.GONE);
				inquiryBtn.setVisibility(View.VISIBLE);
			} else {
				titleRightText.setText("取消");
				deleteLL.setVisibility(View.VISIBLE);
				inquiryBtn.setVisibility(View.GONE);
			}
			adapter.notifyDataSetChanged();
			isEdit = !isEdit;
			break;
		}
	}

	/**
	 * One object per store in the whole list, not only ticked ones, e.g. two stores give
	 * [{"productType":"STORE","productId":id1},{"productType":"STORE","productId":id2}].
	 */
	private JSONArray getData() {
		JSONArray array = new JSONArray();
		for (int i = 0; i < inquiryList.size(); i++) {
			JSONObject object = new JSONObject();
			try {
				object.put("productType", "STORE");
				object.put("productId", inquiryList.get(i).getStoreId());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			array.put(object);
		}
		return array;
	}

	/**
	 * Requests the member's valid demands with page 0 and size 1, so at most one record comes
	 * back; the reply arrives in mHandler.
	 */
	private void getInquiryData() {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("memberId", userInfo.getUserId() + "");
		param.put("pageable.page", "0");
		param.put("pageable.size", "1");
		param.put("valid", "1");
		param.put("version", "1.0");

		HttpClient task = new HttpClient(this.mContext, mHandler,
				"http://app.example/uapi?method=taohuichang.demandMember.page", param);
		task.getRequestToArray();
	}

	/**
	 * what 0 opens AddInquiryActivity and what 1 opens DetailDemandActivity tagged "inquiry", both
	 * with getData() as a JSON string under "data"; other codes or an empty obj do nothing.
	 */
	private Handler mHandler = new MyHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (null != msg && !"".equals(msg.obj.toString())) {
				switch (msg.what) {
				case 0:
					Intent intent = new Intent(mContext, AddInquiryActivity.class);
					JSONArray array = getData();
					intent.putExtra("data", array.toString());
					startActivity(intent);
					break;
				case 1:
					intent = new Intent(mContext, DetailDemandActivity.class);
					array = getData();
					intent.putExtra("data", array.toString());
					intent.putExtra("tag", "inquiry");
					startActivity(intent);
					break;
				}
			}
		}
	};

	/**
	 * Caches a row's subviews and registers itself as the row view's tag.
	 */
	class ViewHolder {
		NetworkImageView photoNIV;// 商家图片
		TextView storeNameTV;// 商家名
		TextView infoTV;// 商家简单描述
		TextView typeTV;// 商家类型
		TextView priceTV;// 价格
		ImageView checkIV;// 选择状态
		TextView qiTV;

		public ViewHolder(View view) {
			photoNIV = (NetworkImageView) view.findViewById(R.id.niv_photo);
			storeNameTV = (TextView) view.findViewById(R.id.tv_store_name);
			infoTV = (TextView) view.findViewById(R.id.tv_store_info);
			typeTV = (TextView) view.findViewById(R.id.tv_star);
			priceTV = (TextView) view.findViewById(R.id.tv_price);
			checkIV = (ImageView) view.findViewById(R.id.iv_delete);
			qiTV = (TextView) view.findViewById(R.id.tv_qi);
			view.setTag(this);
		}
	}
}
