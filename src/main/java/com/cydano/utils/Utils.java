/*
 * Stateless static helpers: packing a JSON int array into Base64, getting a package context,
 * reading manifest meta-data, showing toasts, logging, checking strings and vibrating.
 */
package com.cydano.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Vibrator;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONArray;

public class Utils {
	// converts a JSON array of ints to a Base64 string
	public static String converIntJsonArray2String(JSONArray jsonArray) {
		// Each element keeps only its low 8 bits, so 300 becomes 44 and -1 becomes 0xFF. optInt
		// gives 0 for missing or non-numeric entries. Base64.DEFAULT wraps lines and ends with a
		// newline.
		byte[] idBytes = new byte[jsonArray.length()];
		for (int i = 0; i < idBytes.length; i++) {
			idBytes[i] = (byte) (jsonArray.optInt(i));
		}
		return Base64.encodeToString(idBytes, Base64.DEFAULT);
	}

	public static Context getPkgContext(Context ctx) {
		try {
			// If the package is not found, the given context is returned unchanged.
			ctx = ctx.createPackageContext(ctx.getPackageName(), Context.CONTEXT_IGNORE_SECURITY);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return ctx;
	}

	/**
	 * Returns an empty string when the meta-data or the key is absent, because the resulting
	 * exception is caught. Otherwise it returns the value's toString, so integer meta-data 5 gives
	 * "5".
	 */
	public static String getMetaData(Context ctx, String key) {
		String value = "";
		PackageManager manager;
		ApplicationInfo info;
		try {
			manager = ctx.getPackageManager();
			info = manager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
			if (info != null) {
				try {
					value += info.metaData.get(key).toString();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	public static void myToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void log_test(String message) {
		Log.i("log_test", message);
	}

	/**
	 * 判断字符串是否合法
	 * 
	 * @param str
	 * @return  合法返回true 不合法 返回 false
	 */
	public static boolean isStringAbled(String str) {
		boolean flag = true;
		// The literal text "null" also counts as invalid.
		if (str == null || "".equals(str) || "null".equals(str)) {
			flag = false;
		}

		return flag;
	}
	
	/**
	 * 震动服务
	 * @param milliseconds 震动持续时间
	 */
	public static void Vibrate(Context activity, long milliseconds) {
	    Vibrator vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
	    vib.vibrate(milliseconds);
	}	
}
