/*
 * Converts JSON text from org.json into plain Java collections. Objects become HashMaps, arrays
 * become ArrayLists and JSON null becomes Java null. Other values keep the types org.json parsed
 * them as. toMap and toValue recurse into each other. The flag only decides whether nested
 * containers below the first level are converted or kept as JSON text.
 */
package com.landetra.taohuichang.jacksonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * json与Map/List之间的转换
 */
public class JacksonTools {

	/**
	 * json对象转Map
	 * 
	 * @param json
	 * @param flag
	 *            true：嵌套的对象、数组以json字符串返回（由调用者再解析）；false：转成Map、List
	 * @return 不会返回null，json为空或格式错误时返回空Map
	 */
	public static Map<String, Object> jsonToMap(String json, boolean flag) {
		// Blank or null input returns an empty map rather than null.
		if (json == null || json.trim().length() == 0) {
			return new HashMap<String, Object>();
		}
		try {
			// Parse errors are caught and logged, giving the same empty map as blank input, so
			// callers cannot tell the two apart.
			return toMap(new JSONObject(json), flag);
		} catch (JSONException e) {
			e.printStackTrace();
			return new HashMap<String, Object>();
		}
	}

	/**
	 * json数组转List<Map>，嵌套的对象、数组转成Map、List
	 * 
	 * @param json
	 * @return json为空或格式错误时返回null
	 */
	public static List<Map<String, Object>> jsonToListMap(String json) {
		// Unlike jsonToMap, blank or malformed input here yields null, so callers must check for
		// it.
		if (json == null || json.trim().length() == 0) {
			return null;
		}
		try {
			JSONArray array = new JSONArray(json);
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.optJSONObject(i);
				// A non-object element, such as a number or nested array, is stored as null so
				// list indexes still match the array's indexes.
				list.add(object == null ? null : toMap(object, false));
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static Map<String, Object> toMap(JSONObject object, boolean flag) {
		Map<String, Object> map = new HashMap<String, Object>();
		// HashMap keeps no key order, so the JSON field order is lost.
		Iterator<String> keys = object.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, toValue(object.opt(key), flag));
		}
		return map;
	}

	private static Object toValue(Object value, boolean flag) {
		// Both a missing value and JSON null map to Java null, so containsKey still reports the
		// key as present.
		if (value == null || value == JSONObject.NULL) {
			return null;
		}
		if (value instanceof JSONObject) {
			// With flag true, {"a":{"b":1}} maps a to the string {"b":1}. With flag false it
			// becomes a nested Map.
			return flag ? value.toString() : toMap((JSONObject) value, false);
		}
		if (value instanceof JSONArray) {
			if (flag) {
				return value.toString();
			}
			JSONArray array = (JSONArray) value;
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				// Array elements are always fully converted, whatever the caller's flag, because
				// the flag was already handled above.
				list.add(toValue(array.opt(i), false));
			}
			return list;
		}
		return value;
	}
}
