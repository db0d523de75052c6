/*
 * Holds one ring list item and makes it Parcelable, so lists such as AlbumRingEntity.tone_list can
 * be parceled. CREATOR rebuilds items through the Parcel constructor.
 */
package com.talterel.ring.mutual.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.talterel.library.cmmee.entity.ToneEntity;

/**
 * @desc 铃声列表Item对象
 */
public class RingListItemEntity implements Parcelable {

    public String tone_id;
    public String title;
    public int type; // 1.免费 2.VIP 3.付费
    public String artist_name; // 歌手
    public int play_count;
    public String play_url;
    public int duration;
    public int za_num;// *:五星，4:四星 3:三星，2:二星，1:一星，，，0:没星星
    public ToneEntity ring;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tone_id);
        dest.writeString(title);
        dest.writeInt(type);
        dest.writeString(artist_name);
        dest.writeInt(play_count);
        dest.writeString(play_url);
        dest.writeInt(duration);
        dest.writeInt(za_num);
        // The nested ToneEntity is written through its own Parcelable code, after the eight plain
        // values. The constructor reads it last with ToneEntity's class loader so its class can be
        // found.
        dest.writeParcelable(ring, flags);
    }

    public RingListItemEntity() {
    }

    /**
     * Every read mirrors a write in writeToParcel, in the same order and type; a value added to
     * one method must be added at the same position in the other.
     */
    public RingListItemEntity(Parcel source) {
        tone_id = source.readString();
        title = source.readString();
        type = source.readInt();
        artist_name = source.readString();
        play_count = source.readInt();
        play_url = source.readString();
        duration = source.readInt();
        za_num = source.readInt();
        ring = (ToneEntity) source.readParcelable(ToneEntity.class.getClassLoader());
    }

    public static final Creator<RingListItemEntity> CREATOR = new Creator<RingListItemEntity>() {
        @Override
        public RingListItemEntity createFromParcel(Parcel source) {
            return new RingListItemEntity(source);
        }

        @Override
        public RingListItemEntity[] newArray(int size) {
            return new RingListItemEntity[size];
        }
    };
}
