package com.cydano.commom;

public class AppUtil {

	private AppUtil() {
	}

	/**
	 * Whether a cloud device type belongs to this app: "0001" and "0002".
	 */
	public static boolean isSupportType(String type) {
		// The type is matched as exact text, so "1" or "0001 " does not match and null gives
		// false.
		return "0001".equals(type) || "0002".equals(type);
	}
}
