/*
 * Keeps one shared SQLiteOpenHelper for the _SearchHistory table, which has an integer _id and a
 * varchar _key. init has to be called before getInstance, which throws IllegalAccessError
 * otherwise.
 */
package com.talterel.ring.database.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talterel.library.music.tools.LogShow;

/**
 * 搜索记录
 * 
 */
public class SearchHistorySQLiteHelper extends SQLiteOpenHelper {
	
	public static final String SearchHistory_TABLE_NAME = "_SearchHistory";
	public static final String ID = "_id";
	public static final String KEY = "_key";
	
	
	private static SearchHistorySQLiteHelper instance;
	
	
	public SearchHistorySQLiteHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
	
	public static void init(Context context, String name, SQLiteDatabase.CursorFactory factory,int version) {
		
		// Repeated calls replace the shared instance.
		instance = new SearchHistorySQLiteHelper(context, name, factory, version);
	}
	
	public static SearchHistorySQLiteHelper getInstance() {
		
		if (instance == null) {
			
			throw new IllegalAccessError("组件没有初始化.");
		}
		
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Any error from the create statement is logged through LogShow and swallowed, so opening
		// carries on even if the table was not made.
		try {
			db.execSQL("create table if not exists " + SearchHistory_TABLE_NAME + " ("
			   + ID + " integer primary key,  " 
			   + KEY + "  varchar)");
		} catch (Exception e) {
			LogShow.e(e.getMessage());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
