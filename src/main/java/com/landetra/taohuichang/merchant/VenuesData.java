/*
 * Holds one venue of a store as plain string fields with getters and setters, and has no logic of
 * its own. Every value, numeric ones included, is stored as text exactly as it was set, so the
 * callers do any parsing or formatting. Implementing Serializable lets instances travel inside an
 * Intent or Bundle as a Serializable extra.
 */
package com.landetra.taohuichang.merchant;

import java.io.Serializable;

/**
 * 商铺下的场地（storedetail 接口的 venues / venues1）
 */
public class VenuesData implements Serializable {

	/**
	 * Identifier of the venue; nothing here checks that it is non-null or unique.
	 */
	private String id;
	private String productName;// 场地名称
	/**
	 * mostMinNum and mostNum are stored independently, and no rule here keeps one below the other.
	 */
	private String mostMinNum;
	private String mostNum;
	private String area;
	private String height;
	private String size;
	private String originalImgUrl;
	private String fullViews;
	private String sumPrice;// 显示的价格
	/**
	 * Kept beside sumPrice as a separate string; no relation between the two is computed here.
	 */
	private String depositPrice;
	private String description;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getMostMinNum() {
		return mostMinNum;
	}

	public void setMostMinNum(String mostMinNum) {
		this.mostMinNum = mostMinNum;
	}

	public String getMostNum() {
		return mostNum;
	}

	public void setMostNum(String mostNum) {
		this.mostNum = mostNum;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getOriginalImgUrl() {
		return originalImgUrl;
	}

	public void setOriginalImgUrl(String originalImgUrl) {
		this.originalImgUrl = originalImgUrl;
	}

	public String getFullViews() {
		return fullViews;
	}

	public void setFullViews(String fullViews) {
		this.fullViews = fullViews;
	}

	public String getSumPrice() {
		return sumPrice;
	}

	public void setSumPrice(String sumPrice) {
		this.sumPrice = sumPrice;
	}

	public String getDepositPrice() {
		return depositPrice;
	}

	public void setDepositPrice(String depositPrice) {
		this.depositPrice = depositPrice;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
