/*
 * Serializable record for one product feature, holding an int row id, a name and a string id with
 * only getters and setters; the Table annotation maps it to the "features_model" table of the
 * afinal SQLite layer.
 */
package com.landetra.taohuichang.search.Model;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 产品特色模型
 *
 */
@Table(name="features_model")
public class FeaturesModel implements Serializable{
	/**
	 * An int field, so it is 0 until it is set.
	 */
	private int id;
	
	private String featuresName;
	
	private String featuresId;

	

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFeaturesName() {
		return featuresName;
	}

	public void setFeaturesName(String featuresName) {
		this.featuresName = featuresName;
	}

	public String getFeaturesId() {
		return featuresId;
	}

	public void setFeaturesId(String featuresId) {
		this.featuresId = featuresId;
	}

	
}
