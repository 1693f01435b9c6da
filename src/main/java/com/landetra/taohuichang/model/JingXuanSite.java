/*
 * Serializable value holder for one featured venue: its id, image URL, name, description and two
 * price strings. It exposes getters, setters and a readable toString.
 */
package com.landetra.taohuichang.model;

import java.io.Serializable;

public class JingXuanSite implements Serializable{
	private int id; //编号
	private String imgUrl; //图片
	private String title; //场地名称
	private String description; //场地描述
	/**
	 * Both prices are display text carrying units, not numbers, so comparing or sorting by price
	 * needs parsing first.
	 */
	private String theLowestPrice; //最低价：210元/天起
	private String theAveragePrice; //平均价
	public JingXuanSite() {
	}
	/**
	 * This constructor leaves id at its default of 0 until setId is called.
	 */
	public JingXuanSite(String imgUrl, String title, String description,
			String theLowestPrice, String theAveragePrice) {
		this.imgUrl = imgUrl;
		this.title = title;
		this.description = description;
		this.theLowestPrice = theLowestPrice;
		this.theAveragePrice = theAveragePrice;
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
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getTheLowestPrice() {
		return theLowestPrice;
	}
	public void setTheLowestPrice(String theLowestPrice) {
		this.theLowestPrice = theLowestPrice;
	}
	public String getTheAveragePrice() {
		return theAveragePrice;
	}
	public void setTheAveragePrice(String theAveragePrice) {
		this.theAveragePrice = theAveragePrice;
	}
	@Override
	public String toString() {
		// Every one of the six fields is printed, and null fields appear as "null".
		return "JingXuanSite [id=" + id + ", imgUrl=" + imgUrl + ", title="
				+ title + ", description=" + description + ", theLowestPrice="
				+ theLowestPrice + ", theAveragePrice=" + theAveragePrice
				+ "]";
	}
}
