/*
 * Supplies fixed sample data: one Person, a list of two Persons, a list of three strings, and a
 * list of single-entry maps holding Persons. Each method builds new objects on every call, so
 * callers can modify the results without affecting later calls.
 */
package com.landetra.taohuichang.jacksonUtils;

import com.landetra.taohuichang.model.Person;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JacksonService {
	
	//Generic generator
	public Person getPerson(){
		Person person = new Person();
		person.setId(1000);
		person.setName("zhongyue");
		person.setAddress("guiyang");
		return person;
	}
	
	//List person generator
	public List<Object> getListPerson(){
		// The list is typed List<Object> although it only holds Person instances.
		List<Object> list = new ArrayList<Object>();
		Person p1 = new Person(1001,"longhui","chongqing");
		Person p2 = new Person(1002,"heli","chayuan");
		list.add(p1); list.add(p2);
		return list;
	}
	
	//List string generator
	public List<String> getListString(){
		List<String> list = new ArrayList<String>();
		list.add("dog"); list.add("cat"); list.add("sheep");
		return list;
	}
	
	//Map generator
	public List<Map<String, Object>> getListMap(){
		// Each map gets exactly one entry, keyed "person1" or "person2", so the result is two maps
		// rather than one map with two entries.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map1 = new HashMap<String, Object>();
		Person person1 = new Person(1003,"weiwei","chengdu");
		Map<String, Object> map2 = new HashMap<String, Object>();
		Person person2 = new Person(1004,"ranwei","chongqing");
		map1.put("person1", person1);
		map2.put("person2", person2);
		list.add(map1);
		list.add(map2);
		return list;
	}
}
