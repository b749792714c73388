package com.qualelio.common;

import org.json.JSONObject;

public class CommonJson {

	public static String doJson(String json, String key) {
		try {
			return new JSONObject(json).optString(key);
		} catch (Exception e) {
			return "";
		}
	}
}
