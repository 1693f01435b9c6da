package com.landetra.taohuichang.inquiry.model;

import java.io.Serializable;

/**
 * 房间信息
 * 
 * 
 */
public class RoomInfo implements Serializable {
	/**
	 * Numeric values are kept as strings; parse them before doing any arithmetic.
	 */
	public Long demandRoomId;
	public String roomType;
	public String price;
	public String amount;
	public String subtotal;
	public String Total;
	public String inAmount;
}
