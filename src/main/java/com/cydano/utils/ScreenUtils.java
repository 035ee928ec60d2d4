package com.cydano.utils;

import android.app.Activity;
import android.graphics.Point;

public class ScreenUtils {

	private ScreenUtils() {
	}

	/**
	 * Screen size in pixels: x = width, y = height.
	 */
	public static Point getRectOfScreen(Activity activity) {
		Point size = new Point();
		activity.getWindowManager().getDefaultDisplay().getSize(size);
		return size;
	}
}
