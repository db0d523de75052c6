/*
 * Stores push messages in the _Message table of the database opened through the
 * MyMessageSQLiteHelper singleton, mapping MessageEntity fields to columns named with a leading
 * underscore. insertAndUpdateData and updateNewsEntity write; exist, readNewsEntity and
 * getNewsEntitys read back, and deleteNewsEntity removes, each keyed on _pushid except the full
 * listing. Every method gets a database from the shared helper, does one operation and closes that
 * database before returning normally. All are static and synchronized, so calls run one at a time.
 */
package com.talterel.ring.database.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.talterel.ring.database.helper.MyMessageSQLiteHelper;
import com.talterel.ring.entity.MessageEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 我的消息数据库工具类
 */
public class MyMessageSQLiteUtils {

	/**
	 * Writes seven columns but not _id. With CONFLICT_REPLACE, a row that clashes with an existing
	 * one on a unique constraint deletes the old row and takes its place; with no clash it is a
	 * plain insert. A null entity does nothing.
	 */
	public static synchronized void insertAndUpdateData(MessageEntity entity) {
		if (entity != null) {
			SQLiteDatabase sqliteDatabase = MyMessageSQLiteHelper.getInstance()
					.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("_pushid", entity.pushid);
			values.put("_content", entity.content);
			values.put("_title", entity.title);
			values.put("_time", entity.time);
			values.put("_html", entity.fileHtml);
			values.put("_url", entity.url);
			values.put("_headline", entity.headline);
			sqliteDatabase.insertWithOnConflict(
					"_Message", null, values,
					SQLiteDatabase.CONFLICT_REPLACE);
			sqliteDatabase.close();
		}
	}

	/**
	 * Overwrites the seven columns of every row whose _pushid equals entity.pushid, rewriting
	 * _pushid with the same value; no row is inserted when none matches. CONFLICT_ROLLBACK aborts
	 * and rolls back if the update breaks a constraint. String.valueOf turns a null pushid into
	 * the text "null".
	 */
	public static synchronized void updateNewsEntity(MessageEntity entity) {
		if (entity != null) {
			SQLiteDatabase sqliteDatabase = MyMessageSQLiteHelper.getInstance()
					.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("_pushid", entity.pushid);
			values.put("_content", entity.content);
			values.put("_title", entity.title);
			values.put("_time", entity.time);
			values.put("_html", entity.fileHtml);
			values.put("_url", entity.url);
			values.put("_headline", entity.headline);
			sqliteDatabase.updateWithOnConflict(
					"_Message", values,
					"_pushid=?",
					new String[] { String.valueOf(entity.pushid) },
					SQLiteDatabase.CONFLICT_ROLLBACK);
			sqliteDatabase.close();
		}
	}

	/**
	 * True when at least one row has _pushid equal to id. A null or empty id returns false before
	 * any database is opened.
	 */
	public static synchronized boolean exist(String id) {
		boolean exist = false;
		if (TextUtils.isEmpty(id)) {
			return exist;
		}
		SQLiteDatabase sqlitedatabase = MyMessageSQLiteHelper.getInstance()
				.getWritableDatabase();
		String sql = "select _pushid from _Message where _pushid=?";
		Cursor cursor = sqlitedatabase.rawQuery(sql, new String[] { id });
		if (cursor != null && cursor.moveToFirst()) {
			exist = true;
		}
		if (cursor != null) {
			cursor.close();
		}
		if (sqlitedatabase != null) {
			sqlitedatabase.close();
		}
		return exist;
	}

	public static synchronized void deleteNewsEntity(String id) {
		if (!TextUtils.isEmpty(id)) {
			SQLiteDatabase database = MyMessageSQLiteHelper.getInstance()
					.getWritableDatabase();
			database.delete("_Message",
					"_pushid=?", new String[] { id });
			database.close();
		}
	}

	/**
	 * Reads the first row with the given _pushid into a new MessageEntity, or returns null for an
	 * empty id or no match. Columns are looked up by name, so their order in columns does not
	 * matter.
	 */
	public static synchronized MessageEntity readNewsEntity(String id) {
		MessageEntity entity = null;
		if (!TextUtils.isEmpty(id)) {
			SQLiteDatabase sqLiteDatabase = MyMessageSQLiteHelper
					.getInstance().getReadableDatabase();
			String[] columns = new String[] { "_id",
					"_pushid",
					"_content",
					"_title", "_html",
					"_url", "_time",
					"_headline" };
			Cursor cursor = sqLiteDatabase.query(
					"_Message", columns,
					"_pushid=?", new String[] { id },
					null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				entity = new MessageEntity();
				entity.id = (cursor.getInt(cursor
						.getColumnIndex("_id")));
				entity.pushid = (cursor.getString(cursor
						.getColumnIndex("_pushid")));
				entity.content = (cursor.getString(cursor
						.getColumnIndex("_content")));
				entity.title = (cursor.getString(cursor
						.getColumnIndex("_title")));
				entity.time = (cursor.getString(cursor
						.getColumnIndex("_time")));
				entity.fileHtml = (cursor.getString(cursor
						.getColumnIndex("_html")));
				entity.url = (cursor.getString(cursor
						.getColumnIndex("_url")));
				entity.headline = (cursor.getString(cursor
						.getColumnIndex("_headline")));
			}
			if (cursor != null) {
				cursor.close();
			}
			if (sqLiteDatabase != null) {
				sqLiteDatabase.close();
			}
		}
		return entity;
	}

	/**
	 * Returns all rows ordered by _id descending, so higher ids come first. Any exception while
	 * reading rows is printed and the rows read so far are returned; the finally block closes
	 * cursor and database on every path.
	 */
	public static synchronized List<MessageEntity> getNewsEntitys() {
		List<MessageEntity> lists = new ArrayList<MessageEntity>();
		SQLiteDatabase sqLiteDatabase = MyMessageSQLiteHelper.getInstance()
				.getReadableDatabase();
		String sql = "select * from _Message order by _id desc";
		Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
		try {
			while (cursor.moveToNext()) {
				MessageEntity nEntity = new MessageEntity();
				nEntity.id = (cursor.getInt(cursor
						.getColumnIndex("_id")));
				nEntity.pushid = (cursor.getString(cursor
						.getColumnIndex("_pushid")));
				nEntity.content = (cursor.getString(cursor
						.getColumnIndex("_content")));
				nEntity.title = (cursor.getString(cursor
						.getColumnIndex("_title")));
				nEntity.time = (cursor.getString(cursor
						.getColumnIndex("_time")));
				nEntity.fileHtml = (cursor.getString(cursor
						.getColumnIndex("_html")));
				nEntity.url = (cursor.getString(cursor
						.getColumnIndex("_url")));
				nEntity.headline = (cursor.getString(cursor
						.getColumnIndex("_headline")));
				lists.add(nEntity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (sqLiteDatabase != null) {
				sqLiteDatabase.close();
			}
		}
		return lists;
	}

}
