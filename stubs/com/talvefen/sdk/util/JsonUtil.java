// Stand-in for the vendor SDK's reader of cloud error bodies; null-safe.
package com.talvefen.sdk.util;

import org.json.JSONObject;

public class JsonUtil {
	private static final String UNKNOWN_ERROR = "未知错误";

	/** result_code as an int; -1 when the body is null, not JSON or has none */
	public static int getResultCode(String json) {
		try {
			return Integer.parseInt(new JSONObject(json).getString("result_code"));
		} catch (Exception e) {
			return -1;
		}
	}

	/** result_message for a toast; a fallback text when there is none */
	public static String parseErrorMsg(String json) {
		try {
			String msg = new JSONObject(json).optString("result_message");
			return msg.isEmpty() ? UNKNOWN_ERROR : msg;
		} catch (Exception e) {
			return UNKNOWN_ERROR;
		}
	}
}
