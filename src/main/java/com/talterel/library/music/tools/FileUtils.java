/*
 * Static file helpers for existence checks, deletion, renaming, directory creation, UTF-8 text
 * reading and writing, and bitmap loading and saving. Writers call detectPath first, so missing
 * parent directories are created before a stream opens. IO failures surface as IOException, except
 * in saveFileFromBitmap, which logs the failure and returns false.
 */
package com.talterel.library.music.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件操作工具
 */
public class FileUtils {

	public static boolean isExistsFile(String path) {
		// A null path gives false instead of an exception.
		return path != null && new File(path).exists();
	}

	public static boolean deleteFile(String path) {
		return path != null && new File(path).delete();
	}

	/**
	 * 目录不存在时创建
	 */
	public static void detectFolder(String path) throws IOException {
		File dir = new File(path);
		// Throws only when the path does not exist and mkdirs cannot create it.
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("无法创建目录 " + path);
		}
	}

	/**
	 * 建立文件的上级目录, 返回文件路径
	 */
	public static String detectPath(String path) throws IOException {
		File parent = new File(path).getParentFile();
		// A bare file name has no parent, so nothing is created and the path is returned as given.
		if (parent != null) {
			detectFolder(parent.getPath());
		}
		return path;
	}

	public static boolean fileRename(String from, String to) {
		return new File(from).renameTo(new File(to));
	}

	/**
	 * 以UTF-8写入文本, 覆盖原文件
	 */
	public static void write(String path, String data) throws IOException {
		OutputStream out = new FileOutputStream(detectPath(path));
		try {
			out.write(data.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	/**
	 * 以UTF-8读取全部文本
	 */
	public static String readInString(String path) throws IOException {
		InputStream in = new FileInputStream(path);
		try {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			// Collects all bytes before decoding once, so a multi-byte UTF-8 character split
			// across two 1 KB chunks still decodes correctly.
			byte[] buff = new byte[1024];
			int read;
			while ((read = in.read(buff)) != -1) {
				bout.write(buff, 0, read);
			}
			return new String(bout.toByteArray(), "UTF-8");
		} finally {
			in.close();
		}
	}

	public static Bitmap readBitmapFromFile(File file) {
		return BitmapFactory.decodeFile(file.getPath());
	}

	/**
	 * 位图以PNG保存到文件
	 */
	public static boolean saveFileFromBitmap(File file, Bitmap bitmap) {
		if (bitmap == null) {
			return false;
		}
		try {
			OutputStream out = new FileOutputStream(detectPath(file.getPath()));
			try {
				// PNG is lossless, so the quality of 100 has no effect; the result is compress's
				// own success flag.
				return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			LogShow.e(e.getMessage());
			return false;
		}
	}
}
