package com.landetra.taohuichang.inquiry.model;

import java.io.Serializable;

/**
 * 场地信息
 * 
 * 
 */
public class AreaInfo implements Serializable {
	/**
	 * Prices, amounts and subtotals are held as text, so any sum must parse them first.
	 */
	public Long id;
	public String area;
	public String price;
	public String amount;
	public String subtotal;
	public String goodsId;
	public String peoples;
	public Boolean isSelect;
	public String areaName;
	public String gallery;
	public String venueHigh;
}
