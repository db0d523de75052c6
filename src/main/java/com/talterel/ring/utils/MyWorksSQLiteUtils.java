/*
 * Stores the user's works in the _My_Works table through the helper's singleton. Each method is
 * synchronized on the class, so calls to them never overlap. Saves replace rows by key and stamp
 * the update time, which queryList uses to return the newest work first. A database that cannot be
 * opened is logged and reported as false, nothing or null rather than thrown.
 */
package com.talterel.ring.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;

import com.talterel.library.music.tools.LogShow;
import com.talterel.ring.database.helper.MyWorksSQLiteHelper;
import com.talterel.ring.entity.MyWorksEntity;

import java.util.ArrayList;

public class MyWorksSQLiteUtils {
	/**
	 * 添加/更新我的作品
	 * 
	 * @param ety
	 * @return
	 * @throws SQLiteDiskIOException
	 */
	public synchronized static boolean insertAndUpdateData(MyWorksEntity ety) throws SQLiteDiskIOException {
		boolean result = false;
		if (null == ety) {
			return result;
		}

		SQLiteDatabase db;
		try {
			db = MyWorksSQLiteHelper.getInstance().getWritableDatabase();
		} catch (SQLiteException e) {
			LogShow.w(e.getMessage());
			return result;
		}

		final ContentValues values = new ContentValues();
		// An id of -1 leaves _id out of the insert. Any other id is sent, and REPLACE below swaps
		// out a row already holding it.
		if (-1 != ety.id) {
			values.put("_id", ety.id);
		}
		
		values.put("_name", ety.name);
		values.put("_duration", ety.duration);
		values.put("_isupload", ety.isUpload);
		values.put("_path", ety.path);
		// Stamped on every save, so the most recently saved work sorts first in queryList.
		values.put("_update_time", System.currentTimeMillis());
		
		// insertWithOnConflict returns -1 on failure, and otherwise the row id.
		if (-1 != db.insertWithOnConflict("_My_Works", null, values, SQLiteDatabase.CONFLICT_REPLACE)) {
			result = true;
		} else {
			result = false;
		}
		
		db.close();
		return result;
	}

	/**
	 * 刪除一条数据
	 * 
	 * @param ety
	 */
	public synchronized static void deleteData(MyWorksEntity ety) {
		if(null == ety){
			return;
		}
		
		SQLiteDatabase db;
		try {
			db = MyWorksSQLiteHelper.getInstance().getWritableDatabase();
		} catch (SQLiteException e) {
			LogShow.w(e.getMessage());
			return;
		}

		// The numeric id is turned into a string to fill the "?" argument for _id.
		db.delete("_My_Works", "_id=?", new String[] {ety.id+""});
	}

	/**
	 * 查询结果集合
	 * 
	 * @return
	 */
	public synchronized static ArrayList<MyWorksEntity> queryList() {
		SQLiteDatabase db;
		try {
			db = MyWorksSQLiteHelper.getInstance().getReadableDatabase();
		} catch (SQLiteException e) {
			LogShow.w(e.getMessage());
			// Null, not an empty list, means the database could not be opened, so callers must
			// check for it. An empty table gives an empty list.
			return null;
		}

		final String[] arr = {"_id", "_name", "_duration", "_isupload", "_path"};

		Cursor cur = db.query("_My_Works", arr, null, null, null, null, "_update_time DESC");
		ArrayList<MyWorksEntity> list = null;

		if (null != cur) {
			list = new ArrayList<MyWorksEntity>();
			while(cur.moveToNext()) {
				MyWorksEntity ety = new MyWorksEntity();
				ety.id = cur.getInt(cur.getColumnIndex("_id"));
				ety.name = cur.getString(cur.getColumnIndex("_name"));
				ety.duration = cur.getLong(cur.getColumnIndex("_duration"));
				// Any positive _isupload value is read back as true.
				ety.isUpload = cur.getInt(cur.getColumnIndex("_isupload"))>0;
				ety.path = cur.getString(cur.getColumnIndex("_path"));
				list.add(ety);
			}
			cur.close();
		}

		if (null != db) {
			db.close();
		}
		return list;
	}
}
