/*
 * Holds one album list item and lets it travel between Android components as a Parcelable.
 * writeToParcel writes nine values, and the Parcel constructor, which CREATOR calls to rebuild the
 * object, reads them back in the same order.
 */
package com.talterel.ring.mutual.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @desc 专辑Item实体
 */
public class AlbumListItemEntity implements Parcelable {

    // 专辑id
    public String album_id;
    // 标题
    public String title;
    // 介绍
    public String brief;
    // 播放数
    public int play_count;
    // 下载数
    public int down_count;
    // 赞数量
    public int praise_count;
    // 小图
    public String pic_small;
    // 大图
    public String pic_big;
    // 标签 0：无 1：VIP 2：火 3：热 4：HD
    public int sign;

    public AlbumListItemEntity() {
    }

    /**
     * Reads must follow the write order exactly: the strings album_id, title and brief, then three
     * ints, two picture strings and sign. Swapping any two would shift every later value.
     */
    public AlbumListItemEntity(Parcel parcel) {
        album_id = parcel.readString();
        title = parcel.readString();
        brief = parcel.readString();
        play_count = parcel.readInt();
        down_count = parcel.readInt();
        praise_count = parcel.readInt();
        pic_small = parcel.readString();
        pic_big = parcel.readString();
        sign = parcel.readInt();
    }

    public static final Creator<AlbumListItemEntity> CREATOR = new Creator<AlbumListItemEntity>() {
        @Override
        public AlbumListItemEntity createFromParcel(Parcel source) {
            return new AlbumListItemEntity(source);
        }

        @Override
        public AlbumListItemEntity[] newArray(int size) {
            return new AlbumListItemEntity[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because none of the values written is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(album_id);
        dest.writeString(title);
        dest.writeString(brief);
        dest.writeInt(play_count);
        dest.writeInt(down_count);
        dest.writeInt(praise_count);
        dest.writeString(pic_small);
        dest.writeString(pic_big);
        dest.writeInt(sign);
    }
}
