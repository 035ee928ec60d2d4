package com.cydano.commom;

import android.widget.Toast;

import com.cydano.eguanjia.TCApplication;

public class ToastUtilts {

	private ToastUtilts() {
	}

	/**
	 * Short toast of a string resource, shown with the application context.
	 */
	public static void t(int resId) {
		Toast.makeText(TCApplication.getInstance(), resId, Toast.LENGTH_SHORT).show();
	}
}
