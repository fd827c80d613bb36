/*
 * Holds one extra drop-off point as six strings and carries it between screens through a Parcel.
 * Nothing here checks or splits values, so end_location stays the raw "lng,lat" text. For a point
 * at longitude 116.40 and latitude 39.90 it is "116.40,39.90", longitude first. The Parcel
 * constructor and writeToParcel share one field order that must stay in step.
 */
package com.fenvobex.ipaotui.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One extra drop-off point of an errand: address, city, "lng,lat" location, township, and the name
 * and phone of whom it is for. Parcelable so it can travel in an Intent.
 */
public class MoreAddressBean implements Parcelable {

    private String end_address;
    private String end_city;
    /**
     * One string rather than a separate longitude and latitude pair; a reader must split it at the
     * comma and keep the longitude as the first part.
     */
    private String end_location;
    private String twonship;
    private String name;
    private String phone;

    public String getEnd_address() {
        return end_address;
    }

    public void setEnd_address(String end_address) {
        this.end_address = end_address;
    }

    public String getEnd_city() {
        return end_city;
    }

    public void setEnd_city(String end_city) {
        this.end_city = end_city;
    }

    public String getEnd_location() {
        return end_location;
    }

    public void setEnd_location(String end_location) {
        this.end_location = end_location;
    }

    public String getTwonship() {
        return twonship;
    }

    public void setTwonship(String twonship) {
        this.twonship = twonship;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public MoreAddressBean() {
    }

    /**
     * Reads end_address, end_city, end_location, twonship, name, phone in the order writeToParcel
     * writes them; adding a field means adding it at the same position in both.
     */
    protected MoreAddressBean(Parcel in) {
        this.end_address = in.readString();
        this.end_city = in.readString();
        this.end_location = in.readString();
        this.twonship = in.readString();
        this.name = in.readString();
        this.phone = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.end_address);
        dest.writeString(this.end_city);
        dest.writeString(this.end_location);
        dest.writeString(this.twonship);
        dest.writeString(this.name);
        dest.writeString(this.phone);
    }

    public static final Creator<MoreAddressBean> CREATOR = new Creator<MoreAddressBean>() {
        @Override
        public MoreAddressBean createFromParcel(Parcel source) {
            return new MoreAddressBean(source);
        }

        @Override
        public MoreAddressBean[] newArray(int size) {
            return new MoreAddressBean[size];
        }
    };
}
