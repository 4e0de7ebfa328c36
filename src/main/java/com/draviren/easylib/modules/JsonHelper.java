package com.draviren.easylib.modules;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns parsed JSON into plain Java collections.
 */
public class JsonHelper {

	/**
	 * Nested objects become HashMaps and arrays ArrayLists; numbers, strings and booleans stay as
	 * the parser gave them (e.g. 1 is an Integer, 1.5 a Double), and JSON null becomes null.
	 */
	public static HashMap<String, Object> toMap(JSONObject object) throws JSONException {
		// HashMap keeps no key order, so the map's order need not match the JSON text.
		HashMap<String, Object> lMap = new HashMap<String, Object>();
		Iterator<String> lKeys = object.keys();
		while (lKeys.hasNext()) {
			String lKey = lKeys.next();
			lMap.put(lKey, toJava(object.get(lKey)));
		}
		return lMap;
	}

	/**
	 * Keeps element order; each element goes through the same conversion as an object's values.
	 */
	private static ArrayList<Object> toList(JSONArray array) throws JSONException {
		ArrayList<Object> lList = new ArrayList<Object>();
		for (int lIndex = 0; lIndex < array.length(); lIndex++) {
			lList.add(toJava(array.get(lIndex)));
		}
		return lList;
	}

	private static Object toJava(Object value) throws JSONException {
		if (value instanceof JSONObject) {
			return toMap((JSONObject) value);
		} else if (value instanceof JSONArray) {
			return toList((JSONArray) value);
		} else if (value == JSONObject.NULL) {
			return null;
		}
		return value;
	}
}
