/*
 * Holds one cart or order line as six strings plus the list of chosen properties, and carries it
 * through a Parcel in one field order shared by the constructor and writeToParcel. Nothing here
 * computes a total: for a price of "12.50" and a num of "2", the line comes to 25.00 only once a
 * caller parses and multiplies them. property_id and propertyBeanList_select both describe the
 * chosen properties, but the class does not keep them in step, so code that changes one must
 * update the other.
 */
package com.fenvobex.ipaotui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One line of a mall cart or order: goods, kind (sub_id, "0" when none), chosen property ids
 * (comma separated), unit price and count. The cart is sent to the server as JSON of these fields.
 * Parcelable so it can travel in an Intent.
 */
public class QuasiOrderBean implements Parcelable {

    private String goods_id;
    private String goods_name;
    /**
     * A line with no kind carries "0" here, so test for that value rather than for null or empty.
     */
    private String sub_id;
    /**
     * With two chosen properties it holds two ids joined by a comma, e.g. "3,7".
     */
    private String property_id;
    private String price;
    private String num;
    /**
     * The chosen properties, one entry per property.
     */
    private List<PropertyBean> propertyBeanList_select;

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getSub_id() {
        return sub_id;
    }

    public void setSub_id(String sub_id) {
        this.sub_id = sub_id;
    }

    public String getProperty_id() {
        return property_id;
    }

    public void setProperty_id(String property_id) {
        this.property_id = property_id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public List<PropertyBean> getPropertyBeanList_select() {
        return propertyBeanList_select;
    }

    public void setPropertyBeanList_select(List<PropertyBean> propertyBeanList_select) {
        this.propertyBeanList_select = propertyBeanList_select;
    }

    public QuasiOrderBean() {
    }

    protected QuasiOrderBean(Parcel in) {
        this.goods_id = in.readString();
        this.goods_name = in.readString();
        this.sub_id = in.readString();
        this.property_id = in.readString();
        this.price = in.readString();
        this.num = in.readString();
        // The nested PropertyBean list is read last, matching its place as the last write; each
        // entry brings its own PropertyNameId list with it.
        this.propertyBeanList_select = in.createTypedArrayList(PropertyBean.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.goods_id);
        dest.writeString(this.goods_name);
        dest.writeString(this.sub_id);
        dest.writeString(this.property_id);
        dest.writeString(this.price);
        dest.writeString(this.num);
        dest.writeTypedList(this.propertyBeanList_select);
    }

    public static final Creator<QuasiOrderBean> CREATOR = new Creator<QuasiOrderBean>() {
        @Override
        public QuasiOrderBean createFromParcel(Parcel source) {
            return new QuasiOrderBean(source);
        }

        @Override
        public QuasiOrderBean[] newArray(int size) {
            return new QuasiOrderBean[size];
        }
    };
}
