/*
 * Holds one property option as three strings and parcels them in the order property_id,
 * property_name, ischecked. Because ischecked travels in the Parcel too, a chosen option stays
 * chosen after it crosses an Intent.
 */
package com.fenvobex.ipaotui.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One option of a goods property (e.g. one taste). ischecked is "1" for the chosen one and is kept
 * on the client only. Parcelable so it can travel in an Intent.
 */
public class PropertyNameId implements Parcelable {

    private String property_id;
    private String property_name;
    /**
     * A string, not a boolean, with "1" meaning chosen; testing with "1".equals(...) also treats
     * null as not chosen.
     */
    private String ischecked;

    public String getProperty_id() {
        return property_id;
    }

    public void setProperty_id(String property_id) {
        this.property_id = property_id;
    }

    public String getProperty_name() {
        return property_name;
    }

    public void setProperty_name(String property_name) {
        this.property_name = property_name;
    }

    public String getIschecked() {
        return ischecked;
    }

    public void setIschecked(String ischecked) {
        this.ischecked = ischecked;
    }

    public PropertyNameId() {
    }

    /**
     * Reads the three strings in the order they were written; PropertyBean relies on this through
     * createTypedArrayList.
     */
    protected PropertyNameId(Parcel in) {
        this.property_id = in.readString();
        this.property_name = in.readString();
        this.ischecked = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.property_id);
        dest.writeString(this.property_name);
        dest.writeString(this.ischecked);
    }

    /**
     * This is the entry PropertyBean passes to createTypedArrayList to rebuild each option.
     */
    public static final Creator<PropertyNameId> CREATOR = new Creator<PropertyNameId>() {
        @Override
        public PropertyNameId createFromParcel(Parcel source) {
            return new PropertyNameId(source);
        }

        @Override
        public PropertyNameId[] newArray(int size) {
            return new PropertyNameId[size];
        }
    };
}
