/*
 * Holds one discovery entry and lets it pass between Android components as a Parcelable.
 * writeToParcel writes findId, findName and img, and the Parcel constructor reads them back in
 * that order for CREATOR.
 */
package com.talterel.ring.mutual.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @desc 发现Item实体
 */
public class FindListItemEntity implements Parcelable {

    // 发现类型id
    public int findId;

    // 发现类型标题
    public String findName;

    // 发现类型图片
    public String img;

    // 发现类型介绍
    public String description;

    // 跳转url
    public String url;

    public FindListItemEntity() {
    }

    /**
     * The int comes first and the two strings follow, matching writeToParcel; reading a string
     * first would misalign every value.
     */
    public FindListItemEntity(Parcel parcel) {
        findId = parcel.readInt();
        findName = parcel.readString();
        img = parcel.readString();
    }

    public static final Creator<FindListItemEntity> CREATOR = new Creator<FindListItemEntity>() {
        @Override
        public FindListItemEntity createFromParcel(Parcel source) {
            return new FindListItemEntity(source);
        }

        @Override
        public FindListItemEntity[] newArray(int size) {
            return new FindListItemEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(findId);
        dest.writeString(findName);
        dest.writeString(img);
    }
}
