/*
 * Reads fields of parsed JSON as strings; optString turns a number such as 200 into "200".
 */
package com.fenlatra.starcrush.paysdk;

import org.json.JSONObject;

public class JsonParser {

	/**
	 * 取得字符串值，对象为空或没有该键时返回""
	 */
	public static String getString(JSONObject json, String key) {
		if (json == null) {
			return "";
		}
		return json.optString(key, "");
	}
}
