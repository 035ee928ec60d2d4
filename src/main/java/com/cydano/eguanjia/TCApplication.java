package com.cydano.eguanjia;

import android.app.Application;

public class TCApplication extends Application {
	private static TCApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	/**
	 * The application context, for code that has no Activity at hand.
	 */
	public static TCApplication getInstance() {
		return instance;
	}

	/**
	 * A dimension resource in pixels.
	 */
	public static int getDistance(int dimenId) {
		return instance.getResources().getDimensionPixelOffset(dimenId);
	}
}
