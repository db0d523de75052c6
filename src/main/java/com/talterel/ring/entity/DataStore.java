/*
 * Keeps a lazily created, process-wide DataStore holding the friend contacts, the selected
 * contact, the tone list and the current song. Screens share it through getInstance. Only the
 * FriendContactEntity goes into a Parcel; userLevel, the tone list, the current song and the
 * selected contact are lost when an instance is rebuilt from one. onDestory drops the shared
 * instance, so the next getInstance starts from an empty store.
 */
package com.talterel.ring.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.talterel.cmmusic.common.data.ToneInfo;

import java.util.ArrayList;
import java.util.List;

public class DataStore implements Parcelable {

	private static DataStore instance = null;
	private FriendContactEntity friendContactEntity;
	private ContactInfo mineFriendSelectedContact;
	
	
	public String userLevel;
	
	/**
	 * Starts as an empty list, so getToneList returns non-null unless setToneList was given null.
	 */
	List<ToneInfo> toneList = new ArrayList<ToneInfo>();
	
	
	public List<ToneInfo> getToneList() {
		return toneList;
	}

	public void setToneList(List<ToneInfo> toneList) {
		this.toneList = toneList;
	}

	public ToneInfo getCurSongInfo() {
		return curSongInfo;
	}

	public void setCurSongInfo(ToneInfo curSongInfo) {
		this.curSongInfo = curSongInfo;
	}

	ToneInfo curSongInfo;
	
	

	public DataStore() {
	}

	/**
	 * Creates the store on first call and returns the same object until onDestory or setInstance
	 * replaces it.
	 */
	public static DataStore getInstance() {
		if (instance == null) {
			instance = new DataStore();
		}
		return instance;
	}

	/**
	 * Mirrors writeToParcel by reading one Parcelable; errors are printed and leave
	 * friendContactEntity null, which its getter later replaces with an empty entity.
	 */
	public DataStore(Parcel in) {

		try {
			setFriendContactEntity((FriendContactEntity) in
					.readParcelable(FriendContactEntity.class.getClassLoader()));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Allows a store rebuilt from a Parcel to become the shared instance returned by getInstance.
	 */
	public static void setInstance(DataStore instance) {
		DataStore.instance = instance;
	}

	public FriendContactEntity getFriendContactEntity() {
		// Lazy creation means callers and writeToParcel always get a non-null entity.
		if (friendContactEntity == null) {
			friendContactEntity = new FriendContactEntity();
		}
		return friendContactEntity;
	}

	public void setFriendContactEntity(
			FriendContactEntity friendContactEntity) {
		this.friendContactEntity = friendContactEntity;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<DataStore> CREATOR = new Parcelable.Creator<DataStore>() {
		@Override
		public DataStore createFromParcel(Parcel in) {
			return new DataStore(in);
		}

		@Override
		public DataStore[] newArray(int size) {
			return new DataStore[size];
		}

	};

	/**
	 * Only clears the static reference; this object's own fields are left as they are.
	 */
	public void onDestory() {
		if (instance != null)
			instance = null;
	}

	public ContactInfo getMineFriendSelectedContact() {
		return mineFriendSelectedContact;
	}

	public void setMineFriendSelectedContact(ContactInfo mineFriendSelectedContact) {
		this.mineFriendSelectedContact = mineFriendSelectedContact;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Goes through the getter so a never-set entity is written as an empty one rather than
		// null.
		dest.writeParcelable(getFriendContactEntity(), 0);
	}
}
