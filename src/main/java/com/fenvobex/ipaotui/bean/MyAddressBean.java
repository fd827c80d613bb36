/*
 * Holds one saved address as ten strings and carries it between screens through a Parcel; no field
 * is parsed or checked here. The Parcel constructor reads the fields in the order writeToParcel
 * writes them, from addr_id to latitude. CREATOR lets Android rebuild the object from an Intent.
 * Longitude and latitude stay separate strings, so a caller must parse each before using them as a
 * position.
 */
package com.fenvobex.ipaotui.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One saved address of the user: who receives, the phone, the address split into city, district,
 * township, street (addr) and detail, and its longitude/latitude. Parcelable so it can travel in
 * an Intent.
 */
public class MyAddressBean implements Parcelable {

    /**
     * A string, so two ids must be compared with equals, since == compares references.
     */
    private String addr_id;
    private String receiver;
    private String phone;
    private String city_id;
    private String district_name;
    private String township_name;
    private String addr;
    private String detail;
    /**
     * Longitude comes before latitude in both field and parcel order; swapping the two reads when
     * restoring would put the point in the wrong place without any error, e.g. 116.40 read as a
     * latitude.
     */
    private String longitude;
    private String latitude;

    public String getAddr_id() {
        return addr_id;
    }

    public void setAddr_id(String addr_id) {
        this.addr_id = addr_id;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getDistrict_name() {
        return district_name;
    }

    public void setDistrict_name(String district_name) {
        this.district_name = district_name;
    }

    public String getTownship_name() {
        return township_name;
    }

    public void setTownship_name(String township_name) {
        this.township_name = township_name;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public MyAddressBean() {
    }

    /**
     * Ten reads that mirror the ten writes of writeToParcel one for one; a Parcel carries no field
     * names, so position alone decides which value lands in which field.
     */
    protected MyAddressBean(Parcel in) {
        this.addr_id = in.readString();
        this.receiver = in.readString();
        this.phone = in.readString();
        this.city_id = in.readString();
        this.district_name = in.readString();
        this.township_name = in.readString();
        this.addr = in.readString();
        this.detail = in.readString();
        this.longitude = in.readString();
        this.latitude = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.addr_id);
        dest.writeString(this.receiver);
        dest.writeString(this.phone);
        dest.writeString(this.city_id);
        dest.writeString(this.district_name);
        dest.writeString(this.township_name);
        dest.writeString(this.addr);
        dest.writeString(this.detail);
        dest.writeString(this.longitude);
        dest.writeString(this.latitude);
    }

    /**
     * Needed by Android to unparcel; newArray only allocates, so its slots start as null.
     */
    public static final Creator<MyAddressBean> CREATOR = new Creator<MyAddressBean>() {
        @Override
        public MyAddressBean createFromParcel(Parcel source) {
            return new MyAddressBean(source);
        }

        @Override
        public MyAddressBean[] newArray(int size) {
            return new MyAddressBean[size];
        }
    };
}
