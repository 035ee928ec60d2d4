/*
 * Starts activities from a given Context, optionally carrying a string under the "title" extra or
 * an LKDeviceInfo under "device"; target activities must read those same keys.
 */
package com.cydano.utils;

import android.content.Context;
import android.content.Intent;

import com.cydano.bean.LKDeviceInfo;

/**
 * 启动Activity辅助类
 */
public class IntentHelper {

	/**
	 * 客户端名称
	 */
	public static final String CLIENT_AUTH_FROM = "YOUR_CLIENT_AUTH_FROM";

	/**
	 * 验证签名key
	 */
	public static final String CLIENT_AUTH_SIGN_KEY = "YOUR_SIGN_KEY";

	/**
	 * 加密key
	 */
	public static final String CLIENT_AUTH_CRYPT_KEY = "YOUR_CRYPT_KEY";

	public static final int GOTO360 = 1;

	private IntentHelper() {
	}

	public static void jump(Context from, Class<?> to) {
		from.startActivity(new Intent(from, to));
	}

	public static void jump(Context from, Class<?> to, String intentData) {
		from.startActivity(new Intent(from, to).putExtra(
				"title", intentData));
	}

	public static void jumpAndCarryDevice(Context from, Class<?> to,
			LKDeviceInfo intentData) {
		// This putExtra form compiles only because LKDeviceInfo is Serializable or Parcelable.
		from.startActivity(new Intent(from, to).putExtra("device",
				intentData));
	}

}
