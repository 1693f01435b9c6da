/*
 * Serializable holder for one venue's details, passed whole to the order page when booking. It has
 * string fields for identity, location, size, prices and booking times, plus three string arrays
 * for lists, each with a plain getter and setter. Numbers are kept as text and nothing is parsed,
 * checked or derived here, so callers convert values and handle null themselves.
 */
package com.landetra.taohuichang.merchant.goods;

import java.io.Serializable;

/**
 * 场地（商品）详情数据，预订时传给下单页
 */
public class GoodssData implements Serializable {

	/**
	 * Both ids are plain text and may be null until set.
	 */
	private String id;
	private String storeId;
	private String name;// 商铺名称
	private String productName;// 场地名称
	private String address;
	/**
	 * Coordinates stay as text; converting them is left to the caller.
	 */
	private String longitude;
	private String latitude;
	private String area;
	private String height;
	private String longWidht;
	private String sizeShow;
	private String square;
	private String facilitys;
	private String categroyName;
	private String originalImgUrl;
	private String district;
	private String score;
	/**
	 * deposit, sumPrice and depositPrice are stored separately and not computed from one another,
	 * so whoever fills the object keeps them consistent.
	 */
	private String deposit;// 定金比例（%）
	private String sumPrice;// 总价，空时只能询价
	private String depositPrice;// 定金
	private String peopleNum;
	/**
	 * Begin and end each have a date field and a separate part field; neither format is checked
	 * here.
	 */
	private String gmtBeginTime;
	private String gmtBeginTimePart;
	private String gmtEndTime;
	private String gmtEndTimePart;
	/**
	 * Setters store the given array itself and getters return it, so changes made through either
	 * are seen here; each is null until set.
	 */
	private String[] remark;// 预订须知
	private String[] features;// 场地特色
	private String[] actType;// 适用活动

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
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

	public String getLongWidht() {
		return longWidht;
	}

	public void setLongWidht(String longWidht) {
		this.longWidht = longWidht;
	}

	public String getSizeShow() {
		return sizeShow;
	}

	public void setSizeShow(String sizeShow) {
		this.sizeShow = sizeShow;
	}

	public String getSquare() {
		return square;
	}

	public void setSquare(String square) {
		this.square = square;
	}

	public String getFacilitys() {
		return facilitys;
	}

	public void setFacilitys(String facilitys) {
		this.facilitys = facilitys;
	}

	public String getCategroyName() {
		return categroyName;
	}

	public void setCategroyName(String categroyName) {
		this.categroyName = categroyName;
	}

	public String getOriginalImgUrl() {
		return originalImgUrl;
	}

	public void setOriginalImgUrl(String originalImgUrl) {
		this.originalImgUrl = originalImgUrl;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getDeposit() {
		return deposit;
	}

	public void setDeposit(String deposit) {
		this.deposit = deposit;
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

	public String getPeopleNum() {
		return peopleNum;
	}

	public void setPeopleNum(String peopleNum) {
		this.peopleNum = peopleNum;
	}

	public String getGmtBeginTime() {
		return gmtBeginTime;
	}

	public void setGmtBeginTime(String gmtBeginTime) {
		this.gmtBeginTime = gmtBeginTime;
	}

	public String getGmtBeginTimePart() {
		return gmtBeginTimePart;
	}

	public void setGmtBeginTimePart(String gmtBeginTimePart) {
		this.gmtBeginTimePart = gmtBeginTimePart;
	}

	public String getGmtEndTime() {
		return gmtEndTime;
	}

	public void setGmtEndTime(String gmtEndTime) {
		this.gmtEndTime = gmtEndTime;
	}

	public String getGmtEndTimePart() {
		return gmtEndTimePart;
	}

	public void setGmtEndTimePart(String gmtEndTimePart) {
		this.gmtEndTimePart = gmtEndTimePart;
	}

	public String[] getRemark() {
		return remark;
	}

	public void setRemark(String[] remark) {
		this.remark = remark;
	}

	public String[] getFeatures() {
		return features;
	}

	public void setFeatures(String[] features) {
		this.features = features;
	}

	public String[] getActType() {
		return actType;
	}

	public void setActType(String[] actType) {
		this.actType = actType;
	}

}
