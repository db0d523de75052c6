/*
 * Holds a tone's id, name, date, price and description and passes it between Android components as
 * a Parcel, writing and reading its five strings in the same order.
 */
package com.talterel.library.music.mutual;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class ToneEntity implements Parcelable{
	
	public String tone_id;
	
	public String tone_name;
	
	public String tone_date;
	
	public String price;
	
	public String tone_desc;
	
	/**
	 * A tone counts as empty when tone_id is null or zero-length, whatever the other fields hold.
	 */
	public boolean isEmpty(){
		return TextUtils.isEmpty(tone_id);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(tone_id);
		dest.writeString(tone_name);
		dest.writeString(tone_date);
		dest.writeString(price);
		dest.writeString(tone_desc);
	}
	
	public static final Creator<ToneEntity> CREATOR = new Creator<ToneEntity>() {

		@Override
		public ToneEntity[] newArray(int size) {
			return new ToneEntity[size];
		}

		@Override
		public ToneEntity createFromParcel(Parcel source) {
			// Reads must follow the write order in writeToParcel exactly, since a Parcel has no
			// field names.
			ToneEntity te = new ToneEntity();
			te.tone_id = source.readString();
			te.tone_name = source.readString();
			te.tone_date = source.readString();
			te.price = source.readString();
			te.tone_desc = source.readString();
			return te;
		}
	};
}
