/*
 * Holds a city's numeric id, name and two pinyin strings, set once in the constructor and read
 * only through getters; nothing here derives the pinyin from the name.
 */
package com.landetra.taohuichang.model;

/**
 * 城市选择用的城市
 */
public class CityModel {
	private int id; //城市编号
	private String name; //城市名称
	private String firstPinyin; //首字母
	private String shortPinyin; //简拼
	public CityModel(int id, String name, String firstPinyin, String shortPinyin) {
		this.id = id;
		this.name = name;
		this.firstPinyin = firstPinyin;
		this.shortPinyin = shortPinyin;
	}
	public int getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getFirstPinyin() {
		return firstPinyin;
	}
	public String getShortPinyin() {
		return shortPinyin;
	}
}
