/*
 * Stores search keywords in the search-history table. Methods are synchronized on the class, so
 * calls are serialized. Each call opens the database through the helper and closes it before
 * returning.
 */
package com.talterel.ring.database.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.talterel.ring.database.helper.SearchHistorySQLiteHelper;

import java.util.ArrayList;

/**
 * @desc 搜索记录数据库工具类
 */
public class SearchHistorySQLiteUtils {

	/**
	 * 保存搜索关键字: 已有的同名记录先删除再插入, 使它成为最新的一条
	 */
	public static synchronized void insertAndUpdateData(String key) {
		// Null and empty keywords are not saved.
		if (TextUtils.isEmpty(key)) {
			return;
		}
		SQLiteDatabase db = SearchHistorySQLiteHelper.getInstance().getWritableDatabase();
		// Deleting the old row first means the re-inserted row gets a larger ID, so it sorts
		// first. For example, rows a(1) and b(2) become b(2) and a(3) after saving "a", which
		// reads back as a, b.
		db.delete(SearchHistorySQLiteHelper.SearchHistory_TABLE_NAME,
				SearchHistorySQLiteHelper.KEY + "=?", new String[] { key });
		ContentValues values = new ContentValues();
		values.put(SearchHistorySQLiteHelper.KEY, key);
		db.insert(SearchHistorySQLiteHelper.SearchHistory_TABLE_NAME, null, values);
		db.close();
	}

	/**
	 * 所有搜索关键字, 最新的在前
	 */
	public static synchronized ArrayList<String> getSearchHistoryKeys() {
		ArrayList<String> keys = new ArrayList<String>();
		SQLiteDatabase db = SearchHistorySQLiteHelper.getInstance().getReadableDatabase();
		Cursor cursor = db.query(SearchHistorySQLiteHelper.SearchHistory_TABLE_NAME,
				new String[] { SearchHistorySQLiteHelper.KEY }, null, null, null, null,
				SearchHistorySQLiteHelper.ID + " desc");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				keys.add(cursor.getString(0));
			}
			cursor.close();
		}
		db.close();
		return keys;
	}

	/**
	 * 清空搜索记录
	 */
	public static synchronized void deleteAllSearchHistoryEntity() {
		SQLiteDatabase db = SearchHistorySQLiteHelper.getInstance().getWritableDatabase();
		db.delete(SearchHistorySQLiteHelper.SearchHistory_TABLE_NAME, null, null);
		db.close();
	}
}
