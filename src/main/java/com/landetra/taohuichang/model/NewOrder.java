/*
 * Holds one inquiry record as mutable fields with getters and setters; the no-argument constructor
 * leaves id at 0 and the strings null until they are set.
 */
package com.landetra.taohuichang.model;

/**
 * 我的需求（一条咨询）
 */
public class NewOrder {
	private int id; //场地或套餐编号
	private String name; //名称
	private String type; //类型：VENUE_ADVISORY（场地）、COMBO_ADVISORY（套餐）
	private String status; //状态
	private String imgUrl; //图片
	public NewOrder() {
	}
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
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	@Override
	public String toString() {
		// Lists all five fields in a fixed order; a null field prints as the text null.
		return "NewOrder [id=" + id + ", name=" + name + ", type=" + type
				+ ", status=" + status + ", imgUrl=" + imgUrl + "]";
	}
}
