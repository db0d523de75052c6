/*
 * Backs the media authority with one in-memory SQLite table, audio, which every uri maps to.
 * call() rebuilds a path's row from the file on disk and returns the new row's uri. query, update
 * and delete run on the same table, narrowing to one row when the uri ends in an id. defaultFile
 * follows RingtoneManager's default uri back through the resolver to the stored _data path.
 */
package com.talterel.ring.activity;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;

import org.robolectric.Robolectric;

/** The system media store, which Robolectric lacks: one audio table, and "scan_file" (what MediaScannerConnection calls) adds or refreshes a file's row. */
public class FakeMediaStore extends ContentProvider {

	/**
	 * Created in memory by onCreate, so a newly registered provider instance begins with no rows.
	 */
	private SQLiteDatabase db;

	public static void install() {
		Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
	}

	/** The file the default ringtone of a type points at, or null. */
	public static String defaultFile(Context context, int type) {
		Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, type);
		if (uri == null) {
			return null;
		}
		// try-with-resources closes the cursor. A default uri whose row has been deleted yields an
		// empty cursor and so null.
		try (Cursor c = context.getContentResolver().query(uri, null, null, null, null)) {
			return c.moveToFirst() ? c.getString(c.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)) : null;
		}
	}

	/** A uri of one row (…/audio/media/7) selects that row. */
	private static String where(Uri uri, String selection) {
		// Counts path segments. The external table uri has three (external, audio, media) and
		// keeps the caller's selection. …/audio/media/7 has four, so the row is chosen by the
		// parsed id 7 instead.
		return uri.getPathSegments().size() > 3 ? "_id=" + ContentUris.parseId(uri) : selection;
	}

	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		// _data is unique, so a second row for the same path cannot be inserted. This is why
		// call() deletes before it inserts.
		db.execSQL("create table audio (_id integer primary key, title text, artist_id int, artist text, album_id int,"
				+ " album text, duration int, _data text unique, mime_type text, _display_name text, date_modified int,"
				+ " is_ringtone int, is_alarm int, is_notification int, is_music int)");
		return true;
	}

	public Bundle call(String method, String arg, Bundle extras) {
		File f = new File(arg);
		// Deleting first lets a rescan refresh the row, and lets a file that no longer exists drop
		// out, leaving the returned bundle empty.
		db.delete("audio", "_data=?", new String[] { arg });
		Bundle out = new Bundle();
		if (f.isFile()) {
			String name = f.getName();
			ContentValues v = new ContentValues();
			v.put("_data", arg);
			v.put("_display_name", name);
			// The title is the name without its last extension, so rain.mp3 gives rain. This
			// expects a dot in the file name.
			v.put("title", name.substring(0, name.lastIndexOf('.')));
			v.put("mime_type", "audio/mpeg");
			// File.lastModified is in milliseconds; the column holds seconds.
			v.put("date_modified", f.lastModified() / 1000);
			// The row always goes in under the external audio uri, whatever directory the path is
			// in.
			out.putParcelable(Intent.EXTRA_STREAM, insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v));
		}
		return out;
	}

	public Cursor query(Uri u, String[] cols, String s, String[] a, String o) {
		// No grouping is applied; only the projection, the id-or-selection filter, its arguments
		// and the order are passed through.
		return db.query("audio", cols, where(u, s), a, null, null, o);
	}

	/** RingtoneManager keeps a default only for an audio type. */
	public String getType(Uri u) { return "audio/mpeg"; }

	public Uri insert(Uri u, ContentValues v) {
		// db.insert returns the new _id, so the first row comes back as …/audio/media/1.
		return ContentUris.withAppendedId(u, db.insert("audio", null, v));
	}

	public int delete(Uri u, String s, String[] a) {
		return db.delete("audio", where(u, s), a);
	}

	public int update(Uri u, ContentValues v, String s, String[] a) {
		return db.update("audio", v, where(u, s), a);
	}
}
