/*
 * Carries one song file's id, bitrate, extension, size, duration and download and play URLs, and
 * moves it between Android components as a Parcel. writeToParcel and CREATOR.createFromParcel must
 * handle the fields in the same order and with the same types, five strings and two longs in
 * declaration order, or values land in the wrong fields.
 */
package com.talterel.library.music.mutual;

import android.os.Parcel;
import android.os.Parcelable;

public class SongFileEntity implements Parcelable{
	
	public String file_id;
	
	public String file_bitrate;
	
	public String file_extension;
	
	public long file_size;
	
	public long file_duration;
	
	public String down_url;
	
	public String play_url;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(file_id);
		dest.writeString(file_bitrate);
		dest.writeString(file_extension);
		dest.writeLong(file_size);
		dest.writeLong(file_duration);
		dest.writeString(down_url);
		dest.writeString(play_url);
	}
	
	public static final Creator<SongFileEntity> CREATOR = new Creator<SongFileEntity>() {
		
		@Override
		public SongFileEntity[] newArray(int size) {
			return new SongFileEntity[size];
		}
		
		@Override
		public SongFileEntity createFromParcel(Parcel source) {
			// Builds the copy through the default constructor, then fills each field in exactly
			// the order writeToParcel wrote it.
			SongFileEntity sfe = new SongFileEntity();
			sfe.file_id = source.readString();
			sfe.file_bitrate = source.readString();
			sfe.file_extension = source.readString();
			sfe.file_size = source.readLong();
			sfe.file_duration = source.readLong();
			sfe.down_url = source.readString();
			sfe.play_url = source.readString();
			return sfe;
		}
	};

}
