/*
 * Groups the device contacts for transfer in a Parcel. It holds a list of all contacts, a filtered
 * list, and simplified key/value maps, together with two checked flags. The list getters create
 * empty lists on demand, so callers never see null from them. writeToParcel writes the two flags,
 * both typed lists, a map count and that many maps. The Parcel constructor reads them back in that
 * same order, so both must change together.
 */
package com.talterel.ring.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendContactEntity implements Parcelable {

	/**
	 * 手机上的联系人信息，包括移动和非移动用户
	 */
	private List<ContactInfo> contactAll;

	/**
	 * 手机联系人中筛选出来的移动用户的号码
	 */
	private List<ContactInfo> contactCMOnly;
	
	/**
	 * 可以是本机的所有联系人的一个简单信息,包括非移动
	 */
	private List<Map<String,String>> simpleContacts;
	
	private boolean crbtStatuChecked;
	private boolean contactChecked;
	

	public boolean isCrbtStatuChecked() {
		return crbtStatuChecked;
	}

	public void setCrbtStatuChecked(boolean crbtStatuChecked) {
		this.crbtStatuChecked = crbtStatuChecked;
	}

	public List<ContactInfo> getContactAll() {
		if(contactAll==null){
			contactAll = new ArrayList<ContactInfo>();
		}
		return contactAll;
	}

	public void setContactAll(List<ContactInfo> contactAll) {
		this.contactAll = contactAll;
	}

	public List<ContactInfo> getContactCMOnly() {
		if(contactCMOnly == null){
			contactCMOnly = new ArrayList<ContactInfo>();
		}
		return contactCMOnly;
	}

	public void setContactCMOnly(List<ContactInfo> contactCMOnly) {
		this.contactCMOnly = contactCMOnly;
	}
	
	public boolean isContactChecked() {
		return contactChecked;
	}

	public void setContactChecked(boolean contactChecked) {
		this.contactChecked = contactChecked;
	}

	
	public List<Map<String, String>> getSimpleContacts() {
		if(simpleContacts == null){
			simpleContacts = new ArrayList<Map<String,String>>();
		}
		return simpleContacts;
	}

	public FriendContactEntity() {
	}

	public FriendContactEntity(Parcel in) {
		// readValue returns a boxed Boolean that pairs with writeValue in writeToParcel.
		crbtStatuChecked=(Boolean)in.readValue(Boolean.class.getClassLoader());
		contactChecked=(Boolean)in.readValue(Boolean.class.getClassLoader());
		
		// Fresh lists are filled by readTypedList, which uses ContactInfo.CREATOR for each
		// element.
		contactAll = new ArrayList<ContactInfo>();
		in.readTypedList(contactAll, ContactInfo.CREATOR);
		
		contactCMOnly = new ArrayList<ContactInfo>();
		in.readTypedList(contactCMOnly, ContactInfo.CREATOR);
		
		// The count written by writeToParcel; with 0 the field stays null until getSimpleContacts
		// creates an empty list.
		int count = in.readInt();
		if(count!=0){
			simpleContacts = new ArrayList<Map<String,String>>();
			Map<String,String> tmpMap;
			for(int i=0;i<count;i++){
				tmpMap = new HashMap<String, String>();
				// Each map is read into its own HashMap, so for a count of 2 the loop reads two
				// maps and adds them in order.
				in.readMap(tmpMap,Map.class.getClassLoader());
				simpleContacts.add(tmpMap);
			}
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(crbtStatuChecked);
		dest.writeValue(contactChecked);
		dest.writeTypedList(contactAll);
		dest.writeTypedList(contactCMOnly);
		//简略版可选择的联系人信息
		final int count = getSimpleContacts().size();
		if(count!=0){
			dest.writeInt(count);
			for (int i = 0; i < count; i++) {
				dest.writeMap(simpleContacts.get(i));
			}
		}else{
			dest.writeInt(count);
		}
		
	}

	// 注意为静态对象
	public static final Parcelable.Creator<FriendContactEntity> CREATOR = new Parcelable.Creator<FriendContactEntity>() {

		// 将序列化后的对象重组
		@Override
		public FriendContactEntity createFromParcel(Parcel source) {
			return new FriendContactEntity(source);
		}

		@Override
		public FriendContactEntity[] newArray(int size) {
			return new FriendContactEntity[size];
		}
	};

}
