/*
 * Wraps one server reply and reads fields from its top level or from its data object. The
 * constructor throws on text that is not a JSON object. A missing or non-object data becomes an
 * empty object, so data lookups never hit null.
 */
package com.landetra.taohuichang.common.THCHttp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析服务器返回：{"code":0,"msg":"","extend":"","id":"","data":{...}}
 */
public class ResponseParser {
	private final JSONObject json;
	private final JSONObject data;

	public ResponseParser(String response) throws JSONException {
		json = new JSONObject(response);
		JSONObject d = json.optJSONObject("data");
		data = d == null ? new JSONObject() : d;
	}

	public int getCode() {
		// Gives -1 when code is missing or not numeric.
		return json.optInt("code", -1);
	}

	public String getMsg() {
		return json.optString("msg");
	}

	public int getExtend() {
		return json.optInt("extend");
	}

	public String getId() {
		return json.optString("id");
	}

	/**
	 * The getReturn methods throw when the key is absent or of another type; the getData methods
	 * return null instead.
	 */
	public JSONArray getReturnJsonArray(String key) throws JSONException {
		return data.getJSONArray(key);
	}

	public JSONObject getReturnJsonObject(String key) throws JSONException {
		return data.getJSONObject(key);
	}

	public JSONArray getDataJsonArray(String key) {
		return data.optJSONArray(key);
	}

	public JSONObject getDataJsonObject(String key) {
		return data.optJSONObject(key);
	}

	public String getJsonString(String key) {
		// Looks in data first, then at the top level; a key absent from both gives an empty
		// string.
		return data.has(key) ? data.optString(key) : json.optString(key);
	}

	public long getJsonLong(String key) {
		return data.optLong(key);
	}

	@Override
	public String toString() {
		return json.toString();
	}
}
