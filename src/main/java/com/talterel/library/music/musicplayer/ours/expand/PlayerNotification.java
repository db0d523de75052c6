/*
 * Notification helper for the player whose show and dismiss bodies are empty and which has no
 * instance fields, so it parcels as an empty record.
 */
package com.talterel.library.music.musicplayer.ours.expand;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.talterel.library.music.musicplayer.ours.engine.MusicTrack;

public class PlayerNotification implements Parcelable {

	public static final int NOTIFI_ID = 20140220;
	
	public void show(Context context, MusicTrack track, boolean isPlay) { }
	
	public void dismiss(Context context) { }
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) { }

	public static final Parcelable.Creator<PlayerNotification> CREATOR = new Creator<PlayerNotification>() {

		@Override
		public PlayerNotification createFromParcel(Parcel source) {
			return new PlayerNotification();
		}

		@Override
		public PlayerNotification[] newArray(int size) {
			return new PlayerNotification[size];
		}
	};
}
