/*
 * Holds an id, name and address, filled by the three-argument constructor or by setters; this
 * class declares no getters.
 */
package com.landetra.taohuichang.model;

/**
 * 人员（JacksonService的示例数据）
 */
public class Person {
	private int id; //编号
	private String name; //姓名
	private String address; //地址
	public Person() {
	}
	public Person(int id, String name, String address) {
		this.id = id;
		this.name = name;
		this.address = address;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setAddress(String address) {
		this.address = address;
	}
}
