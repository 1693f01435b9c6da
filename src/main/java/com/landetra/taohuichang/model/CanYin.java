/*
 * Holds one catering option with its name, room or restaurant name, capacity and price. All four
 * are set once through the constructor and exposed only by getters, so instances do not change
 * after creation.
 */
package com.landetra.taohuichang.model;

/**
 * 餐饮
 */
public class CanYin {
	private String productName; //餐饮名称
	private String goodsName; //包间/餐厅名称
	private String numberOfPeople; //可容纳人数
	private String price; //价格
	public CanYin(String productName, String goodsName, String numberOfPeople,
			String price) {
		this.productName = productName;
		this.goodsName = goodsName;
		this.numberOfPeople = numberOfPeople;
		this.price = price;
	}
	public String getProductName() {
		return productName;
	}
	public String getGoodsName() {
		return goodsName;
	}
	public String getNumberOfPeople() {
		return numberOfPeople;
	}
	public String getPrice() {
		return price;
	}
}
