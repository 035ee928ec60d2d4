package com.cydano.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.view.View;

import com.cydano.bean.LKDeviceInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class BitmapUtils {
	// Device pictures are kept out of cache/, which is cleared after each save.
	private static final String DEV_ICON_DIR = "devicon/";
	private static final Map<String, Bitmap> devIcons = new HashMap<String, Bitmap>();

	private BitmapUtils() {
	}

	/**
	 * Writes bitmap as cache/<name>.png; returns its path, or null on failure.
	 */
	public static String saveBitmap(String name, Bitmap bitmap) {
		String dir = FileUtils.getApkFile("cache/");
		if (dir == null || bitmap == null) {
			return null;
		}
		File file = new File(dir, name + ".png");
		return writePng(bitmap, file) ? file.getAbsolutePath() : null;
	}

	/**
	 * Stores the picture at srcPath as the picture of device picName (its serial or cloud id);
	 * returns it, or null on failure.
	 */
	public static Bitmap saveDevIcon(String srcPath, String picName) {
		String dir = FileUtils.getApkFile(DEV_ICON_DIR);
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath);
		if (dir == null || bitmap == null || !writePng(bitmap, new File(dir, picName + ".png"))) {
			return null;
		}
		devIcons.put(picName, bitmap);
		return bitmap;
	}

	/**
	 * The stored picture of the device, found by serial or else cloud id; null when it has none.
	 */
	public static Bitmap getDevBitmap(LKDeviceInfo dev) {
		String picName = TextUtils.isEmpty(dev.getStrSN()) ? dev.getId() : dev.getStrSN();
		if (TextUtils.isEmpty(picName)) {
			return null;
		}
		Bitmap bitmap = devIcons.get(picName);
		if (bitmap == null) {
			String dir = FileUtils.getApkFile(DEV_ICON_DIR);
			File file = dir == null ? null : new File(dir, picName + ".png");
			if (file != null && file.exists()) {
				bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
				if (bitmap != null) {
					devIcons.put(picName, bitmap);
				}
			}
		}
		return bitmap;
	}

	/**
	 * Rotation of the picture from its EXIF orientation: 0, 90, 180 or 270.
	 */
	public static int readPictureDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
	}

	public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * A snapshot of the view as drawn now; null while it has no size.
	 */
	public static Bitmap getBitmapFromView(View view) {
		if (view.getWidth() <= 0 || view.getHeight() <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	private static boolean writePng(Bitmap bitmap, File file) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
