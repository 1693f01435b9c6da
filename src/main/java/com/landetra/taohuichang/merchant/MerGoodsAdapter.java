/*
 * List adapter for the venues in a shop's details. Each row shows an image loaded through
 * HttpClient, the product name, a summary line built from area, height and guest count, and a
 * price.
 */
package com.landetra.taohuichang.merchant;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.landetra.taohuichang.R;
import com.landetra.taohuichang.common.THCHttp.HttpClient;

import java.util.List;

/**
 * 商铺详情中的场地列表
 */
public class MerGoodsAdapter extends BaseAdapter {

	private Context context;
	private List<VenuesData> list;
	private HttpClient mHttpClient;

	public MerGoodsAdapter(Context context, List<VenuesData> list) {
		this.context = context;
		this.list = list;
		// One HttpClient is made per adapter and shared by every row's image request.
		mHttpClient = new HttpClient(context);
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
		Holder holder;
		// Rows are reused: a new row is inflated and its views are found once, then cached in a
		// Holder tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_merchant_goods, null);
			holder.im_goods = (NetworkImageView) convertView.findViewById(R.id.im_goods);
			holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
			holder.tv_goods_context = (TextView) convertView.findViewById(R.id.tv_goods_context);
			holder.tv_goods_price = (TextView) convertView.findViewById(R.id.tv_goods_price);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		VenuesData data = list.get(position);
		// The URL and the target view go to the helper for every bind, so a reused row gets this
		// row's image request.
		mHttpClient.setImageRes(data.getOriginalImgUrl(), holder.im_goods, R.mipmap.ic_thc_failed, R.mipmap.ic_thc_default);
		holder.tv_goods_name.setText(data.getProductName());

		// 面积 | 层高 | 人数
		String str = "";
		if (!TextUtils.isEmpty(data.getArea())) {
			str += data.getArea() + "㎡";
		}
		if (!TextUtils.isEmpty(data.getHeight())) {
			// The " | " separator is added only when something comes before it. For example, area
			// 200 and height 5 give "200㎡ | 高5m", and height alone gives "高5m".
			str += (str.isEmpty() ? "" : " | ") + "高" + data.getHeight() + "m";
		}
		// A guest count that is empty or "0" is left out. With a minimum of 50 and a maximum of
		// 100, the part is "50-100人"; with no minimum it is "100人".
		if (!TextUtils.isEmpty(data.getMostNum()) && !"0".equals(data.getMostNum())) {
			String people = TextUtils.isEmpty(data.getMostMinNum()) ? data.getMostNum() : data.getMostMinNum() + "-" + data.getMostNum();
			str += (str.isEmpty() ? "" : " | ") + people + "人";
		}
		holder.tv_goods_context.setText(str);

		String price = data.getSumPrice();
		// An empty price, or one that trims to the negotiable word, shows that word. Otherwise
		// every ￥ is removed and a single one is put in front, so "300" and "￥300" both show
		// "￥300".
		if (TextUtils.isEmpty(price) || "面议".equals(price.trim())) {
			holder.tv_goods_price.setText("面议");
		} else {
			holder.tv_goods_price.setText("￥" + price.replace("￥", ""));
		}
		return convertView;
	}

	private class Holder {
		NetworkImageView im_goods;
		TextView tv_goods_name;
		TextView tv_goods_context;
		TextView tv_goods_price;
	}
}
