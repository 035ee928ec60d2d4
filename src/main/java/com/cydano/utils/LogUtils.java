/*
 * Writes info and error lines to Logcat, tagged with the simple class name of the passed Context,
 * while isDebug is true.
 */
package com.cydano.utils;

import android.content.Context;
import android.util.Log;

/**
 * 日志工具类，打印日志到Logcat
 */
public class LogUtils {
	private static boolean isDebug = true;

	private LogUtils() {
	}

	public static void log(Context tag, String msg) {
		if (isDebug) {
			// tag must not be null, since its class supplies the log tag.
			Log.i(tag.getClass().getSimpleName(), msg);
		}
	}

	public static void err(Context tag, String msg) {
		if (isDebug) {
			Log.e(tag.getClass().getSimpleName(), msg);
		}
	}

	public static void err(Context tag, String msg, Throwable tr) {
		if (isDebug) {
			Log.e(tag.getClass().getSimpleName(), msg, tr);
		}
	}
}
