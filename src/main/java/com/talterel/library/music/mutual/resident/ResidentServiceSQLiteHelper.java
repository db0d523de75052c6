/*
 * Creates and opens the first cache database, whose single table holds one row per loading image
 * or boot page: id, date and hour window, a SourceType string, show and skip flags, a view time in
 * seconds and content. ResidentService stores a local file path as content for loading rows and a
 * JSON list of frames for boot-page rows.
 */
package com.talterel.library.music.mutual.resident;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

public class ResidentServiceSQLiteHelper extends SQLiteOpenHelper {

	public static final String TABLE_NAME = "_ResidentServiceTable";

	public static final String ID = "_id";// id

	public static final String DATE_START = "_startDate";
	// start date
	public static final String DATE_END = "_endDate";
	// end date

	public static final String HOUR_START = "_startHour";
	// start hour
	public static final String HOUR_END = "_endHour";
	// end hour

	public static final String TYPE = "_type";
	// type (loading, bootPage)

	public static final String ISSHOW = "_isShow";
	// is show
	public static final String SECOND = "_second";
	// show second
	public static final String ISSKIP = "_isSkip";
	// is skip
	public static final String CONTENT = "_content";
	// content

	public ResidentServiceSQLiteHelper(Context context, String name,
			CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@SuppressLint("DefaultLocale")
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The numbered format arguments must stay in the same order as the column constants they
		// fill.
		db.execSQL(String
				.format("create table if not exists %1$s (%2$s integer primary key, %3$s integer, %4$s integer, %5$s int2, %6$s int2, %7$s varchar, %8$s int2, %9$s int2, %10$s int2, %11$s ntext)",
						TABLE_NAME, ID, DATE_START, DATE_END, HOUR_START,
						HOUR_END, TYPE, ISSHOW, SECOND, ISSKIP, CONTENT));
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * 保存到文件时的命名规则
	 * 
	 */
	public enum SourceType {
		/**
		 * Each value's string goes into the type column, starts the image name key in
		 * ResidentService.saveImage, and is matched against Carrier.key in wasteData.
		 */
		LOADING("loading"), BOOT_PAGE("bootPage");

		private String mValue;

		private SourceType(String value) {
			mValue = value;
		}

		public String getStringValue() {
			return mValue;
		}
	}
}
