/*
 * Holds one selectable option with string fields for city and district ids, a price and an added
 * price, an id, a name and a time, plus a checked flag. Through Model it reports iwd_name as its
 * name and the checked flag as its selection state.
 */
package com.fenvobex.ipaotui.bean;

public class WantTypeBean implements Model {

    /**
     * Selection flag that the JSON fields do not fill; ischecked() and getIschecked() both read
     * it, and only setIschecked writes it.
     */
    private boolean ischecked;

    public boolean ischecked() {
        return ischecked;
    }

    public void setIschecked(boolean ischecked) {
        this.ischecked = ischecked;
    }


    private String city_id;
    private String district_id;
    private String price;
    private String add_price;
    private String id;
    private String iwd_name;
    private String time;

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getDistrict_id() {
        return district_id;
    }

    public void setDistrict_id(String district_id) {
        this.district_id = district_id;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAdd_price() {
        return add_price;
    }

    public void setAdd_price(String add_price) {
        this.add_price = add_price;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIwd_name() {
        return iwd_name;
    }

    public void setIwd_name(String iwd_name) {
        this.iwd_name = iwd_name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }


    /**
     * Returns iwd_name, so setIwd_name also changes the name that Model callers see.
     */
    @Override
    public String getName() {
        return iwd_name;
    }

    @Override
    public boolean getIschecked() {
        return ischecked;
    }
}
