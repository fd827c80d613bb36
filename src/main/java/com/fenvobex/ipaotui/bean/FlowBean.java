/*
 * Stores one order progress step as five strings, each readable and settable on its own. It
 * flattens them to and from a Parcel, so whole lists of steps can be copied between components.
 */
package com.fenvobex.ipaotui.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One step of a mall order's progress, with the user who did it. Parcelable so it can travel in an
 * Intent.
 */
public class FlowBean implements Parcelable {

    private String user_id;
    /** 这一步的说明、时间(unix 秒)、所在经纬度(高德), 配送路线 WayAc 用 */
    private String title;
    private String add_time;
    private String longitude;
    private String latitude;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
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

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    /**
     * No-argument constructor for code that fills the fields through setters.
     */
    public FlowBean() {
    }

    /**
     * Reads back in the exact order writeToParcel writes. A new field must be added at the same
     * place in both, or every later field lands in the wrong slot.
     */
    protected FlowBean(Parcel in) {
        this.user_id = in.readString();
        this.title = in.readString();
        this.add_time = in.readString();
        this.longitude = in.readString();
        this.latitude = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special contents are flagged.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.user_id);
        dest.writeString(this.title);
        dest.writeString(this.add_time);
        dest.writeString(this.longitude);
        dest.writeString(this.latitude);
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild a step. MallOrderBean also
     * passes it to createTypedArrayList to restore its flow list.
     */
    public static final Creator<FlowBean> CREATOR = new Creator<FlowBean>() {
        @Override
        public FlowBean createFromParcel(Parcel source) {
            return new FlowBean(source);
        }

        @Override
        public FlowBean[] newArray(int size) {
            return new FlowBean[size];
        }
    };
}
