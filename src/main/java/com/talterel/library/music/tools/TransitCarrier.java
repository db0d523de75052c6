/*
 * Carries an open database and cursor out of one query so the reader can close both after use.
 */
package com.talterel.library.music.tools;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 查询结果的载体: 带出打开的数据库和游标, 由调用方读取后关闭
 */
public class TransitCarrier {
	public SQLiteDatabase db;
	public Cursor cur;
}
