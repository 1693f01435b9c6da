/*
 * Serializable bean for one venue type. GridViewGallery shows its placeName and, on a tap, writes
 * its placeId into the search map as "storeType".
 */
package com.landetra.taohuichang.search.Model;

import java.io.Serializable;

/**
 * 场地类型
 */
public class PlaceModel implements Serializable {
	private int id;
	private String placeId;
	private String placeName;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPlaceId() {
		return placeId;
	}

	public void setPlaceId(String placeId) {
		this.placeId = placeId;
	}

	public String getPlaceName() {
		return placeName;
	}

	public void setPlaceName(String placeName) {
		this.placeName = placeName;
	}
}
