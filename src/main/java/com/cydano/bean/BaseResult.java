package com.cydano.bean;

import com.google.gson.JsonElement;

/**
 * Gateway reply whose retData is either a string (Base64 of getSaveModeParam) or a device array
 * (refreshLocalDev).
 */
public class BaseResult {
	private JsonElement retData;

	/**
	 * A string comes back without quotes; an array or object comes back as a JsonElement whose
	 * toString() is its JSON text; a missing or null retData gives null.
	 */
	public Object getRetData() {
		if (retData == null || retData.isJsonNull()) {
			return null;
		}
		// Example: {"retData":"abc"} gives abc, not "abc" with quotes; a device array gives a
		// JsonArray.
		return retData.isJsonPrimitive() ? retData.getAsString() : retData;
	}
}
