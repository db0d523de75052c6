/*
 * Static, class-synchronized helpers read and write two SQLite tables. The first,
 * _ResidentServiceTable, holds scheduled entries with date range, hour range, type, show flag,
 * seconds and content. The second, _ResidentServiceTable2, holds settings rows. Most methods
 * obtain a database from the helper and return early with nothing, 0 or null when the helper or
 * database is unavailable; each then runs one query, insert, update or delete and closes the
 * database before returning. Entries are inserted, picked by the current day, hour and type,
 * hidden by id, and purged when expired or no longer active, with the purged rows returned as
 * Carrier lists.
 */
package com.talterel.library.music.mutual.resident;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.talterel.library.music.tools.LogShow;

import java.util.ArrayList;
import java.util.Calendar;

/** 
 * 常驻服务工具类
 */
@SuppressLint("DefaultLocale")
public class ResidentServiceSQLiteUtils {

	/**
	 * 添加数据到本地
	 * @param helper
	 * @param id
	 * @param startDate
	 * @param endDate
	 * @param startHour
	 * @param endHour
	 * @param type
	 * @param isShow
	 * @param second
	 * @param content
	 */
	public synchronized static void insertAndUpdateData(ResidentServiceSQLiteHelper helper, int id, int startDate, int endDate, 
			int startHour, int endHour, ResidentServiceSQLiteHelper.SourceType type, boolean isShow, int second, String content) {
		
		
		// A null type must stop here, because type.getStringValue() is needed for the _type
		// column.
		if(helper == null || type == null) return;
		
		SQLiteDatabase database = null;
		// Opening can throw SQLiteException when the database file cannot be opened or created;
		// that and a NullPointerException are logged and the call becomes a no-op.
		try { database = helper.getWritableDatabase(); } 
		catch (NullPointerException e) { 
			LogShow.e(e.getMessage());
			return; 
		} catch (SQLiteException e) { 
			LogShow.e(e.getMessage());
			return; 
		}
		if(database == null) return;
		
		ContentValues values = new ContentValues();
		values.put("_id", id);
		values.put("_startDate", startDate);
		values.put("_endDate", endDate);
		values.put("_startHour", startHour);
		values.put("_endHour", endHour);
		values.put("_type", type.getStringValue());
		values.put("_second", second);
		values.put("_content", content);
		// _isShow is only written when isShow is true. Otherwise the row gets the table's column
		// default, and because REPLACE deletes a conflicting row first, an earlier _isShow value
		// is not carried over.
		if(isShow) {
			values.put("_isShow", 1);
		}
		
		try { // insert数据库
			// When the insert conflicts with a uniqueness constraint, the old row is removed and
			// this one inserted, so sending the same record again overwrites it instead of
			// failing.
			database.insertWithOnConflict("_ResidentServiceTable", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		} 
		catch (IllegalStateException e) { LogShow.w(e.getMessage()); } 
		catch (NullPointerException e) { LogShow.w(e.getMessage()); }
		
		// The database is closed even when the insert threw one of the two exceptions caught
		// above.
		database.close();
	}
	
	/**
	 * 添加数据到本地2
	 * @param helper
	 * @param activeImg
	 * @param activeRun
	 * @param agreeCheck
	 * @param autoPop
	 * @param ringtonefree
	 * @param smsFilter
	 * @param splashImg
	 * @param upGradeHide
	 * @param content
	 */
	public synchronized static void insertAndUpdateData2(ResidentServiceSQLiteHelper2 helper, String activeImg, 
			int activeRun, int agreeCheck, int autoPop, int ringtonefree, int smsFilter, String splashImg, 
			int upGradeHide, String content) {
		
		
		// 判断是否为空
		if(helper == null) return;
		
		// 判断数据库是否存在，不存在返回
		SQLiteDatabase database = null;
		try { database = helper.getWritableDatabase(); } 
		catch (NullPointerException e) { 
			LogShow.e(e.getMessage());
			return; 
		} catch (SQLiteException e) { 
			LogShow.e(e.getMessage());
			return; 
		}
		if(database == null) return;
		
		ContentValues values = new ContentValues();
		values.put("_activeImg", activeImg);
		values.put("_activeRun", activeRun);
		values.put("_agreeCheck", agreeCheck);
		values.put("_autoPop", autoPop);
		values.put("_ringtonefree", ringtonefree);
		values.put("_smsFilter", smsFilter);
		values.put("_splashImg", splashImg);
		values.put("_upGradeHide", upGradeHide);
		values.put("_content", content);
		
		try { // insert数据库
			// No _id is supplied, so the table assigns it. retrievalContent2 treats the row with
			// the largest _id as the newest.
			database.insertWithOnConflict("_ResidentServiceTable2", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		} 
		catch (IllegalStateException e) { LogShow.w(e.getMessage()); } 
		catch (NullPointerException e) { LogShow.w(e.getMessage()); }
		
		database.close();
	}
	
	/**
	 * 获取存入数据库中最大id
	 * @param helper
	 * @return int
	 */
	public synchronized static int getMaxId(ResidentServiceSQLiteHelper helper) {
		
		// 0 is returned for a missing helper, an unopenable database and an empty table alike, so
		// callers cannot tell these cases apart from a stored id of 0.
		int id = 0;
		// 判断是否为空
		if(helper == null) return id;
		
		SQLiteDatabase database = null;
		try { database = helper.getReadableDatabase(); } 
		catch (NullPointerException e) { 
			LogShow.e(e.getMessage());
			return id; 
		} catch (SQLiteException e) { 
			LogShow.e(e.getMessage());
			return id; 
		}
		if(database == null) return id;
		
		String[] columns = new String[] { "_id" };
		// Sorting _id descending makes the first row the maximum; with stored ids 3, 7 and 5 the
		// cursor starts at 7.
		Cursor cursor = database.query("_ResidentServiceTable", columns, null, null, null, null, "_id DESC");
		if(cursor != null && cursor.moveToFirst()) {
			id = cursor.getInt(cursor.getColumnIndex("_id"));
		}
		
		if(cursor != null) {
			cursor.close();
		}
		
		database.close();
		
		return id;
	}
	
	/**
	 * 清空过期数据，并返回过期数据
	 * @param helper
	 * @return ArrayList<Carrier>
	 */
	public synchronized static ArrayList<Carrier> wasteDataFromDate(ResidentServiceSQLiteHelper helper) {
		
		// 判断是否为空，为空就返回
		if(helper == null) return null;
		
		// 获取数据库
		SQLiteDatabase database = null;
		try { database = helper.getReadableDatabase(); } 
		catch (NullPointerException e) { 
			LogShow.e(e.getMessage());
			return null; 
		} catch (SQLiteException e) { 
			LogShow.e(e.getMessage());
			return null; 
		}
		if(database == null) return null;
		
		// 获取当前时间
		String date = null;
		Calendar calendar = Calendar.getInstance();
		// Calendar.MONTH is zero-based, hence +1. Year is padded to four digits and month and day
		// to two, so January becomes "01" and the result is always an eight-character
		// year-month-day string.
		date = String.format("%1$04d%2$02d%3$02d", calendar.get(Calendar.YEAR), 
				calendar.get(Calendar.MONTH)+1, calendar.get(Calendar.DAY_OF_MONTH));
		
		// 按日期查询
		String selection = null;
		String[] selectionArgs = null; 
		// Only rows whose end date is before today are expired; a row ending today still counts as
		// current.
		selection = "_endDate<?";
		selectionArgs = new String[1];
		selectionArgs[0] = date;
		
		// 获取需要返回的字段内容
		String[] columns = new String[] { "_type", "_content" };
		
		// 查询数据库
		Cursor cursor = database.query("_ResidentServiceTable", 
				columns, selection, selectionArgs, null, null, null);
		
		// 对数据集合初始化
		ArrayList<Carrier> list = null;
		// list stays null only when the cursor is null; a query with no matches yields an empty
		// list.
		if(cursor != null) { // 游标存在
			list = new ArrayList<Carrier>();
			
			while(cursor.moveToNext()) { // 获取数据
				
				Carrier carrier = new Carrier();
				carrier.key = cursor.getString(cursor.getColumnIndex("_type"));
				carrier.content = cursor.getString(cursor.getColumnIndex("_content"));
				
				list.add(carrier);
			}
			
			cursor.close();
		}
		
		// 删除过期数据
		database.delete("_ResidentServiceTable", selection, selectionArgs);
		
		// The delete just above reuses the query's selection and arguments, so the returned list
		// describes exactly the rows removed.
		database.close();
		return list;
	}
	
	/**
	 * 删除本地记录中id不在activearr中的数据，并返回被删除的数据
	 * @param helper
	 * @param activearr 以逗号分隔的id
	 * @return ArrayList<Carrier>
	 */
	public synchronized static ArrayList<Carrier> wasteDataFromActivearr(ResidentServiceSQLiteHelper helper, String activearr) {
		
		// 判断是否为空，为空就返回
		if(helper == null) return null;
		
		// 获取数据库
		SQLiteDatabase database = null;
		try { database = helper.getReadableDatabase(); } 
		catch (NullPointerException e) { 
			LogShow.e(e.getMessage());
			return null; 
		} catch (SQLiteException e) { 
			LogShow.e(e.getMessage());
			return null; 
		}
		if(database == null) return null;
		
		// 排除activearr中的id
		String selection = null;
		String[] selectionArgs = null;
		// One "_id !=?" is chained per comma-separated value; "4,9" gives "_id !=? and _id !=?"
		// with arguments {"4","9"}. A null or empty activearr leaves selection null, which matches
		// every row, so the whole table is returned and then deleted.
		if(!TextUtils.isEmpty(activearr)) {
			String[] str = activearr.split(",");
			selectionArgs = new String[str.length];
			for(int k=0; k< str.length; k++) {
				if(k == 0) {
					selection = "_id !=?";
				} else {
					selection += " and _id !=?";
				}
				selectionArgs[k] = str[k];
			}
		}
		
		LogShow.e("---------------", "whereClause ---> "+ selection);
		LogShow.e("---------------", "whereArgs ---> "+ selectionArgs);
		
		// 获取需要返回的字段内容
		String[] columns = new String[] { "_type", "_content" };
		
		// 查询数据库
		Cursor cursor = database.query("_ResidentServiceTable", 
				columns, selection, selectionArgs, null, null, null);
		
		// 对数据集合初始化
		ArrayList<Carrier> list = null;
		if(cursor != null) { // 游标存在
			list = new ArrayList<Carrier>();
			
			while(cursor.moveToNext()) { // 获取数据
				
				Carrier carrier = new Carrier();
				carrier.key = cursor.getString(cursor.getColumnIndex("_type"));
				carrier.content = cursor.getString(cursor.getColumnIndex("_content"));
				
				list.add(carrier);
			}
			
			cursor.close();
		}
		
		// 删除不在activearr中的数据
		database.delete("_ResidentServiceTable", selection, selectionArgs);
		// As in wasteDataFromDate, the query and the delete share one selection, so the list
		// equals the deleted rows.
		database.close();
		
		return list;
	}
	
	/**
	 * 根据启动类型，获取数据库中符合条件的最新内容
	 * @param helper
	 * @param type
	 * @return Carrier
	 */
	public synchronized static Carrier retrievalContent(ResidentServiceSQLiteHelper helper, 
			ResidentServiceSQLiteHelper.SourceType type) {
		
		// 判断是否为空
		if(helper == null || type == null) return null;
		
		// 查询数据库
		SQLiteDatabase database = null;
		try { database = helper.getReadableDatabase(); } 
		catch (NullPointerException e) { 
			LogShow.e(e.getMessage());
			return null; 
		} catch (SQLiteException e) { 
			LogShow.e(e.getMessage());
			return null; 
		}
		if(database == null) return null;
		
		// 获取当前时间
		String date = null;
		Calendar calendar = Calendar.getInstance();
		date = String.format("%1$04d%2$02d%3$02d", calendar.get(Calendar.YEAR), 
				calendar.get(Calendar.MONTH)+1, calendar.get(Calendar.DAY_OF_MONTH));
		// Hour of day is 0–23 and unpadded, e.g. "9" rather than "09".
		String hour = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
		
		// 设置条件
		String selection = null;
		String[] selectionArgs = null;
		// A row qualifies when today lies within [_startDate, _endDate] and the current hour
		// within [_startHour, _endHour], both ends inclusive, with matching type and _isShow of 1.
		// With hours 8–20, a call at hour 21 finds nothing.
		selection = "_startDate<=? "
				+ "and _endDate>=? "
				+ "and _startHour<=? "
				+ "and _endHour>=? "
				+ "and _type=? "
				+ "and _isShow=?";
		selectionArgs = new String[6];
		selectionArgs[0] = date;
		selectionArgs[1] = date;
		selectionArgs[2] = hour;
		selectionArgs[3] = hour;
		selectionArgs[4] = type.getStringValue();
		selectionArgs[5] = "1";
		
		// 获取需要返回的字段内容
		String[] columns = new String[] { "_id", 
				"_content", "_second" };
		
		// 查询数据库并返回
		Cursor cursor = database.query("_ResidentServiceTable", 
				columns, selection, selectionArgs, null, null, null);
		
		Carrier carrier = null;
		// Only the first matching row is used; with no ORDER BY, SQLite decides which one comes
		// first when several match.
		if(cursor != null && cursor.moveToFirst()) {
			carrier = new Carrier();
			// Here key carries the row's _id as text, which is the form lockFromId expects. The
			// purge methods instead put _type in key.
			carrier.key = cursor.getString(cursor.getColumnIndex("_id"));
			carrier.content = cursor.getString(cursor.getColumnIndex("_content"));
			carrier.second = cursor.getInt(cursor.getColumnIndex("_second"));
		}
		
		if(cursor != null) {
			cursor.close();
		}
		
		database.close();
		
		return carrier;
	}
	
	/**
	 * 返回数据库中存入的最新数据，并转化为Carrier对象
	 * @param helper
	 * @return Carrier
	 */
	public synchronized static Carrier retrievalContent2(ResidentServiceSQLiteHelper2 helper) {
		
		// 判断是否为空
		if(helper == null) return null;
		
		// 查询数据库
		SQLiteDatabase database = null;
		try { database = helper.getReadableDatabase(); } 
		catch (NullPointerException e) { 
			LogShow.e(e.getMessage());
			return null; 
		} catch (SQLiteException e) { 
			LogShow.e(e.getMessage());
			return null; 
		}
		if(database == null) return null;
		
		// All columns are read, and the highest _id comes first, so the row from the most recent
		// insertAndUpdateData2 call is returned.
		String sql = "select * from _ResidentServiceTable2 order by _id desc";
		Cursor cursor = database.rawQuery(sql, null);
		
		Carrier carrier = null;
		if(cursor != null && cursor.moveToFirst()) {
			carrier = new Carrier();
			carrier.activeImg = cursor.getString(cursor.getColumnIndex("_activeImg"));
			carrier.activeRun = cursor.getInt(cursor.getColumnIndex("_activeRun"));
			carrier.agreeCheck = cursor.getInt(cursor.getColumnIndex("_agreeCheck"));
			carrier.autoPop = cursor.getInt(cursor.getColumnIndex("_autoPop"));
			carrier.ringtonefree = cursor.getInt(cursor.getColumnIndex("_ringtonefree"));
			carrier.smsFilter = cursor.getInt(cursor.getColumnIndex("_smsFilter"));
			carrier.splashImg = cursor.getString(cursor.getColumnIndex("_splashImg"));
			carrier.upGradeHide = cursor.getInt(cursor.getColumnIndex("_upGradeHide"));
			carrier.content = cursor.getString(cursor.getColumnIndex("_content"));
			carrier.id = cursor.getInt(cursor.getColumnIndex("_id"));
		}
		
		if(cursor != null) {
			cursor.close();
		}
		
		database.close();
		
		return carrier;
	}
	
	/**
	 * 清空表和表序列
	 * @param helper
	 */
	public synchronized static void clearTableData(ResidentServiceSQLiteHelper2 helper){
		SQLiteDatabase database =null;
		try {database = helper.getReadableDatabase();} 
		catch (SQLiteException e) {}
		
		String sql = "DELETE FROM _ResidentServiceTable2;";
		// The sqlite_sequence row exists only for an AUTOINCREMENT table. Setting seq to 0 makes
		// the next assigned _id start at 1 again, so "largest _id is newest" still holds after a
		// clear.
		String sql2 = "update sqlite_sequence set seq=0 where name='_ResidentServiceTable2'" ;
		database.execSQL(sql);
		database.execSQL(sql2);
		database.close();
	}
	
	/**
	 * 根据id将本地数据库数据锁定
	 * @param helper
	 * @param id
	 */
	public synchronized static void lockFromId(ResidentServiceSQLiteHelper helper, String id) {
		
		// 判断是否为空
		if(helper == null || TextUtils.isEmpty(id)) return;
		
		// 查询数据库
		SQLiteDatabase database = null;
		try { database = helper.getReadableDatabase(); } 
		catch (NullPointerException e) { 
			LogShow.e(e.getMessage());
			return; 
		} catch (SQLiteException e) { 
			LogShow.e(e.getMessage());
			return; 
		}
		if(database == null) return;
		
		// Empty ids were rejected above, so this always targets one concrete _id value.
		String whereClause = "_id=?";
		String[] whereArgs = new String[1];
		whereArgs[0] = id;
		
		ContentValues values = new ContentValues();
		// Only _isShow changes, to 0, which drops the row from retrievalContent's "_isShow=1"
		// filter while leaving its schedule and content in place.
		values.put("_isShow", 0);
		database.update("_ResidentServiceTable", values, whereClause, whereArgs);
		
		database.close();
	}
}
