/*
 * Lazily created singleton. init reads the manifest's application meta-data once, and readAppHost
 * serves the server host from it. The other readers return fixed cache, config, HTTP-cache and
 * download paths under a ring folder. init must run before readAppHost, which returns null
 * otherwise; the path readers need no init.
 */
package com.talterel.library.music.tools;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;

/**
 * 应用配置: 服务器地址取自manifest的meta-data, 各缓存目录在存储卡的ring目录下
 */
public class MetaDataUtils {

	/** manifest中服务器地址的meta-data名 */
	private static final String APP_HOST = "APP_HOST";
	/** 缓存根目录(相对存储卡), 与设置页清除缓存的目录一致 */
	private static final String CACHE_PATH = "ring" + File.separator + "cache";
	/** 配置(闪屏图片)目录 */
	private static final String CONFIG_PATH = "ring" + File.separator + "config";
	/** 接口数据缓存目录 */
	private static final String HTTP_MUTUAL_CACHE_PATH = CACHE_PATH + File.separator + "mutual";
	/** 下载目录 */
	private static final String DOWNLOAD_CACHE_PATH = CACHE_PATH + File.separator + "Download";

	private static MetaDataUtils mInstance;

	private Bundle mMetaData;

	public static synchronized MetaDataUtils getInstance() {
		if (mInstance == null) {
			mInstance = new MetaDataUtils();
		}
		return mInstance;
	}

	public void init(Application application) {
		try {
			ApplicationInfo info = application.getPackageManager().getApplicationInfo(
					application.getPackageName(), PackageManager.GET_META_DATA);
			// metaData is null when the manifest declares none, and readAppHost then returns null,
			// just as it does after a failed lookup below.
			mMetaData = info.metaData;
		} catch (PackageManager.NameNotFoundException e) {
			LogShow.e(e.getMessage());
		}
	}

	/**
	 * 服务器地址(不带结尾的/), 调用方在后面拼接接口路径
	 */
	public String readAppHost() {
		return mMetaData == null ? null : mMetaData.getString(APP_HOST);
	}

	/**
	 * 缓存根目录的绝对路径, 其下为Download/Record/Works/Temp/Material
	 */
	public String readCachePath() {
		// Returns an absolute path on the external storage root, e.g. root/ring/cache, while the
		// other path readers return relative paths.
		return Environment.getExternalStorageDirectory().getPath() + File.separator + CACHE_PATH;
	}

	/**
	 * 配置目录(相对路径, 交给DeviceUtils.buildFilePath)
	 */
	public String readConfigPath() {
		return CONFIG_PATH;
	}

	/**
	 * 接口数据缓存目录(相对路径, 交给DeviceUtils.buildFilePath)
	 */
	public String readHttpMutualCachePath() {
		return HTTP_MUTUAL_CACHE_PATH;
	}

	/**
	 * 下载目录(相对存储卡根目录)
	 */
	public String readDownloadCachePath() {
		return DOWNLOAD_CACHE_PATH;
	}
}
