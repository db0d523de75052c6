/*
 * Static helpers that write, read, count and clear the cached track table. Each method fetches the
 * helper singleton and opens its own database handle, closing it on the normal path, except
 * queryFromSongId, which hands the open database and cursor to the caller inside a TransitCarrier.
 * Every method is synchronized on the class, so they run one at a time. getInternalMusic turns
 * rows back into SongInfo objects marked as internal tracks.
 */
package com.talterel.library.music.musicplayer.source;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.talterel.library.music.musicplayer.ours.EnumSet;
import com.talterel.library.music.mutual.SongListEntity;
import com.talterel.library.music.tools.LogShow;
import com.talterel.library.music.tools.TransitCarrier;

import java.util.ArrayList;

public class TracksFromInternalSQLiteUtils {

	/**
	 * Upserts each song in the list; a null or empty list returns at once without opening the
	 * database, and a failure to open it is logged and ends the call.
	 */
	@SuppressLint("SimpleDateFormat")
	public synchronized static void insertAndUpdateData(ArrayList<SongListEntity> entitys) {
		if (entitys != null && entitys.size() != 0) {
			
			SQLiteDatabase db;
			try {
				db = TracksFromInternalSQLiteHelper.getInstance().getWritableDatabase();
			} catch (SQLiteException e) {
				LogShow.e(e.getMessage());
				return;
			}
			
			ContentValues values = new ContentValues();
			// 遍历所有数据
			for (SongListEntity obj : entitys) {
				if (obj != null) {
					// One ContentValues is reused for every entity, so it must be cleared each
					// pass; otherwise a song without songfiles would inherit the previous song's
					// type, duration and play URL.
					values.clear();
					// Entries with no song are skipped, since without song_id there is no primary
					// key to write.
					if (obj.getSong() != null){
						values.put(TracksFromInternalSQLiteHelper.DB_SONG_ID, obj.getSong().song_id);
						values.put(TracksFromInternalSQLiteHelper.DB_SONG_NAME, obj.getSong().song_name);
						values.put(TracksFromInternalSQLiteHelper.DB_ARTIST_ID, obj.getSong().artist_id);
						values.put(TracksFromInternalSQLiteHelper.DB_ARTIST_NAME, obj.getSong().artist_name);
						values.put(TracksFromInternalSQLiteHelper.DB_ALBUM_ID, obj.getSong().album_id);
						values.put(TracksFromInternalSQLiteHelper.DB_ALBUM_NAME, obj.getSong().album_name);
						values.put(TracksFromInternalSQLiteHelper.DB_LYRICS_URL, obj.getSong().lrc_url);
						values.put(TracksFromInternalSQLiteHelper.DB_IMAGE_SMALL, obj.getSong().pic_small);
						values.put(TracksFromInternalSQLiteHelper.DB_IMAGE_BIG, obj.getSong().pic_big);
						
						// When songfiles is null the type, duration and play columns are left out,
						// and because REPLACE deletes the old row before inserting, an existing
						// song then loses those three columns.
						if(obj.getSongfiles()!=null){
							values.put(TracksFromInternalSQLiteHelper.DB_SONG_TYPE, obj.getSongfiles().file_extension);
							// file_duration is a long, so Long.valueOf only boxes it.
							values.put(TracksFromInternalSQLiteHelper.DB_SONG_DURATION, Long.valueOf(obj.getSongfiles().file_duration));
							values.put(TracksFromInternalSQLiteHelper.DB_PLAY, obj.getSongfiles().play_url);
						}
						try {
							// CONFLICT_REPLACE on the _song_id key makes this an insert for new
							// songs and a full row replacement for known ones; a failure for one
							// entity is logged and the loop goes on.
							db.insertWithOnConflict(TracksFromInternalSQLiteHelper.TRACKS_TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
						} 
						catch (IllegalStateException e) {
							LogShow.w("insertAndUpdateData" + e.getMessage());
						}
						catch (NullPointerException e){
							LogShow.w("insertAndUpdateData" + e.getMessage());
						}
					}
				}
			}
			
			// Closed once after the whole batch rather than per row.
			db.close();
		}
	}
	
	/**
	 * Single-entity form of the batch upsert, with the same column mapping and REPLACE behaviour,
	 * but a null song writes nothing and only IllegalStateException is caught around the insert.
	 */
	@SuppressLint("SimpleDateFormat")
	public static synchronized void insertAndUpdateData(SongListEntity entity) {
		if (entity != null) {
			
			SQLiteDatabase db;
			try {
				db = TracksFromInternalSQLiteHelper.getInstance().getWritableDatabase();
			} catch (SQLiteException e) {
				LogShow.w(e.getMessage());
				return;
			}
			
			ContentValues values = new ContentValues();
			if (entity.getSong() != null) {
				values.put(TracksFromInternalSQLiteHelper.DB_SONG_ID, entity.getSong().song_id);
				values.put(TracksFromInternalSQLiteHelper.DB_SONG_NAME, entity.getSong().song_name);
				values.put(TracksFromInternalSQLiteHelper.DB_ARTIST_ID, entity.getSong().artist_id);
				values.put(TracksFromInternalSQLiteHelper.DB_ARTIST_NAME, entity.getSong().artist_name);
				values.put(TracksFromInternalSQLiteHelper.DB_ALBUM_ID, entity.getSong().album_id);
				values.put(TracksFromInternalSQLiteHelper.DB_ALBUM_NAME, entity.getSong().album_name);
				values.put(TracksFromInternalSQLiteHelper.DB_LYRICS_URL, entity.getSong().lrc_url);
				values.put(TracksFromInternalSQLiteHelper.DB_IMAGE_SMALL, entity.getSong().pic_small);
				values.put(TracksFromInternalSQLiteHelper.DB_IMAGE_BIG, entity.getSong().pic_big);
				if(entity.getSongfiles()!=null){
					values.put(TracksFromInternalSQLiteHelper.DB_SONG_TYPE, entity.getSongfiles().file_extension);
					values.put(TracksFromInternalSQLiteHelper.DB_SONG_DURATION, Long.valueOf(entity.getSongfiles().file_duration));
					values.put(TracksFromInternalSQLiteHelper.DB_PLAY, entity.getSongfiles().play_url);
				}
				
				try {
					db.insertWithOnConflict(TracksFromInternalSQLiteHelper.TRACKS_TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
				} 
				catch (IllegalStateException e) {
					LogShow.w("insertAndUpdateData"+e.getMessage());
					
				}
			}
						
			db.close();
		}
	}
	
	/**
	 * Rewrites only the duration column of the row with this song id; a duration of 0 is ignored,
	 * and an id with no row changes nothing.
	 */
	@SuppressLint("SimpleDateFormat")
	public static synchronized void updateSongDuration(String songId, int duration) {
		if (duration != 0) {
			
			SQLiteDatabase db;
			try {
				db = TracksFromInternalSQLiteHelper.getInstance().getWritableDatabase();
			} catch (SQLiteException e) {
				LogShow.w(e.getMessage());
				return;
			}

			ContentValues values = new ContentValues();
			values.put(TracksFromInternalSQLiteHelper.DB_SONG_DURATION, duration);
			db.update(TracksFromInternalSQLiteHelper.TRACKS_TABLE_NAME, values, TracksFromInternalSQLiteHelper.DB_SONG_ID + "=?", new String[] {String.valueOf(songId)});
			db.close();
		}
	}

	/**
	 * Fetches every column the table defines for one song by delegating to queryFromSongId; the
	 * caller owns closing the returned carrier's cursor and database.
	 */
	public static synchronized TransitCarrier querySongInfo(String songId) {
		String[] projs = {TracksFromInternalSQLiteHelper.DB_SONG_ID, 
				TracksFromInternalSQLiteHelper.DB_SONG_NAME, 
				TracksFromInternalSQLiteHelper.DB_ARTIST_ID,
				TracksFromInternalSQLiteHelper.DB_ARTIST_NAME,
				TracksFromInternalSQLiteHelper.DB_ALBUM_ID, 
				TracksFromInternalSQLiteHelper.DB_ALBUM_NAME,
				TracksFromInternalSQLiteHelper.DB_SONG_TYPE,
				TracksFromInternalSQLiteHelper.DB_SONG_DURATION,
				TracksFromInternalSQLiteHelper.DB_PLAY,
				TracksFromInternalSQLiteHelper.DB_IMAGE_SMALL,
				TracksFromInternalSQLiteHelper.DB_IMAGE_BIG,
				TracksFromInternalSQLiteHelper.DB_LYRICS_URL};
		return queryFromSongId(songId, projs);
	}
	
	/**
	 * Returns null when songId or projection is null. Otherwise a carrier always comes back: if
	 * opening fails, cur is not assigned here; else cur holds the matching rows, at most one since
	 * song id is the primary key.
	 */
	public static synchronized TransitCarrier queryFromSongId(String songId, String[] projection) {
		if (songId == null || projection == null) return null;
		
		TransitCarrier tc = new TransitCarrier();
		try {
			tc.db = TracksFromInternalSQLiteHelper.getInstance().getReadableDatabase();
		} catch (SQLiteException e) {
			LogShow.w(e.getMessage());
			return tc;
		}
		
		String selection = "_song_id=?";
		String[] selectionArgs = { songId };
		tc.cur = tc.db.query(TracksFromInternalSQLiteHelper.TRACKS_TABLE_NAME, projection, selection, selectionArgs, null, null, null);
		return tc;
	}
	
	
	public static synchronized void deleteTable() {
		// DELETE without a WHERE clause empties the table but keeps its schema.
		String sqlTableGroup = "DELETE FROM " + TracksFromInternalSQLiteHelper.TRACKS_TABLE_NAME;
		SQLiteDatabase db = null;
        try {
        	db = TracksFromInternalSQLiteHelper.getInstance().getWritableDatabase();
        	db.execSQL(sqlTableGroup);
            
        } catch(SQLException e) {
            e.printStackTrace();
        } finally {
        	// The finally closes the handle whether the delete succeeded or threw SQLException.
        	if (db != null) db.close();
        }
	}
	
	/**
	 * Lists cached songs as SongInfo objects tagged INTERNAL, or null if the database cannot be
	 * opened. parentId filters by album id and wins over group, which filters by artist id; with
	 * both null every row is returned. For example, parentId "a1" with group "g2" selects only
	 * rows whose _album_id is a1.
	 */
	public static synchronized ArrayList<SongInfo> getInternalMusic(String parentId, String group) {
		
		SQLiteDatabase db;
		try {
			db = TracksFromInternalSQLiteHelper.getInstance().getReadableDatabase();
		} catch (SQLiteException e) {
			LogShow.w(e.getMessage());
			return null;
		} 
		
		String selection = null;
		String[] selectionArgs = null;
		if (parentId != null) {
			selection = "_album_id = ? ";
			selectionArgs = new String[] {parentId};
		} else if (group != null) {
			selection = "_artist_id = ? ";
			selectionArgs = new String[] {group};
		}
		
		String[] projs = {TracksFromInternalSQLiteHelper.DB_SONG_ID, 
				TracksFromInternalSQLiteHelper.DB_SONG_NAME, 
				TracksFromInternalSQLiteHelper.DB_ARTIST_ID,
				TracksFromInternalSQLiteHelper.DB_ARTIST_NAME,
				TracksFromInternalSQLiteHelper.DB_ALBUM_ID, 
				TracksFromInternalSQLiteHelper.DB_ALBUM_NAME,
				TracksFromInternalSQLiteHelper.DB_SONG_TYPE,
				TracksFromInternalSQLiteHelper.DB_SONG_DURATION,
				TracksFromInternalSQLiteHelper.DB_PLAY,
				TracksFromInternalSQLiteHelper.DB_IMAGE_SMALL,
				TracksFromInternalSQLiteHelper.DB_IMAGE_BIG,
				TracksFromInternalSQLiteHelper.DB_LYRICS_URL};
		Cursor cur = db.query(TracksFromInternalSQLiteHelper.TRACKS_TABLE_NAME, projs, selection, selectionArgs, null, null, null);
		ArrayList<SongInfo> _list = new ArrayList<SongInfo>();
		// Reads rows until moveToNext returns false; an empty result gives an empty list, not
		// null.
		while (cur != null && cur.moveToNext()) {
			SongInfo si = new SongInfo();
			si.songId = cur.getString(cur.getColumnIndex(TracksFromInternalSQLiteHelper.DB_SONG_ID));
			si.songName = cur.getString(cur.getColumnIndex(TracksFromInternalSQLiteHelper.DB_SONG_NAME));
			si.artistId = cur.getString(cur.getColumnIndex(TracksFromInternalSQLiteHelper.DB_ARTIST_ID));
			si.artistName = cur.getString(cur.getColumnIndex(TracksFromInternalSQLiteHelper.DB_ARTIST_NAME));
			si.albumId = cur.getString(cur.getColumnIndex(TracksFromInternalSQLiteHelper.DB_ALBUM_ID));
			si.albumName = cur.getString(cur.getColumnIndex(TracksFromInternalSQLiteHelper.DB_ALBUM_NAME));
			si.songType = cur.getString(cur.getColumnIndex(TracksFromInternalSQLiteHelper.DB_SONG_TYPE));
			si.songDuration = cur.getInt(cur.getColumnIndex(TracksFromInternalSQLiteHelper.DB_SONG_DURATION));
			si.playPath = cur.getString(cur.getColumnIndex(TracksFromInternalSQLiteHelper.DB_PLAY));
			si.imageSmall = cur.getString(cur.getColumnIndex(TracksFromInternalSQLiteHelper.DB_IMAGE_SMALL));
			si.imageBig = cur.getString(cur.getColumnIndex(TracksFromInternalSQLiteHelper.DB_IMAGE_BIG));
			si.lyricsUrl = cur.getString(cur.getColumnIndex(TracksFromInternalSQLiteHelper.DB_LYRICS_URL));
			si.trackType = EnumSet.TrackType.INTERNAL;
			_list.add(si);
		}
		
		if (cur != null) cur.close();
		if (db != null) db.close();
		
		return _list;
	}
	
	/**
	 * Returns the row count through a count(*) query, which yields a single row read from column
	 * 0; the result is 0 when the database cannot be opened.
	 */
	public static synchronized int getInternalMusicCount() {
		SQLiteDatabase db;
		try {
			db = TracksFromInternalSQLiteHelper.getInstance().getReadableDatabase();
		} catch (SQLiteException e) {
			LogShow.w(e.getMessage());
			return 0;
		} 
		
		String selection = null;
		String[] selectionArgs = null;
		
		Cursor cur = db.query(TracksFromInternalSQLiteHelper.TRACKS_TABLE_NAME, 
				new String[] {"count(*)"}, selection, selectionArgs, null, null, null);
		int count = 0;
		if (cur != null && cur.moveToFirst()) {
			count = cur.getInt(0);
		}
		
		if (cur != null) cur.close();
		if (db != null) db.close();
		
		return count;
	}
}
