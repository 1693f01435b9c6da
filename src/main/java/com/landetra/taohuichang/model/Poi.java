/*
 * Mutable bean holding a location's numeric id and name; toString prints both fields in a
 * bracketed form.
 */
package com.landetra.taohuichang.model;

/**
 * 位置（区域、商圈、地铁站等）
 */
public class Poi {
	private int id; //编号
	private String name; //名称
	public Poi() {
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	@Override
	public String toString() {
		return "Poi [id=" + id + ", name=" + name + "]";
	}
}
