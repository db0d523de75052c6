/*
 * Describes a track by id, type and play address, and moves these three fields through a Parcel.
 */
package com.talterel.library.music.musicplayer.ours.engine;

import android.os.Parcel;
import android.os.Parcelable;

import com.talterel.library.music.musicplayer.ours.EnumSet;

/**
 * 音轨标签: 界面交给播放器的音轨描述(编号, 类型, 播放地址)
 */
public class MusicTrackTag implements Parcelable {

	public String trackId;

	public EnumSet.TrackType trackType;

	public String playPath;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(trackId);
		// The enum is sent as its name so a null type can travel as a null string; reading maps it
		// back with valueOf, which accepts only names of TrackType constants.
		dest.writeString(trackType == null ? null : trackType.name());
		dest.writeString(playPath);
	}

	public static final Creator<MusicTrackTag> CREATOR = new Creator<MusicTrackTag>() {

		@Override
		public MusicTrackTag createFromParcel(Parcel source) {
			MusicTrackTag tag = new MusicTrackTag();
			tag.trackId = source.readString();
			String type = source.readString();
			tag.trackType = type == null ? null : EnumSet.TrackType.valueOf(type);
			tag.playPath = source.readString();
			return tag;
		}

		@Override
		public MusicTrackTag[] newArray(int size) {
			return new MusicTrackTag[size];
		}
	};
}
