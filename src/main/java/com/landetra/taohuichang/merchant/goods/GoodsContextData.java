/*
 * Describes one bookable time slot of a venue as string fields with plain getters and setters. It
 * is Serializable so it can be carried in an Intent, and it does no parsing, so time and price
 * text reach the screen exactly as set.
 */
package com.landetra.taohuichang.merchant.goods;

import java.io.Serializable;

/**
 * 场地的一个时段商品（全天/上午/下午）
 */
public class GoodsContextData implements Serializable {

	/**
	 * Begin and end times are separate strings; nothing here checks their format or that begin
	 * comes before end.
	 */
	private String useBeginTime;
	private String useEndTime;
	private String description;
	private String memeberPriceShow;// 会员价
	private String displayName;// 时段名称
	private String noBookTime;// 不可预订日期

	public String getUseBeginTime() {
		return useBeginTime;
	}

	public void setUseBeginTime(String useBeginTime) {
		this.useBeginTime = useBeginTime;
	}

	public String getUseEndTime() {
		return useEndTime;
	}

	public void setUseEndTime(String useEndTime) {
		this.useEndTime = useEndTime;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getMemeberPriceShow() {
		return memeberPriceShow;
	}

	public void setMemeberPriceShow(String memeberPriceShow) {
		this.memeberPriceShow = memeberPriceShow;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getNoBookTime() {
		return noBookTime;
	}

	public void setNoBookTime(String noBookTime) {
		this.noBookTime = noBookTime;
	}

}
