/*
 * Creates a directory under external storage when it is mounted, or else under the app's files
 * directory, and returns its path with a trailing separator so a file name can be appended.
 */
package com.talterel.library.music.tools;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 设备存储相关工具
 */
public class DeviceUtils {

	/**
	 * 在存储卡(不可用时为应用私有目录)下建立目录
	 * 
	 * @param context
	 * @param folder 相对路径
	 * @return 目录的绝对路径, 以分隔符结尾
	 */
	public static String buildFilePath(Context context, String folder) {
		File root = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				? Environment.getExternalStorageDirectory() : context.getFilesDir();
		File dir = new File(root, folder);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getPath() + File.separator;
	}
}
