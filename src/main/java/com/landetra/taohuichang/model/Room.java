/*
 * Immutable pair of a room type's name and its reference price, both set once in the constructor
 * and kept as plain strings.
 */
package com.landetra.taohuichang.model;

/**
 * 客房
 */
public class Room {
	private String productName; //房型名称
	private String roomPrice; //参考价
	public Room(String productName, String roomPrice) {
		this.productName = productName;
		this.roomPrice = roomPrice;
	}
	public String getProductName() {
		return productName;
	}
	public String getRoomPrice() {
		return roomPrice;
	}
}
