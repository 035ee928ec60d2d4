/*
 * Turns JSON text into objects of a class given at run time, printing errors and returning null
 * instead of throwing.
 */
package com.cydano.utils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParse {

	private JsonParse() {
	}

	/**
	 * T is not checked against clz, so a mismatched target type fails with ClassCastException in
	 * the caller; parse failures give null.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getEntity(String jsonStr, Class<?> clz) {
		T entity;
		try {

			Gson gson = new Gson();
			entity = (T) gson.fromJson(jsonStr, clz);
		} catch (Exception e) {
			entity = null;
			e.printStackTrace();
		}
		return entity;
	}

	public static <T> List<T> parseJsonF(String jsonStr, Class<?> clz) {
		List<T> list = new ArrayList<T>();
		try {
			JSONArray jsonArray = new JSONArray(jsonStr);
			int length = jsonArray.length();
			for (int i = 0; i < length; i++) {
				JSONObject jb = jsonArray.optJSONObject(i);
				// Non-object elements add null, keeping list size equal to array length: [{...},
				// 5] gives [entity, null]; invalid array text makes the whole result null.
				T entity = jb == null ? null : getEntity(jb.toString(), clz);
				list.add(entity);
			}
		} catch (JSONException e) {
			list = null;
			e.printStackTrace();
		}
		return list;
	}

}
