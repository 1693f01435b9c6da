/*
 * Venue-use category row from the local database; saveTypeUser keys it by cityNam plus name, and
 * FindAllTypeUser returns every row.
 */
package com.landetra.taohuichang.meetingplace.typeutils;

import java.io.Serializable;

/**
 * 场地用途（活动类型）
 */
public class TypeUser implements Serializable {
	private int id;
	private String typeId;
	private String name;
	private String cityNam;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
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
