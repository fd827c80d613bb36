/*
 * Holds one promotion as two strings and carries it between screens through a Parcel. info is
 * written before pic_url and must be read back in that same order.
 */
package com.fenvobex.ipaotui.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One promotion of a shop: its text and its badge picture. Parcelable so it can travel in an
 * Intent.
 */
public class PromotionBean implements Parcelable {

    private String info;
    private String pic_url;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public PromotionBean() {
    }

    /**
     * Mirrors writeToParcel, info first and then pic_url; swapping them would show the picture
     * address as the text.
     */
    protected PromotionBean(Parcel in) {
        this.info = in.readString();
        this.pic_url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.info);
        dest.writeString(this.pic_url);
    }

    /**
     * The public static CREATOR is what Android uses to rebuild the object from a Parcel.
     */
    public static final Creator<PromotionBean> CREATOR = new Creator<PromotionBean>() {
        @Override
        public PromotionBean createFromParcel(Parcel source) {
            return new PromotionBean(source);
        }

        @Override
        public PromotionBean[] newArray(int size) {
            return new PromotionBean[size];
        }
    };
}
