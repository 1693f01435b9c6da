/*
 * Third-level area row from the local database. UtilFinalDbHelper.saveThirdlyData keys it by
 * cityNam, parentCode and name, so two areas with the same name under different parents are kept
 * apart.
 */
package com.landetra.taohuichang.meetingplace.areautils;

import java.io.Serializable;

/**
 * 三级区域
 */
public class ThirdlySpois implements Serializable {
	private int id;
	private String spoisId;
	private String cityId;
	/**
	 * Part of the save key, along with cityNam and name.
	 */
	private String parentCode;
	private String name;
	private String cityNam;
	/**
	 * Coordinates are kept as text, and nothing here parses them; callers must convert them and
	 * handle null or a non-numeric value.
	 */
	private String lat;
	private String lng;
	/**
	 * Stored and returned as given; it is not part of the save key.
	 */
	private String code;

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

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
