/*
 * Holds one home-page banner item and parcels it so it can be passed between Android components.
 * CREATOR rebuilds it through the Parcel constructor, which reads values in the order
 * writeToParcel wrote them.
 */
package com.talterel.ring.mutual.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @desc 首页精选广告条item
 *
 */
public class HomeChoiceListItemEntity implements Parcelable {

    /**
     * 广告id
     */
    public int  banner_id;

    /**
     * 标题
     */
    public String banner_title;

    /**
     * 介绍
     */
    public String intro;
    /**
     * 是否免费
     */
    public boolean isfree;

    /**
     * logo
     */
    public	String logoImg;
    /**
     * 广告图片
     */
	public String img_url;

    /**
     * 标签 0：无 1：VIP 2：火 3：热 4：HD
     */
    public int sign;

    public HomeChoiceListItemEntity(){

    }

    public HomeChoiceListItemEntity(Parcel parcel) {
        banner_id = parcel.readInt();
        banner_title = parcel.readString();
        intro = parcel.readString();
        logoImg = parcel.readString();
        img_url = parcel.readString();
        sign = parcel.readInt();
        // isfree is read last, as a byte, because writeToParcel writes it last. The parcel order
        // differs from the field order, where isfree sits before logoImg.
        isfree = parcel.readByte() != 0;
    }

    public static final Creator<HomeChoiceListItemEntity> CREATOR = new Creator<HomeChoiceListItemEntity>() {
        @Override
        public HomeChoiceListItemEntity createFromParcel(Parcel source) {
            return new HomeChoiceListItemEntity(source);
        }

        @Override
        public HomeChoiceListItemEntity[] newArray(int size) {
            return new HomeChoiceListItemEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(banner_id);
        dest.writeString(banner_title);
        dest.writeString(intro);
        dest.writeString(logoImg);
        dest.writeString(img_url);
        dest.writeInt(sign);
        // The boolean is stored as a byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        dest.writeByte((byte) (isfree ? 1 : 0));
    }
}
