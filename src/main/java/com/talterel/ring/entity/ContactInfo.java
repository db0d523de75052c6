/*
 * Carries one phone contact, plus its ring-tone and check state, across Android components as a
 * Parcelable. The Parcel constructor and writeToParcel read and write the same fields in the same
 * order, so the two must always be changed together. CREATOR lets Parcel.readTypedList and similar
 * calls rebuild instances. This is how FriendContactEntity can parcel whole lists of contacts.
 */
package com.talterel.ring.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ContactInfo implements Parcelable {

	private String name;
	private String sortLetters;
	private String phone;
	private String avatarObject;
	private Long contactId;
	private int times;
	private int chinaMobile;
	/**
	 * Starts at 0 and changes only through setUserType or a Parcel read.
	 */
	private int userType = 0;
	private String customRingToneURI;
	private String customRingToneName;
	private String customRongToneArtist;
	private int check;
	private int crbtChecked;
	public ContactInfo(){
	}
	/**
	 * Reads fields in exactly the order writeToParcel wrote them. The order is name, sortLetters,
	 * phone, contactId, times, avatarObject, then the rest. Any exception is printed and
	 * swallowed, so a failure partway leaves the fields not yet read at their defaults (null, 0)
	 * and still returns an object.
	 */
	public ContactInfo(Parcel parcel) {
		try {
			name = parcel.readString();
			sortLetters = parcel.readString();
			phone = parcel.readString();
			// readLong yields a primitive that is autoboxed into the Long field, so a contact read
			// from a Parcel always has a non-null id.
			contactId = parcel.readLong();
			times = parcel.readInt();
			avatarObject = parcel.readString();
			chinaMobile = parcel.readInt();
			userType = parcel.readInt();
			customRingToneURI = parcel.readString();
			customRingToneName = parcel.readString();
			customRongToneArtist = parcel.readString();
			check = parcel.readInt();
			crbtChecked = parcel.readInt();
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSortLetters() {
		return sortLetters;
	}
	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public Long getContactId() {
		return contactId;
	}
	public void setContactId(Long contactId) {
		this.contactId = contactId;
	}
	public String getAvatarObject() {
		return avatarObject;
	}
	public void setAvatarObject(String avatarObject) {
		this.avatarObject = avatarObject;
	}
	public int getTimes() {
		return times;
	}
	public void setTimes(int times) {
		this.times = times;
	}
	public int getChinaMobile() {
		return chinaMobile;
	}
	public void setChinaMobile(int chinaMobile) {
		this.chinaMobile = chinaMobile;
	}
	public void setUserType(int userType){
		this.userType=userType;
	}
	public int getUserType(){
		return userType;
	}
	public String getCustomRingToneURI() {
		return customRingToneURI;
	}
	public void setCustomRingToneURI(String customRingToneURI) {
		this.customRingToneURI = customRingToneURI;
	}
	public String getCustomRingToneName() {
		return customRingToneName;
	}
	public void setCustomRingToneName(String customRingToneName) {
		this.customRingToneName = customRingToneName;
	}
	public String getCustomRongToneArtist() {
		return customRongToneArtist;
	}
	public void setCustomRongToneArtist(String customRongToneArtist) {
		this.customRongToneArtist = customRongToneArtist;
	}

	public int getCheck() {
		return check;
	}
	public void setCheck(int check) {
		this.check = check;
	}
	/**
	 * Returns 0 because no field holds a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(sortLetters);
		dest.writeString(phone);
		// writeLong takes a primitive, so contactId is unboxed here and must be set before the
		// object is parcelled.
		dest.writeLong(contactId);
		dest.writeInt(times);
		dest.writeString(avatarObject);
		dest.writeInt(chinaMobile);
		dest.writeInt(userType);
		dest.writeString(customRingToneURI);
		dest.writeString(customRingToneName);
		dest.writeString(customRongToneArtist);
		dest.writeInt(check);
		// crbtChecked is written last and read last; new fields must be added at the same position
		// in both methods.
		dest.writeInt(crbtChecked);
	}
	/**
	 * Required by Parcelable: createFromParcel delegates to the Parcel constructor, and newArray
	 * sizes typed arrays for list and array reads.
	 */
	public static final Parcelable.Creator<ContactInfo> CREATOR = new Parcelable.Creator<ContactInfo>() {
		
		@Override
		public ContactInfo[] newArray(int size) {
			return new ContactInfo[size];
		}
		
		@Override
		public ContactInfo createFromParcel(Parcel source) {
			return new ContactInfo(source);
		}
	};
	public int getCrbtChecked() {
		return crbtChecked;
	}
	public void setCrbtChecked(int crbtChecked) {
		this.crbtChecked = crbtChecked;
	}
	

}
