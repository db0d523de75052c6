/*
 * Creates and hands out one shared SQLiteOpenHelper for the _Message table. Callers run init once
 * and then getInstance, which throws IllegalAccessError before init has run. onCreate builds the
 * table on first open, with an autoincrement _id and varchar columns for push id, title, content,
 * html, headline, url and time.
 */
package com.talterel.ring.database.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyMessageSQLiteHelper extends SQLiteOpenHelper {

	public static final String MESSAGE_TABLE_NAME = "_Message";
	public static final String ID = "_id";
	public static final String PUSHID = "_pushid";
	public static final String TITLE = "_title";
	public static final String CONTENT = "_content";
	public static final String HTML = "_html";
	public static final String HEADLINE = "_headline";
	public static final String URL = "_url";
	public static final String TIMES = "_time";

	private static MyMessageSQLiteHelper instance;

	public static void init(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		// Each call replaces the shared instance, so the last init wins.
		instance = new MyMessageSQLiteHelper(context, name, factory, version);
	}

	public static MyMessageSQLiteHelper getInstance() {
		if (instance == null) {
			throw new IllegalAccessError("组件没有初始化.");
		}
		return instance;
	}

	public MyMessageSQLiteHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// "if not exists" keeps the statement harmless when the table is already there; every
		// column except _id is varchar, the time column included.
		db.execSQL("create table if not exists " + MESSAGE_TABLE_NAME + " ("
				+ ID + " integer primary key autoincrement, " + PUSHID
				+ " varchar, " + TITLE + " varchar, " + CONTENT + " varchar, "
				+ HTML + " varchar, " + HEADLINE + " varchar, " + URL
				+ " varchar, " + TIMES + " varchar) ");
	}

	/**
	 * The empty body leaves the table as it is when the version rises.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
