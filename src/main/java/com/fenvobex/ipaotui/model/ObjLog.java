package com.fenvobex.ipaotui.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One entry of an order's log: who did it, what was done, when (unix seconds as a string) and the
 * order state it led to. Serializable for the orders that hold it as a list (ObjOrder), Parcelable
 * for those that are parceled (OrderInfoBean).
 */
public class ObjLog implements Serializable, Parcelable {

    private static final long serialVersionUID = 1L;

    private String user_id;
    private String operate_name;
    private String add_time;
    private String state;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getOperate_name() {
        return operate_name;
    }

    public void setOperate_name(String operate_name) {
        this.operate_name = operate_name;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public ObjLog() {
    }

    protected ObjLog(Parcel in) {
        this.user_id = in.readString();
        this.operate_name = in.readString();
        this.add_time = in.readString();
        this.state = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.user_id);
        dest.writeString(this.operate_name);
        dest.writeString(this.add_time);
        dest.writeString(this.state);
    }

    public static final Creator<ObjLog> CREATOR = new Creator<ObjLog>() {
        @Override
        public ObjLog createFromParcel(Parcel source) {
            return new ObjLog(source);
        }

        @Override
        public ObjLog[] newArray(int size) {
            return new ObjLog[size];
        }
    };
}
