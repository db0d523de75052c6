/*
 * Holds one shared SQLiteOpenHelper for the _My_Works table. init must run before getInstance,
 * which otherwise throws IllegalAccessError. onCreate creates the table with an integer _id key, a
 * varchar name, integer duration and upload flag, an int8 update time and a text path.
 */
package com.talterel.ring.database.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 我的作品
 * 
 */
public class MyWorksSQLiteHelper extends SQLiteOpenHelper {

	public static final String WORKS_TABLE_NAME = "_My_Works";
	public static final String ID = "_id";
	public static final String DURATION = "_duration";
	public static final String NAME = "_name";
	public static final String PATH = "_path";
	public static final String UPDATE_TIME = "_update_time";
	public static final String ISUPLOAD = "_isupload";

	private static MyWorksSQLiteHelper instance;

	public static void init(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		// Calling init again replaces the shared instance.
		instance = new MyWorksSQLiteHelper(context, name, factory, version);
	}

	public static MyWorksSQLiteHelper getInstance() {
		if (instance == null) {
			throw new IllegalAccessError("组件没有初始化.");
		}
		return instance;
	}

	public MyWorksSQLiteHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Without autoincrement the integer primary key is SQLite's rowid alias, so an id can be
		// given out again after the highest row is deleted.
		db.execSQL("create table if not exists " + WORKS_TABLE_NAME + " ("
				+ ID + " integer primary key, " + NAME + " varchar, "
				+ DURATION + " integer, " + ISUPLOAD + " integer, "
				+ UPDATE_TIME + " int8, " + PATH + " text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
