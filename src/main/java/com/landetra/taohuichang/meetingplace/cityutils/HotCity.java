/*
 * Hot-city row from the local database; UtilFinalDbHelper.saveHotCity replaces any row with the
 * same cityId.
 */
package com.landetra.taohuichang.meetingplace.cityutils;

import java.io.Serializable;

/**
 * 热门城市
 */
public class HotCity implements Serializable {
	private int id;
	/**
	 * Returned by FindCityId when no normal city matches the name and this row's name does.
	 */
	private String cityId;
	private String parentId;
	private String name;
	private String firstP;
	private String shortPinyin;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFirstP() {
		return firstP;
	}

	public void setFirstP(String firstP) {
		this.firstP = firstP;
	}

	public String getShortPinyin() {
		return shortPinyin;
	}

	public void setShortPinyin(String shortPinyin) {
		this.shortPinyin = shortPinyin;
	}
}
