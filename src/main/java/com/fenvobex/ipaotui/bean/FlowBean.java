package com.fenvobex.ipaotui.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One step of a mall order's progress, with the user who did it. Parcelable so it can travel in an
 * Intent.
 */
public class FlowBean implements Parcelable {

    private String user_id;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public FlowBean() {
    }

    protected FlowBean(Parcel in) {
        this.user_id = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.user_id);
    }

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
