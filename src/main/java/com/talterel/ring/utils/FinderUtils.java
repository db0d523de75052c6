/*
 * Builds folder paths under a "Talterel" directory, using external storage when Utils.checkSDCard
 * reports it and the app's internal files directory otherwise. Each getter passes a fixed
 * subfolder name to getFolder. The result is only a path string that ends in a separator; no
 * directory is created.
 */
package com.talterel.ring.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FinderUtils {

	public static String getImageCacheFolder(Context context) {

		return getFolder(context, "cache");
	}

	public static String getRingToneCacheFolder(Context context) {

		return getFolder(context, "ringtones");
	}

	public static String getDownloadCacheFolder(Context context) {

		return getFolder(context, "downloads");
	}

	public static String getMyWorksfolder(Context context) {

		return getFolder(context, "works");
	}

	public static String getUpdateFolder(Context context) {

		return getFolder(context, "app");
	}

	public static String getFolder(Context mContext, String folder) {
		String path;
		if (Utils.checkSDCard()) {
			path = Environment.getExternalStorageDirectory().getAbsolutePath();
		} else {
			path = mContext.getFilesDir().getAbsolutePath();
		}
		// Yields <root>/Talterel/<folder>/, e.g. getFolder(ctx, "works") ends with
		// "Talterel/works/".
		return path + File.separator + "Talterel" + File.separator + folder
				+ File.separator;
	}

}
