/*
 * Holds one message as six strings and moves it between screens through a Parcel. It does no
 * parsing or checks, so read_state and add_time stay strings that callers must compare or convert.
 * The Parcel constructor and writeToParcel must walk the fields in the same order: id, type,
 * title, content, add_time, read_state. CREATOR is how Android rebuilds the object on the other
 * side.
 */
package com.fenvobex.ipaotui.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One message of the user. read_state "0" is unread; add_time is a unix time in seconds as a
 * string. Parcelable so it can travel in an Intent.
 */
public class MessageDetailBean implements Parcelable {

    private String id;
    private String type;
    private String title;
    private String content;
    private String add_time;
    private String read_state;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getRead_state() {
        return read_state;
    }

    public void setRead_state(String read_state) {
        this.read_state = read_state;
    }

    public MessageDetailBean() {
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them; swapping two lines here
     * would, for example, put the title into type without any error. A null field written by
     * writeString comes back as null.
     */
    protected MessageDetailBean(Parcel in) {
        this.id = in.readString();
        this.type = in.readString();
        this.title = in.readString();
        this.content = in.readString();
        this.add_time = in.readString();
        this.read_state = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.type);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.add_time);
        dest.writeString(this.read_state);
    }

    /**
     * Android looks up this public static field named CREATOR to unparcel the class; renaming it
     * breaks reading the object from an Intent.
     */
    public static final Creator<MessageDetailBean> CREATOR = new Creator<MessageDetailBean>() {
        @Override
        public MessageDetailBean createFromParcel(Parcel source) {
            return new MessageDetailBean(source);
        }

        @Override
        public MessageDetailBean[] newArray(int size) {
            return new MessageDetailBean[size];
        }
    };
}
