/*
 * Carries one shop between screens by implementing Parcelable. writeToParcel writes the fifteen
 * string fields and then the promotion list. The Parcel constructor reads them back in exactly
 * that order, and CREATOR calls it when an Intent extra or Bundle is unpacked. The public
 * no-argument constructor and the setters serve code that builds the object field by field. Both
 * sequences must stay in step: adding, removing or reordering a field on one side only shifts
 * every later value into the wrong field.
 */
package com.fenvobex.ipaotui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One shop of the mall: name, pictures, address, phone, notice, opening time, minimum order,
 * sales, score, rest state ("1" resting), whether the user has it as a favourite ("1"), its
 * longitude/latitude and promotions. Parcelable so it can travel in an Intent.
 */
public class SellersBean implements Parcelable {

    private String seller_id;
    private String seller_name;
    private String pic_hd;
    private String pic_url;
    private String address;
    private String phone;
    private String notice;
    private String sell_time;
    private String min_price;
    private String sales;
    private String service;
    private String is_rest;
    private String favorite;
    /**
     * Coordinates stay strings and go through the Parcel unchanged, so their precision is whatever
     * the server sent.
     */
    private String longitude;
    private String latitude;
    /**
     * Promotions travel as a typed list, which needs PromotionBean to be Parcelable with its own
     * CREATOR. writeTypedList writes a null list as a -1 count, and createTypedArrayList reads
     * that back as null.
     */
    private List<PromotionBean> promotion;

    public String getSeller_id() {
        return seller_id;
    }

    public void setSeller_id(String seller_id) {
        this.seller_id = seller_id;
    }

    public String getSeller_name() {
        return seller_name;
    }

    public void setSeller_name(String seller_name) {
        this.seller_name = seller_name;
    }

    public String getPic_hd() {
        return pic_hd;
    }

    public void setPic_hd(String pic_hd) {
        this.pic_hd = pic_hd;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getSell_time() {
        return sell_time;
    }

    public void setSell_time(String sell_time) {
        this.sell_time = sell_time;
    }

    public String getMin_price() {
        return min_price;
    }

    public void setMin_price(String min_price) {
        this.min_price = min_price;
    }

    public String getSales() {
        return sales;
    }

    public void setSales(String sales) {
        this.sales = sales;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getIs_rest() {
        return is_rest;
    }

    public void setIs_rest(String is_rest) {
        this.is_rest = is_rest;
    }

    public String getFavorite() {
        return favorite;
    }

    public void setFavorite(String favorite) {
        this.favorite = favorite;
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

    public List<PromotionBean> getPromotion() {
        return promotion;
    }

    public void setPromotion(List<PromotionBean> promotion) {
        this.promotion = promotion;
    }

    public SellersBean() {
    }

    /**
     * Rebuilds a shop from a Parcel. readString returns null for a string written as null, so null
     * fields survive the round trip.
     */
    protected SellersBean(Parcel in) {
        this.seller_id = in.readString();
        this.seller_name = in.readString();
        this.pic_hd = in.readString();
        this.pic_url = in.readString();
        this.address = in.readString();
        this.phone = in.readString();
        this.notice = in.readString();
        this.sell_time = in.readString();
        this.min_price = in.readString();
        this.sales = in.readString();
        this.service = in.readString();
        this.is_rest = in.readString();
        this.favorite = in.readString();
        this.longitude = in.readString();
        this.latitude = in.readString();
        // Read last because writeToParcel writes the list after latitude; reading it earlier would
        // consume the wrong bytes.
        this.promotion = in.createTypedArrayList(PromotionBean.CREATOR);
    }

    @Override
    public int describeContents() {
        // Nothing written here is a file descriptor, so no special content flag is reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format: seller_id first, latitude fifteenth, promotion last.
        // The Parcel constructor must mirror it.
        dest.writeString(this.seller_id);
        dest.writeString(this.seller_name);
        dest.writeString(this.pic_hd);
        dest.writeString(this.pic_url);
        dest.writeString(this.address);
        dest.writeString(this.phone);
        dest.writeString(this.notice);
        dest.writeString(this.sell_time);
        dest.writeString(this.min_price);
        dest.writeString(this.sales);
        dest.writeString(this.service);
        dest.writeString(this.is_rest);
        dest.writeString(this.favorite);
        dest.writeString(this.longitude);
        dest.writeString(this.latitude);
        dest.writeTypedList(this.promotion);
    }

    /**
     * Android finds this field by name when unparcelling, so it must stay public, static and named
     * CREATOR.
     */
    public static final Creator<SellersBean> CREATOR = new Creator<SellersBean>() {
        @Override
        public SellersBean createFromParcel(Parcel source) {
            return new SellersBean(source);
        }

        @Override
        public SellersBean[] newArray(int size) {
            // Returns an array of nulls of the given size for the Parcel to fill.
            return new SellersBean[size];
        }
    };
}
