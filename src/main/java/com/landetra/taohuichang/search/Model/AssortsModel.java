/*
 * Serializable record for one category: an int row id, a string category id, a display name and a
 * string isform flag, with plain getters and setters. The Table annotation maps it to the
 * "assorts_model" table of the afinal SQLite layer.
 */
package com.landetra.taohuichang.search.Model;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Table;

@Table(name="assorts_model")
public class AssortsModel implements Serializable{
	private int id;
	
	/**
	 * The adapters compare this string: AssortsAdapter adds the "p" prefix to it, and
	 * ScreenFacilityAdapter looks for it among the map values.
	 */
	private String assortsId;
	
	private String assortsName;
	
    private String isform;


	

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAssortsId() {
		return assortsId;
	}

	public void setAssortsId(String assortsId) {
		this.assortsId = assortsId;
	}

	public String getAssortsName() {
		return assortsName;
	}

	public void setAssortsName(String assortsName) {
		this.assortsName = assortsName;
	}

	public String getIsform() {
		return isform;
	}

	public void setIsform(String isform) {
		this.isform = isform;
	}



}
