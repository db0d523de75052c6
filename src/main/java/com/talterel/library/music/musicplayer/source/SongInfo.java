/*
 * Mutable record of one track's metadata that can be filled either from the device media store by
 * row id or from a download record. Both init methods call clear first, so a failed lookup or a
 * null download leaves every reset field empty, and isEmpty then returns true.
 */
package com.talterel.library.music.musicplayer.source;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore.Audio.AudioColumns;
import android.provider.MediaStore.Audio.Media;
import android.text.TextUtils;

import com.talterel.library.music.http.download.DownloadInfo;
import com.talterel.library.music.musicplayer.ours.EnumSet;
import com.talterel.library.music.mutual.ToneEntity;

public class SongInfo {
	
	public String songId;
	public String songName;
	public String artistId;
	public String artistName;
	public String albumId;
	public String albumName;
	public String songType;
	public String fileName;
	public int songDuration;
	public String playPath;
	public String download;
	public String imageSmall;
	public String imageBig;
	public String lyricsUrl;
	public ToneEntity tone;
	public EnumSet.TrackType trackType;
	public CoverArt coverArt;
	
	public void initFromLocal(Context cxt, String songId) {
		clear();
		String[] proj = {AudioColumns.TITLE, AudioColumns.DURATION, AudioColumns.ARTIST, 
				AudioColumns.ALBUM, AudioColumns.MIME_TYPE, AudioColumns.DATA, 
				AudioColumns.DISPLAY_NAME};
		String selection = "_id=?";
		String[] selectionArgs = { songId };
		// Looks up the row of the external audio table whose _id equals songId; the id is bound as
		// a selection argument rather than pasted into the SQL.
		Cursor cur = cxt.getContentResolver().query(
				Media.EXTERNAL_CONTENT_URI, proj, selection, selectionArgs, null);
		if (cur != null) {
			// Fields are set only when a row exists; with no match, or a null cursor, the object
			// stays cleared and songId itself remains null.
			if (cur.moveToFirst()) {
				this.songId = songId;
				songName = cur.getString(cur.getColumnIndex(AudioColumns.TITLE));
				artistName = cur.getString(cur.getColumnIndex(AudioColumns.ARTIST));
				albumName = cur.getString(cur.getColumnIndex(AudioColumns.ALBUM));
				songDuration = cur.getInt(cur.getColumnIndex(AudioColumns.DURATION));
				playPath = cur.getString(cur.getColumnIndex(AudioColumns.DATA));
				songType = cur.getString(cur.getColumnIndex(AudioColumns.MIME_TYPE));
				fileName = cur.getString(cur.getColumnIndex(AudioColumns.DISPLAY_NAME));
			}
			cur.close();
		}
	}
	
	public void initFromDownload(DownloadInfo d) {
		clear();
		if (d != null) {
			songId = d.id;
			songName = d.fileName;
			artistName = d.artisiName;
			playPath = d.finalPath;
			songType = d.suffix;
		}
	}
	
	/**
	 * Resets every field except trackType, which keeps its previous value.
	 */
	public void clear() {
		songId = null;
		songName = null;
		artistId = null;
		artistName = null;
		albumId = null;
		albumName = null;
		songType = null;
		songDuration = 0;
		playPath = null;
		download = null;
		fileName = null;
		imageSmall = null;
		imageBig = null;
		lyricsUrl = null;
		tone = null;
		if (coverArt != null) {
			coverArt.clear();
			coverArt = null;
		}
	}
	
	/**
	 * Emptiness depends only on playPath, so a record with a name but no path, such as a download
	 * with a null finalPath, counts as empty.
	 */
	public boolean isEmpty() {
		return TextUtils.isEmpty(playPath);
	}
	
	/**
	 * Non-static inner class, so each instance is bound to a SongInfo and must be created through
	 * one.
	 */
	public class CoverArt {
		
		public String tag;
		public Bitmap imgBmp;
		
		public CoverArt(String tag) {
			this.tag = tag;
		}

		public void clear() { 
			this.tag = null;
			this.imgBmp = null;
		}
	}
	
}
