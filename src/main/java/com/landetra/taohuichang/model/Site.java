/*
 * Serializable bean for one venue row in search results. It is filled either through the
 * no-argument constructor plus setters, or through the five-argument constructor.
 */
package com.landetra.taohuichang.model;

import java.io.Serializable;

/**
 * 场地（搜索列表中的一条场地）
 */
public class Site implements Serializable{
	private int id; //编号
	private String imgUrl; //图片
	private String name; //场地名称
	/**
	 * Kept as a string, so no numeric formatting or rounding happens here.
	 */
	private String lowestPrice; //最低价
	/**
	 * Raw numeric rating as supplied by the backend; no range is enforced.
	 */
	private int stars; //星级（后台的星级数值）
	private String numberOfPeople; //最多容纳人数
	/**
	 * Leaves every field at its default: id and stars are 0 and all strings are null.
	 */
	public Site() {
	}
	/**
	 * Sets every field except id, which stays 0 until setId is called.
	 */
	public Site(String imgUrl, String name, String lowestPrice, int stars,
			String numberOfPeople) {
		this.imgUrl = imgUrl;
		this.name = name;
		this.lowestPrice = lowestPrice;
		this.stars = stars;
		this.numberOfPeople = numberOfPeople;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getLowestPrice() {
		return lowestPrice;
	}
	public void setLowestPrice(String lowestPrice) {
		this.lowestPrice = lowestPrice;
	}
	public int getStars() {
		return stars;
	}
	public void setStars(int stars) {
		this.stars = stars;
	}
	public String getNumberOfPeople() {
		return numberOfPeople;
	}
	public void setNumberOfPeople(String numberOfPeople) {
		this.numberOfPeople = numberOfPeople;
	}
	@Override
	public String toString() {
		return "Site [id=" + id + ", imgUrl=" + imgUrl + ", name=" + name
				+ ", lowestPrice=" + lowestPrice + ", stars=" + stars
				+ ", numberOfPeople=" + numberOfPeople + "]";
	}
}
