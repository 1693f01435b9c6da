/*
 * Read-only package entry shown in a venue's details. Its name, content, duration and price are
 * all fixed at construction and stored as unparsed strings.
 */
package com.landetra.taohuichang.model;

/**
 * 场地详情中的套餐
 */
public class SDTaocan {
	private String name; //套餐名称
	private String value; //套餐内容
	private String time; //时长
	private String price; //价格
	public SDTaocan(String name, String value, String time, String price) {
		this.name = name;
		this.value = value;
		this.time = time;
		this.price = price;
	}
	public String getName() {
		return name;
	}
	public String getValue() {
		return value;
	}
	public String getTime() {
		return time;
	}
	public String getPrice() {
		return price;
	}
}
