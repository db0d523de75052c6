/*
 * Keeps server messages in the _News table through the helper's singleton, keyed by each message's
 * msg_id. Messages are saved by replace, read back in descending _id order, counted when unread,
 * and all marked read at once. Each method is synchronized on the class and closes the database it
 * opened.
 */
package com.talterel.ring.utils;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;

import com.talterel.library.music.tools.LogShow;
import com.talterel.ring.database.helper.NewsSQLiteHelper;
import com.talterel.ring.mutual.entity.NewsEntity;

import java.util.ArrayList;

public class NewsSQLiteUtils {
	/**
	 * 添加/更新消息
	 * 
	 * @param ety
	 * @return
	 * @throws SQLiteDiskIOException
	 */
	public synchronized static boolean insertAndUpdateData(NewsEntity ety) throws SQLiteDiskIOException {
		boolean result = false;
		if (null == ety) {
			return result;
		}

		SQLiteDatabase db;
		try {
			db = NewsSQLiteHelper.getInstance().getWritableDatabase();
		} catch (SQLiteException e) {
			LogShow.w(e.getMessage());
			return result;
		}

		final ContentValues values = new ContentValues();
		// msg_id is the key, so saving a message again replaces its stored row, including its read
		// state.
		values.put("_id", ety.msg_id);
		values.put("_type", ety.type);
		values.put("_title", ety.title);
		values.put("_url", ety.url);
		values.put("_image", ety.image);
		values.put("_content", ety.content);
		// A boolean goes into SQLite as 1 or 0, which the read check and the unread count below
		// depend on.
		values.put("_is_read", ety.isRead);
		if (-1 != db.insertWithOnConflict("_News", null, values, SQLiteDatabase.CONFLICT_REPLACE)) {
			result = true;
		} else {
			result = false;
		}
		
		db.close();
		return result;
	}

	public synchronized static ArrayList<NewsEntity> queryNews() {
		SQLiteDatabase db;
		try {
			db = NewsSQLiteHelper.getInstance().getReadableDatabase();
		} catch (SQLiteException e) {
			LogShow.w(e.getMessage());
			// Null means the database could not be opened; an empty table gives an empty list.
			return null;
		}

		final String[] arr = {"_id", "_type", "_title", "_content", "_url", "_is_read", "_image"};

		// Sorted by _id descending, so the order follows the stored message ids.
		Cursor cur = db.query("_News", arr, null, null, null, null, "_id DESC");
		ArrayList<NewsEntity> list = null;

		if (null != cur) {
			list = new ArrayList<NewsEntity>();
			while(cur.moveToNext()) {
				NewsEntity ety = new NewsEntity();
				ety.msg_id = cur.getString(cur.getColumnIndex("_id"));
				ety.type = cur.getInt(cur.getColumnIndex("_type"));
				ety.title = cur.getString(cur.getColumnIndex("_title"));
				// Any positive _is_read value counts as read.
				ety.isRead = cur.getInt(cur.getColumnIndex("_is_read"))>0;
				ety.url = cur.getString(cur.getColumnIndex("_url"));
				ety.image = cur.getString(cur.getColumnIndex("_image"));
				ety.content = cur.getString(cur.getColumnIndex("_content"));
				list.add(ety);
			}
			cur.close();
		}

		if (null != db) {
			db.close();
		}
		return list;
	}
	
	/**
	 * 未读消息的数量
	 * 
	 * @return
	 */
	public synchronized static int getNoReadCount() {
		int isNoRead = 0;
		SQLiteDatabase db;
		try {
			db = NewsSQLiteHelper.getInstance().getReadableDatabase();
		} catch (SQLiteException e) {
			LogShow.w(e.getMessage());
			return 0;
		}
		// count(*) yields one row with one column, read at index 0. Only rows whose _is_read
		// equals "0" are counted. A null or empty cursor leaves the count at 0.
		Cursor cur = db.query("_News", new String[]{"count(*)"}, "_is_read=? ", new String[]{"0"}, null, null, null);
		if (cur != null && cur.moveToFirst()) {
			isNoRead = cur.getInt(0);
		}
		if (null != cur) {
			cur.close();
		}
		if (null != db) {
			db.close();
		}

		return isNoRead;
	}
	
	/**
	 * 将所有未读消息标为已读
	 */
	@SuppressLint("SimpleDateFormat")
	public synchronized static void updateSongDuration() {
		SQLiteDatabase db;
		try {
			db = NewsSQLiteHelper.getInstance().getWritableDatabase();
		} catch (SQLiteException e) {
			LogShow.w(e.getMessage());
			return;
		}
		final ContentValues values = new ContentValues();
		values.put("_is_read", true);
		// One update covers every row whose _is_read is '0'. true is written as 1, so those rows
		// then drop out of getNoReadCount.
		db.update("_News", values, "_is_read='0'", null);
		db.close();
	}
}
