/*
 * Builds and creates folders under the app's directory on external storage, writes byte arrays to
 * files, and empties the cache folder; getApkFile supplies the folder paths that clearCache and
 * other classes build on.
 */
package com.cydano.utils;

import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
	/**
	 * path is appended as given, so callers pass a trailing slash, as in "cache/", before adding a
	 * file name; null means external storage is not mounted.
	 */
	public static String getApkFile(String path) {
		String absolutePath = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/E-GuanJia/"+path;
			File temp = new File(absolutePath);
			if (!temp.exists()) {
				temp.mkdirs();
			}
		}
		return TextUtils.isEmpty(absolutePath) ? null : absolutePath;
	}

	public static final boolean saveBytesToFile(byte[] data, File theFile) {
		boolean ret = false;
		if (data != null) {
			BufferedOutputStream bos = null;
			ByteArrayInputStream is = null;
			try {
				theFile.getParentFile().mkdirs();
				theFile.createNewFile();
				is = new ByteArrayInputStream(data);
				bos = new BufferedOutputStream(new FileOutputStream(theFile));
				// Copies in 1024-byte chunks, so 2500 bytes are written as 1024, 1024 and 452
				// before read returns -1.
				final byte[] temp = new byte[1024];
				int size;
				while ((size = is.read(temp, 0, temp.length)) != -1) {
					bos.write(temp, 0, size);
				}
				bos.flush();
				ret = true;
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (bos != null) {
					try {
						bos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return ret;
	}

	/**
	 * 清理缓存
	 */
	public static void clearCache() {
		// Only direct entries of the cache folder are removed; a subfolder that still holds files
		// cannot be deleted and stays.
		String cachePath = getApkFile("cache/");
		if (cachePath == null) {
			return;
		}
		File file = new File(cachePath);
		File[] listFiles = file.listFiles();
		if (listFiles != null) {
			for (File file2 : listFiles) {
				file2.delete();
			}
		}
	}
}
