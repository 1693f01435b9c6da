/*
 * Serializable bean for one venue facility. It pairs a numeric row id with a string facility id
 * and a display name, and has plain getters and setters with no validation.
 */
package com.landetra.taohuichang.search.Model;

import java.io.Serializable;

/**
 * 场地设施
 */
public class FacilitysModel implements Serializable {
	private int id;
	private String facilityId;
	private String facilityName;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFacilityId() {
		return facilityId;
	}

	public void setFacilityId(String facilityId) {
		this.facilityId = facilityId;
	}

	public String getFacilityName() {
		return facilityName;
	}

	public void setFacilityName(String facilityName) {
		this.facilityName = facilityName;
	}
}
