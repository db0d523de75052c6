/*
 * Gives one shared SQLiteOpenHelper for the _News table, whose name sits in the WORKS_TABLE_NAME
 * constant. Call init first, since getInstance throws IllegalAccessError until then. onCreate
 * makes the table with an integer _id key, integer type and read flag, text image and url, and
 * varchar title and content.
 */
package com.talterel.ring.database.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NewsSQLiteHelper extends SQLiteOpenHelper {
	
	public static final String WORKS_TABLE_NAME = "_News";
	
	public static final String ID = "_id";
	public static final String TYPE = "_type";
	public static final String IMAGE = "_image";
	public static final String TITLE = "_title";
	public static final String CONTENT = "_content";
	public static final String IS_READ = "_is_read";
	public static final String URL = "_url";
	
	private static NewsSQLiteHelper instance;
	
	public static void init(Context context, String name, SQLiteDatabase.CursorFactory factory,int version) {
		
		// A second init swaps in a new helper, while references taken earlier keep the old one.
		instance = new NewsSQLiteHelper(context, name, factory, version);
	}
	
	public static NewsSQLiteHelper getInstance() {
		
		if (instance == null) {
			
			throw new IllegalAccessError("组件没有初始化.");
		}
		
		return instance;
	}

	public NewsSQLiteHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists " + WORKS_TABLE_NAME + " ("
				   + ID + " integer primary key, " 
				   + TYPE + " integer, " 
				   + IMAGE + " text, "
				   + TITLE + " varchar, "
				   + CONTENT + " varchar, "
				   + IS_READ + " integer, " 
				   + URL + " text)");
	}

	/**
	 * Nothing runs on upgrade, so the table keeps its first schema when the version grows.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
