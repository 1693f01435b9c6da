/*
 * Locally saved enquiry entry for one venue. UtilFinalDbHelper saves, checks, counts and deletes
 * these rows, using storeId as the key in each case.
 */
package com.landetra.taohuichang.merchant;

import java.io.Serializable;

/**
 * 询价单中的场地（本地保存）
 */
public class EnquiryData implements Serializable {
	private int id;
	private String name;
	/**
	 * The key for saveEnquiryData, getIsEnquiryData and deleteEnquiryOnly: saving with the same
	 * storeId replaces the earlier row.
	 */
	private String storeId;
	private String starLevel;
	private String originalImgUrl;
	/**
	 * Guest counts, area and price are kept as text, exactly as received; nothing here parses
	 * them.
	 */
	private String minNum;
	private String mostNum;
	private String city;
	private String cityId;
	private String district;
	private String districtId;
	private String categoryId;
	private String maxArea;
	private String minPrice;
	/**
	 * Kept with the entry and read through getIsSelect and setIsSelect.
	 */
	private boolean isSelect;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getStarLevel() {
		return starLevel;
	}

	public void setStarLevel(String starLevel) {
		this.starLevel = starLevel;
	}

	public String getOriginalImgUrl() {
		return originalImgUrl;
	}

	public void setOriginalImgUrl(String originalImgUrl) {
		this.originalImgUrl = originalImgUrl;
	}

	public String getMinNum() {
		return minNum;
	}

	public void setMinNum(String minNum) {
		this.minNum = minNum;
	}

	public String getMostNum() {
		return mostNum;
	}

	public void setMostNum(String mostNum) {
		this.mostNum = mostNum;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getDistrictId() {
		return districtId;
	}

	public void setDistrictId(String districtId) {
		this.districtId = districtId;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getMaxArea() {
		return maxArea;
	}

	public void setMaxArea(String maxArea) {
		this.maxArea = maxArea;
	}

	public String getMinPrice() {
		return minPrice;
	}

	public void setMinPrice(String minPrice) {
		this.minPrice = minPrice;
	}

	public boolean getIsSelect() {
		return isSelect;
	}

	public void setIsSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
}
