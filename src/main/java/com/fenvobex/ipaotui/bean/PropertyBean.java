/*
 * Holds one property title and its option list, and parcels both so the whole tree of options
 * crosses an Intent in one piece.
 */
package com.fenvobex.ipaotui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One property of a goods (e.g. taste) with its options; in a cart line, the chosen options.
 * Parcelable so it can travel in an Intent.
 */
public class PropertyBean implements Parcelable {

    private String title;
    private List<PropertyNameId> list;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<PropertyNameId> getList() {
        return list;
    }

    public void setList(List<PropertyNameId> list) {
        this.list = list;
    }

    public PropertyBean() {
    }

    protected PropertyBean(Parcel in) {
        this.title = in.readString();
        // createTypedArrayList rebuilds each option through PropertyNameId.CREATOR; a list written
        // as null comes back null rather than empty.
        this.list = in.createTypedArrayList(PropertyNameId.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        // Writes each option with its own writeToParcel after the element count, so
        // PropertyNameId's field order governs this part of the stream.
        dest.writeTypedList(this.list);
    }

    public static final Creator<PropertyBean> CREATOR = new Creator<PropertyBean>() {
        @Override
        public PropertyBean createFromParcel(Parcel source) {
            return new PropertyBean(source);
        }

        @Override
        public PropertyBean[] newArray(int size) {
            return new PropertyBean[size];
        }
    };
}
