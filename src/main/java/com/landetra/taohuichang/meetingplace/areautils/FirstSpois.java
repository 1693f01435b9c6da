/*
 * First-level area row from the local database; UtilFinalDbHelper.saveFirstData treats cityNam
 * plus name as its key.
 */
package com.landetra.taohuichang.meetingplace.areautils;

import java.io.Serializable;

/**
 * 一级区域（附近、行政区、商圈……）
 */
public class FirstSpois implements Serializable {
	private int id;
	private String spoisId;
	private String cityId;
	private String parentCode;
	/**
	 * Shown as the row text by FirstAdapter; null shows as an empty row.
	 */
	private String name;
	/**
	 * Together with name, it forms the key that saveFirstData deletes by before it saves.
	 */
	private String cityNam;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSpoisId() {
		return spoisId;
	}

	public void setSpoisId(String spoisId) {
		this.spoisId = spoisId;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getParentCode() {
		return parentCode;
	}

	public void setParentCode(String parentCode) {
		this.parentCode = parentCode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCityNam() {
		return cityNam;
	}

	public void setCityNam(String cityNam) {
		this.cityNam = cityNam;
	}
}
