/*
 * Holds an album's picture, title, brief and ring list, and parcels them in that order. The Parcel
 * constructor, reached through CREATOR, then rebuilds the same object.
 */
package com.talterel.ring.mutual.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * @desc 专辑铃声实体
 */
public class AlbumRingEntity implements Parcelable {

    // 大图片
    public String pic_big;

    // 标题
    public String title;

    // 简介
    public String brief;

    public ArrayList<RingListItemEntity> tone_list;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pic_big);
        dest.writeString(title);
        dest.writeString(brief);
        // The list is written element by element, so each RingListItemEntity goes through its own
        // Parcelable code.
        dest.writeList(tone_list);
    }

    public AlbumRingEntity(){}

    public AlbumRingEntity(Parcel source){

        pic_big = source.readString();

        title = source.readString();

        brief = source.readString();

        // readList appends into the list it is given, so a fresh list is made first; the
        // RingListItemEntity class loader lets its items be rebuilt.
        tone_list= new ArrayList<RingListItemEntity>();

        source.readList(tone_list, RingListItemEntity.class.getClassLoader());
    }

    public static final Creator<AlbumRingEntity> CREATOR = new Creator<AlbumRingEntity>(){

        @Override
        public AlbumRingEntity createFromParcel(Parcel source){
            return new AlbumRingEntity(source);
        }

        @Override
        public AlbumRingEntity[] newArray(int size){
            return new AlbumRingEntity[size];
        }
    };

}
