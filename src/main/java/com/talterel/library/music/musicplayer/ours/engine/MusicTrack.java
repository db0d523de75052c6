/*
 * Holds one track: the MusicTrackTag it came from, plus details filled in while the player
 * prepares it, namely the play path, lyrics and cover URLs, cover bitmap, song files and tone. It
 * is Parcelable, so writeToParcel and CREATOR must handle the fields in exactly the same order.
 */
package com.talterel.library.music.musicplayer.ours.engine;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.talterel.library.music.mutual.SongFileEntity;
import com.talterel.library.music.mutual.ToneEntity;

import java.util.ArrayList;

/**
 * 音轨: 由音轨标签生成, 播放器准备时补全播放路径、歌词、封面等信息
 */
public class MusicTrack implements Parcelable {

	/**
	 * MusicLP wraps the tag in a new MusicTrack on every navigation call, so details set on one
	 * instance are not kept by the list.
	 */
	public MusicTrackTag trackTag;

	// 实际播放路径, TrackMediaPlayer.MUSIC_PATH_NONE 表示没有可播放的数据
	public String trackPath;

	public String lrc_url;

	public String cover_url;

	public Bitmap cover_bmp;

	public ArrayList<SongFileEntity> songfiles;

	public ToneEntity tone;

	public MusicTrack(MusicTrackTag trackTag) {
		this.trackTag = trackTag;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(trackTag, flags);
		dest.writeString(trackPath);
		dest.writeString(lrc_url);
		dest.writeString(cover_url);
		dest.writeParcelable(cover_bmp, flags);
		dest.writeTypedList(songfiles);
		dest.writeParcelable(tone, flags);
	}

	public static final Creator<MusicTrack> CREATOR = new Creator<MusicTrack>() {

		@Override
		public MusicTrack createFromParcel(Parcel source) {
			// Reads fields in the same order writeToParcel writes them; any mismatch would shift
			// every later field.
			MusicTrack track = new MusicTrack(
					(MusicTrackTag) source.readParcelable(MusicTrackTag.class.getClassLoader()));
			track.trackPath = source.readString();
			track.lrc_url = source.readString();
			track.cover_url = source.readString();
			track.cover_bmp = source.readParcelable(Bitmap.class.getClassLoader());
			track.songfiles = source.createTypedArrayList(SongFileEntity.CREATOR);
			track.tone = source.readParcelable(ToneEntity.class.getClassLoader());
			return track;
		}

		@Override
		public MusicTrack[] newArray(int size) {
			return new MusicTrack[size];
		}
	};
}
