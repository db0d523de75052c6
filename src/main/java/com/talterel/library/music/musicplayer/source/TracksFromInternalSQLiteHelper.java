/*
 * Owns the SQLite file that caches track rows, exposing column names as constants and one shared
 * instance. init must run before getInstance, which otherwise throws. onCreate builds the table,
 * keyed by song id, when the database is first created.
 */
package com.talterel.library.music.musicplayer.source;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TracksFromInternalSQLiteHelper extends SQLiteOpenHelper {

	public static final String TRACKS_TABLE_NAME = "_TracksFromInternal";
	
	public static final String DB_SONG_ID = "_song_id";
	public static final String DB_SONG_NAME = "_song_name";
	public static final String DB_ARTIST_ID = "_artist_id";
	public static final String DB_ARTIST_NAME = "_artist_name";
	public static final String DB_ALBUM_ID = "_album_id";
	public static final String DB_ALBUM_NAME = "_album_name";
	public static final String DB_SONG_TYPE = "_song_type";
	public static final String DB_SONG_DURATION = "_song_duration";
	public static final String DB_PLAY = "_play";
	public static final String DB_DOWNLOAD = "_download";
	public static final String DB_IMAGE_SMALL = "_image_small";
	public static final String DB_IMAGE_BIG = "_image_big";
	public static final String DB_LYRICS_URL = "_lyrics_url";
	
	public static final String DB_TONE_ID = "_tone_id";
	public static final String DB_TONE_NAME = "_tone_name";
	public static final String DB_TONE_DESC = "_tone_desc";
	public static final String DB_TONE_PRICE = "_tone_price";
	public static final String DB_TONE_DATE = "_tone_date";
	
	private static TracksFromInternalSQLiteHelper instance;
	
	/**
	 * Each call builds a new helper and replaces the stored one, so later getInstance calls return
	 * the newest.
	 */
	public static void init(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		instance = new TracksFromInternalSQLiteHelper(context, name, factory, version);
	}
	
	public static TracksFromInternalSQLiteHelper getInstance() {
		// Fails fast with an IllegalAccessError when init has not run.
		if (instance == null) 
			throw new IllegalAccessError("\u7ec4\u4ef6\u6ca1\u6709\u521d\u59cb\u5316.");
		return instance;
	}
	
	public TracksFromInternalSQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Song id is the primary key, which is what lets the utils' insertWithOnConflict with
		// REPLACE turn a repeat insert into a replacement; if not exists keeps a repeat call
		// harmless.
		String sqlTableShop = "create table if not exists " + TRACKS_TABLE_NAME + " ("
				+ DB_SONG_ID + " varchar primary key, "
				+ DB_SONG_NAME + " varchar, "
				+ DB_ARTIST_ID + " varchar, "
				+ DB_ARTIST_NAME + " varchar, "
				+ DB_ALBUM_ID + " varchar, "
				+ DB_ALBUM_NAME + " varchar, "
				+ DB_SONG_TYPE + " varchar, "
				+ DB_SONG_DURATION + " integer, "
				+ DB_PLAY + " text, "
				+ DB_LYRICS_URL + " text, "
				+ DB_IMAGE_SMALL + " text, "
				+ DB_IMAGE_BIG + " text)";
		
		db.execSQL(sqlTableShop);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { 
	}

}
