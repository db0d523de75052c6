/*
 * Holds one ringtone record in five public string fields and carries it across Android component
 * or process boundaries as a Parcelable. writeToParcel and CREATOR.createFromParcel must use the
 * same field order.
 */
package com.talterel.library.cmmee.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class ToneEntity implements Parcelable {
	public String ring_id;
	public String ring_name;
	public String ring_date;
	public String price;
	public String tone_desc;
	
	/**
	 * A tone counts as empty when ring_id is null or "", whatever the other four fields hold.
	 */
	public boolean isEmpty(){
		return TextUtils.isEmpty(ring_id);
	}
	
	/*
	 * Parcelable接口
	 */
	public static final Parcelable.Creator<ToneEntity> CREATOR = new Parcelable.Creator() {
		public ToneEntity createFromParcel(Parcel source) {
			ToneEntity te = new ToneEntity();
			// Reads in exactly the order writeToParcel writes: id, name, date, price, description.
			// Reordering either side shifts every value into the wrong field.
			te.ring_id = source.readString();
			te.ring_name = source.readString();
			te.ring_date = source.readString();
			te.price = source.readString();
			te.tone_desc = source.readString();
			return te;
		}

		public ToneEntity[] newArray(int size) {
			return new ToneEntity[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(ring_id);
		dest.writeString(ring_name);
		dest.writeString(ring_date);
		dest.writeString(price);
		dest.writeString(tone_desc);
	}
}
