/*
 * Holds one category entry, as found in SortMutual's Obj list, and parcels it so CREATOR can
 * rebuild it through the Parcel constructor.
 */
package com.talterel.ring.mutual.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @desc 分类Item对象
 */
public class SortEntity implements Parcelable {
    // 类别图标
    public String icon;

    // classid
    public long classId;

    // 类别名称
    public String className;

    public SortEntity() {

    }

    public SortEntity(Parcel parcel) {
        // classId is read first, as a long, because writeToParcel writes it before icon and
        // className, unlike the field declaration order.
        classId = parcel.readLong();
        icon = parcel.readString();
        className = parcel.readString();
    }

    public static final Creator<SortEntity> CREATOR = new Creator<SortEntity>() {
        @Override
        public SortEntity createFromParcel(Parcel source) {
            return new SortEntity(source);
        }

        @Override
        public SortEntity[] newArray(int size) {
            return new SortEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(classId);
        dest.writeString(icon);
        dest.writeString(className);
    }

}
