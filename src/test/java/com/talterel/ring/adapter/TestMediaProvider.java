package com.talterel.ring.adapter;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

/**
 * The phone's media store for Utils.setMyRing under Robolectric, which has none: one audio table
 * (rows by _data) and the audio mime type that RingtoneManager asks for before it keeps a default.
 */
public class TestMediaProvider extends ContentProvider {

	private SQLiteDatabase db;

	static void install() {
		Robolectric.setupContentProvider(TestMediaProvider.class, MediaStore.AUTHORITY);
	}

	/** The file the default ringtone of a type points at, or null. */
	static String defaultFile(Context context, int type) {
		Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, type);
		if (uri == null) {
			return null;
		}
		try (Cursor c = context.getContentResolver().query(uri, null, null, null, null)) {
			return c.moveToFirst() ? c.getString(c.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)) : null;
		}
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, mime_type TEXT,"
				+ " is_ringtone INTEGER, is_alarm INTEGER, is_notification INTEGER, is_music INTEGER)");
		return true;
	}

	private static String where(Uri uri, String selection) {
		return uri.getPathSegments().size() > 3 ? "_id=" + ContentUris.parseId(uri) : selection;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		return db.query("audio", projection, where(uri, selection), args, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert("audio", null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return db.update("audio", values, where(uri, selection), args);
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return db.delete("audio", where(uri, selection), args);
	}

	@Override
	public String getType(Uri uri) {
		return "audio/mpeg";
	}
}
