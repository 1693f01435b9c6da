/*
 * Holds one order's venue name, date, total price, deposit and state as strings fixed by the
 * constructor; only getters are declared, so the values never change after creation.
 */
package com.landetra.taohuichang.model;

/**
 * 订单
 */
public class Order {
	private String name; //场地名称
	private String date; //日期
	private String sumPrice; //总价
	private String deposit; //订金
	private String state; //状态
	public Order(String name, String date, String sumPrice, String deposit,
			String state) {
		this.name = name;
		this.date = date;
		this.sumPrice = sumPrice;
		this.deposit = deposit;
		this.state = state;
	}
	public String getName() {
		return name;
	}
	public String getDate() {
		return date;
	}
	public String getSumPrice() {
		return sumPrice;
	}
	public String getDeposit() {
		return deposit;
	}
	public String getState() {
		return state;
	}
}
