/*
 * Opens the SQLite database that stores download records, as a process-wide instance. init must
 * run before getInstance, and onCreate defines a single table keyed by the download id. The column
 * names are exposed as constants for code that reads and writes rows.
 */
package com.talterel.library.music.http.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownloadSQLiteHelper extends SQLiteOpenHelper {
	
	// 音乐表
	public final static String DOWNLOADS_TABLE_NAME = "_Downloads";
	// 唯一id
	public final static String DB_DOWNLOAD_ID = "_download_id";
	// 标题
	public final static String DB_DOWNLOAD_TITLE = "_download_title";
	// 歌手
	public final static String DB_DOWNLOAD_ARTIST = "_download_artist";
	// 时长
	public final static String DB_DOWNLOAD_DURATION = "_download_duration";
	// 后缀
	public final static String DB_DOWNLOAD_SUFFIX = "_download_suffix";
	// IMG
	public final static String DB_DOWNLOAD_IMG = "_download_img";
	// 下载地址
	public final static String DB_DOWNLOAD_URL = "_download_url";
	// 最终路径
	public final static String DB_DOWNLOAD_PATH = "_download_path";
	// 下载状态
	public final static String DB_DOWNLOAD_STATUS = "_download_status";
	// 文件总长度
	public final static String DB_DOWNLOAD_CLENGTH = "_download_clength";
	// 下载的文件长度
	public final static String DB_DOWNLOAD_DLENGTH = "_download_dlength";
	
	private static DownloadSQLiteHelper instance;
	
	/**
	 * 初始化
	 * @param context context
	 * @param name database name
	 * @param factory cursor
	 * @param version database versions
	 */
	public static void init(Context context,String name,SQLiteDatabase.CursorFactory factory,int version){
		// Each call replaces the previous instance with a new helper.
		instance = new DownloadSQLiteHelper(context,name,factory,version);
	}
	
	/**
	 * 获取句柄
	 * @return
	 */
	public static DownloadSQLiteHelper getInstance(){
		if(null == instance){
			// Thrown when getInstance is called before init.
			throw new IllegalAccessError("组件没有初始化.");
		}
		return instance;
	}
	
	/**
	 * 构造函数
	 * @param context
	 * @param name
	 * @param factory
	 * @param version
	 */
	public DownloadSQLiteHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Lengths are int8 so that byte counts over 2 GB fit, and the varchar primary key allows
		// only one row per download id.
		db.execSQL("create table if not exists " + DOWNLOADS_TABLE_NAME + " "
				+ "(" 
						+ DB_DOWNLOAD_ID + " varchar primary key, "
						+ DB_DOWNLOAD_TITLE + " varchar, " 
						+ DB_DOWNLOAD_ARTIST + " varchar, " 
						+ DB_DOWNLOAD_DURATION + " integer, "
						+ DB_DOWNLOAD_SUFFIX + " varchar, "
						+ DB_DOWNLOAD_IMG + " text, "
						+ DB_DOWNLOAD_URL + " text, "
						+ DB_DOWNLOAD_PATH + " text, "
						+ DB_DOWNLOAD_STATUS + " int2, "
						+ DB_DOWNLOAD_CLENGTH + " int8, "
						+ DB_DOWNLOAD_DLENGTH + " int8"
				+ ")");
	}

	/**
	 * Does nothing, so raising the version number leaves the existing table and its data as they
	 * are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
	
}
