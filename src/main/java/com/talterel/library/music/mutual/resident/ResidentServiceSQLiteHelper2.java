/*
 * Creates the second cache database, whose one table stores the splash settings that
 * ResidentService.saveMutualData takes from the first Obj entry: the active image URL, the
 * active-run, agree-check, auto-pop, ringtone-free, SMS-filter and upgrade-hide integers, the
 * splash image URL, and the local splash file path in _content. Rows get autoincrement ids, unlike
 * the first table, whose _id is a plain integer primary key.
 */
package com.talterel.library.music.mutual.resident;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

public class ResidentServiceSQLiteHelper2 extends SQLiteOpenHelper {

	public static final String TABLE_NAME2 = "_ResidentServiceTable2";

	public static final String ID = "_id";// id

	public static final String ACTIVEIMG = "_activeImg";

	public static final String ACTIVERUN = "_activeRun";

	public static final String AGREECHECK = "_agreeCheck";

	public static final String AUTOPOP = "_autoPop";

	public static final String RINGTONEFREE = "_ringtonefree";

	public static final String SMSFLILTER = "_smsFilter";

	public static final String SPLASHIMG = "_splashImg";

	public static final String UPGRADEHIDE = "_upGradeHide";

	public static final String CONTENT2 = "_content";

	public ResidentServiceSQLiteHelper2(Context context, String name,
			CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@SuppressLint("DefaultLocale")
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// CONTENT2 has the same column name, _content, as the first table; they do not clash
		// because they live in separate tables and database files.
		db.execSQL(String
				.format("create table if not exists %1$s (%2$s integer primary key autoincrement, %3$s varchar, %4$s integer, %5$s integer, %6$s integer, %7$s integer, %8$s integer, %9$s varchar, %10$s integer, %11$s ntext)",
						TABLE_NAME2, ID, ACTIVEIMG, ACTIVERUN, AGREECHECK,
						AUTOPOP, RINGTONEFREE, SMSFLILTER, SPLASHIMG,
						UPGRADEHIDE, CONTENT2));
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
