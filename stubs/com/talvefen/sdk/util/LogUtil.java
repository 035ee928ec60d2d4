// Stand-in for the vendor SDK's log helper.
package com.talvefen.sdk.util;

import android.util.Log;

public class LogUtil {
	private static final String TAG = "TalvefenSDK";

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}
}
