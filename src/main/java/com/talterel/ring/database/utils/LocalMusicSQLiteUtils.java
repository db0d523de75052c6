/*
 * Reads and deletes rows of the device's external audio table through the Android MediaStore
 * content provider, turning each matching row into a SongInfo. Every query asks for the same ten
 * columns and copies them field by field into the object. The list methods walk the whole cursor,
 * newest-modified first, while the single-item lookups read only the first row and return null
 * when input is missing or nothing matches. getLocalMusicFromDownloadAndMyWorksPath builds on
 * getLocalMusicFromPath, running it for two folders under the cache path from MetaDataUtils and
 * joining the results. All methods are static and synchronized on the class, so calls from
 * different threads run one at a time, and each closes its cursor before returning normally.
 */
package com.talterel.ring.database.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.talterel.library.music.musicplayer.ours.EnumSet;
import com.talterel.library.music.musicplayer.source.SongInfo;
import com.talterel.library.music.tools.MetaDataUtils;

import java.util.ArrayList;

/**
 * @desc 操作本地歌曲数据库工具类
 */
public class LocalMusicSQLiteUtils {

	/**
	 * Returns every audio row with no filter, sorted by date_modified descending so the most
	 * recently changed files come first. Unlike the other readers it leaves trackType unset on
	 * each SongInfo. A null cursor or no rows gives an empty, never null, list.
	 */
	public static synchronized ArrayList<SongInfo> getLocalMusic(Context cxt) {
		Cursor cur = cxt.getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] {
						MediaStore.Audio.Media._ID,
						MediaStore.Audio.Media.TITLE,
						MediaStore.Audio.Media.ARTIST_ID,
						MediaStore.Audio.Media.ARTIST,
						MediaStore.Audio.Media.ALBUM_ID,
						MediaStore.Audio.Media.ALBUM,
						MediaStore.Audio.Media.DURATION,
						MediaStore.Audio.Media.DATA,
						MediaStore.Audio.Media.MIME_TYPE,
						MediaStore.Audio.Media.DISPLAY_NAME }, null, null,
				"date_modified DESC");
		ArrayList<SongInfo> list = new ArrayList<SongInfo>();
		// The null test sits in the loop condition, so a null cursor from the resolver simply
		// skips the loop and the empty list is returned.
		while (cur != null && cur.moveToNext()) {
			SongInfo info = new SongInfo();
			// The integer _ID is read as text; this string form is what deleteData later takes as
			// its id argument.
			info.songId = cur.getString(cur
					.getColumnIndex(MediaStore.Audio.Media._ID));
			info.songName = cur.getString(cur
					.getColumnIndex(MediaStore.Audio.Media.TITLE));
			info.artistId = cur.getString(cur
					.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID));
			info.artistName = cur.getString(cur
					.getColumnIndex(MediaStore.Audio.Media.ARTIST));
			info.albumId = cur.getString(cur
					.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
			info.albumName = cur.getString(cur
					.getColumnIndex(MediaStore.Audio.Media.ALBUM));
			// MediaStore keeps DURATION in milliseconds, so songDuration holds milliseconds too.
			info.songDuration = cur.getInt(cur
					.getColumnIndex(MediaStore.Audio.Media.DURATION));
			info.playPath = cur.getString(cur
					.getColumnIndex(MediaStore.Audio.Media.DATA));
			info.songType = cur.getString(cur
					.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE));
			info.fileName = cur.getString(cur
					.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
			list.add(info);
		}
		if (cur != null) {
			cur.close();
		}
		return list;
	}

	/**
	 * Same ten columns and ordering as getLocalMusic, but only rows whose MIME type is audio/mpeg
	 * and whose duration is above zero, so entries with zero or unknown length are dropped. Each
	 * result is also tagged TrackType.LOCAL.
	 */
	public static synchronized ArrayList<SongInfo> getLocalMusicFromMpeg(
			Context cxt) {
		// The ? placeholder is bound to "audio/mpeg" from the selection-args array, while the
		// duration test is written directly into the SQL.
		Cursor cur = cxt.getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] {
						MediaStore.Audio.Media._ID,
						MediaStore.Audio.Media.TITLE,
						MediaStore.Audio.Media.ARTIST_ID,
						MediaStore.Audio.Media.ARTIST,
						MediaStore.Audio.Media.ALBUM_ID,
						MediaStore.Audio.Media.ALBUM,
						MediaStore.Audio.Media.DURATION,
						MediaStore.Audio.Media.DATA,
						MediaStore.Audio.Media.MIME_TYPE,
						MediaStore.Audio.Media.DISPLAY_NAME },
				MediaStore.Audio.Media.MIME_TYPE + "=? and "
						+ MediaStore.Audio.Media.DURATION + ">0",
				new String[] { "audio/mpeg" }, "date_modified DESC");
		ArrayList<SongInfo> list = new ArrayList<SongInfo>();
		while (cur != null && cur.moveToNext()) {
			SongInfo info = new SongInfo();
			info.songId = cur.getString(cur
					.getColumnIndex(MediaStore.Audio.Media._ID));
			info.songName = cur.getString(cur
					.getColumnIndex(MediaStore.Audio.Media.TITLE));
			info.artistId = cur.getString(cur
					.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID));
			info.artistName = cur.getString(cur
					.getColumnIndex(MediaStore.Audio.Media.ARTIST));
			info.albumId = cur.getString(cur
					.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
			info.albumName = cur.getString(cur
					.getColumnIndex(MediaStore.Audio.Media.ALBUM));
			info.songDuration = cur.getInt(cur
					.getColumnIndex(MediaStore.Audio.Media.DURATION));
			info.playPath = cur.getString(cur
					.getColumnIndex(MediaStore.Audio.Media.DATA));
			info.songType = cur.getString(cur
					.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE));
			info.fileName = cur.getString(cur
					.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
			info.trackType = EnumSet.TrackType.LOCAL;// 本地歌曲加类型
			list.add(info);
		}
		if (cur != null) {
			cur.close();
		}
		return list;
	}

	/**
	 * Matches rows whose stored file path contains path anywhere and ends in .mp3, using SQL LIKE,
	 * newest-modified first, each tagged TrackType.LOCAL.
	 */
	public static synchronized ArrayList<SongInfo> getLocalMusicFromPath(
			Context cxt, String path) {
		String str = MediaStore.Audio.Media.DATA + " like ? ";
		// Both % wildcards span any characters, slashes included. Example: path
		// "/sdcard/app/Download" gives "%/sdcard/app/Download%.mp3", which matches
		// "/storage/x/sdcard/app/Download/a/b.mp3" and also "/sdcard/app/Downloads/c.mp3", but not
		// "/sdcard/app/Download/d.wav".
		String[] selectionArgs = new String[] { "%" + path + "%.mp3" };
		Cursor cur = cxt.getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] {
						MediaStore.Audio.Media._ID,
						MediaStore.Audio.Media.TITLE,
						MediaStore.Audio.Media.ARTIST_ID,
						MediaStore.Audio.Media.ARTIST,
						MediaStore.Audio.Media.ALBUM_ID,
						MediaStore.Audio.Media.ALBUM,
						MediaStore.Audio.Media.DURATION,
						MediaStore.Audio.Media.DATA,
						MediaStore.Audio.Media.MIME_TYPE,
						MediaStore.Audio.Media.DISPLAY_NAME }, str, selectionArgs,
				"date_modified DESC");
		ArrayList<SongInfo> list = new ArrayList<SongInfo>();
		while (cur != null && cur.moveToNext()) {
			SongInfo info = new SongInfo();
			info.songId = cur.getString(cur
					.getColumnIndex(MediaStore.Audio.Media._ID));
			info.songName = cur.getString(cur
					.getColumnIndex(MediaStore.Audio.Media.TITLE));
			info.artistId = cur.getString(cur
					.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID));
			info.artistName = cur.getString(cur
					.getColumnIndex(MediaStore.Audio.Media.ARTIST));
			info.albumId = cur.getString(cur
					.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
			info.albumName = cur.getString(cur
					.getColumnIndex(MediaStore.Audio.Media.ALBUM));
			info.songDuration = cur.getInt(cur
					.getColumnIndex(MediaStore.Audio.Media.DURATION));
			info.playPath = cur.getString(cur
					.getColumnIndex(MediaStore.Audio.Media.DATA));
			info.songType = cur.getString(cur
					.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE));
			info.fileName = cur.getString(cur
					.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
			info.trackType = EnumSet.TrackType.LOCAL;// 本地歌曲加类型
			list.add(info);
		}
		if (cur != null) {
			cur.close();
		}
		return list;
	}

	/**
	 * Songs in the Download/ and Works/ folders under the cache path
	 * 
	 * @param mContext
	 * @return
	 */
	public static synchronized ArrayList<SongInfo> getLocalMusicFromDownloadAndMyWorksPath(
			Context mContext) {
		// Download results are added before Works results, and each group keeps the newest-first
		// order its own query returned, so the combined list is not sorted by date overall.
		ArrayList<SongInfo> mlocalsongs = new ArrayList<SongInfo>();
		// readCachePath is called again for each folder, so both patterns are built from the cache
		// path current at that moment.
		String folder = MetaDataUtils.getInstance().readCachePath()
				+ "/Download";
		ArrayList<SongInfo> local = getLocalMusicFromPath(mContext, folder);
		if (local != null && !local.isEmpty()) {
			for (SongInfo sInfo : local) {
				if (sInfo != null) {
					mlocalsongs.add(sInfo);
				}
			}

		}
		String myworks_folder = MetaDataUtils.getInstance().readCachePath()
				+ "/Works";
		// local is reused for the second folder; the first folder's items are already copied into
		// mlocalsongs.
		local = getLocalMusicFromPath(mContext, myworks_folder);
		if (local != null && !local.isEmpty()) {
			for (SongInfo mInfo : local) {
				if (mInfo != null) {
					mlocalsongs.add(mInfo);
				}
			}

		}
		return mlocalsongs;
	}

	/**
	 * Counts with the same LIKE pattern as getLocalMusicFromPath, so for the same path and
	 * unchanged media it equals the size of that method's list. Projecting count(*) makes the
	 * provider return a single row with one aggregate column, read at index 0, and no sort order
	 * is needed. A null or empty cursor leaves the count at 0.
	 */
	public static synchronized int getLocalMusicFromPathCount(Context cxt,
			String path) {
		String str = MediaStore.Audio.Media.DATA + " like ? ";
		String[] selectionArgs = new String[] { "%" + path + "%.mp3" };
		Cursor cur = cxt.getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { "count(*)" }, str, selectionArgs, null);
		int count = 0;
		if (cur != null && cur.moveToFirst()) {
			count = cur.getInt(0);
		}
		if (cur != null) {
			cur.close();
		}
		return count;
	}

	/**
	 * 通过歌曲id，删除歌曲 MediaStore
	 * 
	 * @param cxt
	 * @param id
	 */
	public static synchronized void deleteData(Context cxt, String id) {
		// Removes the MediaStore row whose _id equals id, using a bound argument; a null or empty
		// id does nothing.
		if (!TextUtils.isEmpty(id)) {
			cxt.getContentResolver().delete(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_id=?",
					new String[] { id });
		}

	}

	/**
	 * Deletes by exact match on _data, unlike the LIKE search above, so path must equal the stored
	 * path character for character. A null or empty path does nothing.
	 */
	public static synchronized void deleteDataFromPath(Context cxt, String path) {
		if (!TextUtils.isEmpty(path)) {
			cxt.getContentResolver().delete(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_data=?",
					new String[] { path });
		}

	}

	/**
	 * Looks up one row by exact _data match. If several rows share the path only the first is
	 * read. Returns null when the context is null, the path is empty, the cursor is null or no row
	 * matches.
	 */
	public static synchronized SongInfo querySongInfoFromPath(Context cxt,
			String path) {
		SongInfo info = null;
		if (cxt != null && !TextUtils.isEmpty(path)) {
			String selection = "_data=? ";
			String[] selectionArgs = new String[] { path };
			Cursor cur = cxt.getContentResolver().query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Audio.Media._ID,
							MediaStore.Audio.Media.TITLE,
							MediaStore.Audio.Media.ARTIST_ID,
							MediaStore.Audio.Media.ARTIST,
							MediaStore.Audio.Media.ALBUM_ID,
							MediaStore.Audio.Media.ALBUM,
							MediaStore.Audio.Media.DURATION,
							MediaStore.Audio.Media.DATA,
							MediaStore.Audio.Media.MIME_TYPE,
							MediaStore.Audio.Media.DISPLAY_NAME }, selection,
					selectionArgs, null);
			// moveToFirst both places the cursor on the first row and reports whether any row
			// exists, so info stays null when nothing matched.
			if (cur != null && cur.moveToFirst()) {
				info = new SongInfo();
				info.songId = cur.getString(cur
						.getColumnIndex(MediaStore.Audio.Media._ID));
				info.songName = cur.getString(cur
						.getColumnIndex(MediaStore.Audio.Media.TITLE));
				info.artistId = cur.getString(cur
						.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID));
				info.artistName = cur.getString(cur
						.getColumnIndex(MediaStore.Audio.Media.ARTIST));
				info.albumId = cur.getString(cur
						.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
				info.albumName = cur.getString(cur
						.getColumnIndex(MediaStore.Audio.Media.ALBUM));
				info.songDuration = cur.getInt(cur
						.getColumnIndex(MediaStore.Audio.Media.DURATION));
				info.playPath = cur.getString(cur
						.getColumnIndex(MediaStore.Audio.Media.DATA));
				info.songType = cur.getString(cur
						.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE));
				info.fileName = cur.getString(cur
						.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
				info.trackType = EnumSet.TrackType.LOCAL;// 本地歌曲加类型
			}
			if (cur != null) {
				cur.close();
			}
		}
		return info;
	}

	/**
	 * Finds one row whose IS_ALARM column equals the given string, passed as a bound argument. No
	 * sort order is given, so when several rows match, which one comes first is left to the
	 * provider. Returns null for a null context, an empty flag value or no match.
	 */
	public static synchronized SongInfo queryAlarmSongInfo(Context cxt,
			String isAlarm) {
		SongInfo info = null;
		if (cxt != null && !TextUtils.isEmpty(isAlarm)) {
			String selection = MediaStore.Audio.Media.IS_ALARM + "=? ";
			String[] selectionArgs = new String[] { isAlarm };
			Cursor cur = cxt.getContentResolver().query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Audio.Media._ID,
							MediaStore.Audio.Media.TITLE,
							MediaStore.Audio.Media.ARTIST_ID,
							MediaStore.Audio.Media.ARTIST,
							MediaStore.Audio.Media.ALBUM_ID,
							MediaStore.Audio.Media.ALBUM,
							MediaStore.Audio.Media.DURATION,
							MediaStore.Audio.Media.DATA,
							MediaStore.Audio.Media.MIME_TYPE,
							MediaStore.Audio.Media.DISPLAY_NAME }, selection,
					selectionArgs, null);
			if (cur != null && cur.moveToFirst()) {
				info = new SongInfo();
				info.songId = cur.getString(cur
						.getColumnIndex(MediaStore.Audio.Media._ID));
				info.songName = cur.getString(cur
						.getColumnIndex(MediaStore.Audio.Media.TITLE));
				info.artistId = cur.getString(cur
						.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID));
				info.artistName = cur.getString(cur
						.getColumnIndex(MediaStore.Audio.Media.ARTIST));
				info.albumId = cur.getString(cur
						.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
				info.albumName = cur.getString(cur
						.getColumnIndex(MediaStore.Audio.Media.ALBUM));
				info.songDuration = cur.getInt(cur
						.getColumnIndex(MediaStore.Audio.Media.DURATION));
				info.playPath = cur.getString(cur
						.getColumnIndex(MediaStore.Audio.Media.DATA));
				info.songType = cur.getString(cur
						.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE));
				info.fileName = cur.getString(cur
						.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
				info.trackType = EnumSet.TrackType.LOCAL;// 本地歌曲加类型
			}
			if (cur != null) {
				cur.close();
			}
		}
		return info;
	}

	/**
	 * Works like queryAlarmSongInfo but compares the IS_NOTIFICATION column with isMsg; the same
	 * null cases apply.
	 */
	public static synchronized SongInfo queryMsgSongInfo(Context cxt,
			String isMsg) {
		SongInfo info = null;
		if (cxt != null && !TextUtils.isEmpty(isMsg)) {
			String selection = MediaStore.Audio.Media.IS_NOTIFICATION + "=? ";
			String[] selectionArgs = new String[] { isMsg };
			Cursor cur = cxt.getContentResolver().query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Audio.Media._ID,
							MediaStore.Audio.Media.TITLE,
							MediaStore.Audio.Media.ARTIST_ID,
							MediaStore.Audio.Media.ARTIST,
							MediaStore.Audio.Media.ALBUM_ID,
							MediaStore.Audio.Media.ALBUM,
							MediaStore.Audio.Media.DURATION,
							MediaStore.Audio.Media.DATA,
							MediaStore.Audio.Media.MIME_TYPE,
							MediaStore.Audio.Media.DISPLAY_NAME }, selection,
					selectionArgs, null);
			if (cur != null && cur.moveToFirst()) {
				info = new SongInfo();
				info.songId = cur.getString(cur
						.getColumnIndex(MediaStore.Audio.Media._ID));
				info.songName = cur.getString(cur
						.getColumnIndex(MediaStore.Audio.Media.TITLE));
				info.artistId = cur.getString(cur
						.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID));
				info.artistName = cur.getString(cur
						.getColumnIndex(MediaStore.Audio.Media.ARTIST));
				info.albumId = cur.getString(cur
						.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
				info.albumName = cur.getString(cur
						.getColumnIndex(MediaStore.Audio.Media.ALBUM));
				info.songDuration = cur.getInt(cur
						.getColumnIndex(MediaStore.Audio.Media.DURATION));
				info.playPath = cur.getString(cur
						.getColumnIndex(MediaStore.Audio.Media.DATA));
				info.songType = cur.getString(cur
						.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE));
				info.fileName = cur.getString(cur
						.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
				info.trackType = EnumSet.TrackType.LOCAL;// 本地歌曲加类型
			}
			if (cur != null) {
				cur.close();
			}
		}
		return info;
	}

	/**
	 * Works like queryAlarmSongInfo but compares the IS_RINGTONE column with isRingtone; the same
	 * null cases apply.
	 */
	public static synchronized SongInfo queryRingtoneSongInfo(Context cxt,
			String isRingtone) {
		SongInfo info = null;
		if (cxt != null && !TextUtils.isEmpty(isRingtone)) {
			String selection = MediaStore.Audio.Media.IS_RINGTONE + "=? ";
			String[] selectionArgs = new String[] { isRingtone };
			Cursor cur = cxt.getContentResolver().query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Audio.Media._ID,
							MediaStore.Audio.Media.TITLE,
							MediaStore.Audio.Media.ARTIST_ID,
							MediaStore.Audio.Media.ARTIST,
							MediaStore.Audio.Media.ALBUM_ID,
							MediaStore.Audio.Media.ALBUM,
							MediaStore.Audio.Media.DURATION,
							MediaStore.Audio.Media.DATA,
							MediaStore.Audio.Media.MIME_TYPE,
							MediaStore.Audio.Media.DISPLAY_NAME }, selection,
					selectionArgs, null);
			if (cur != null && cur.moveToFirst()) {
				info = new SongInfo();
				info.songId = cur.getString(cur
						.getColumnIndex(MediaStore.Audio.Media._ID));
				info.songName = cur.getString(cur
						.getColumnIndex(MediaStore.Audio.Media.TITLE));
				info.artistId = cur.getString(cur
						.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID));
				info.artistName = cur.getString(cur
						.getColumnIndex(MediaStore.Audio.Media.ARTIST));
				info.albumId = cur.getString(cur
						.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
				info.albumName = cur.getString(cur
						.getColumnIndex(MediaStore.Audio.Media.ALBUM));
				info.songDuration = cur.getInt(cur
						.getColumnIndex(MediaStore.Audio.Media.DURATION));
				info.playPath = cur.getString(cur
						.getColumnIndex(MediaStore.Audio.Media.DATA));
				info.songType = cur.getString(cur
						.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE));
				info.fileName = cur.getString(cur
						.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
				info.trackType = EnumSet.TrackType.LOCAL;// 本地歌曲加类型
			}
			if (cur != null) {
				cur.close();
			}
		}
		return info;
	}

}
