/*
 * Holds an errand's price rules and the server's price result as eighteen strings with plain
 * getters and setters and no logic. Nothing is parsed, defaulted or checked here, so a field never
 * set is null, which is not the empty string that callers read as 0; code that parses these values
 * has to handle both. The values travel together as one object, but nothing in the class ties them
 * to each other.
 */
package com.fenvobex.ipaotui.bean;

/**
 * The price rules of an errand for a city and district, and the price the server worked out. Every
 * value is the server's string; callers read an empty one as 0.
 */
public class PriceBean {

    /**
     * Money arrives as text; in double arithmetic 0.1 + 0.2 gives 0.30000000000000004, so sums
     * built from these strings are exact only with a decimal type.
     */
    private String price;
    private String total;
    private String incprice;
    private String perc;
    private String business;
    /**
     * start_time and end_time are kept as the server's text with no format check, so comparing
     * them needs a parse of their exact form.
     */
    private String start_time;
    private String end_time;
    /**
     * The rule fields from start_price to beyond_price are only stored here; any fee computed from
     * them is worked out outside this class.
     */
    private String start_price;
    private String start_length;
    private String length;
    private String every_price;
    private String beyond_length;
    private String beyond_price;
    private String shangpinfei;
    private String car_add_price;
    /**
     * Like the distance fields, these three weight values are only stored; an empty free_weight
     * and a null one both need handling before any comparison with a parsed weight.
     */
    private String free_weight;
    private String weight_every_price;
    private String weight_price;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getIncprice() {
        return incprice;
    }

    public void setIncprice(String incprice) {
        this.incprice = incprice;
    }

    public String getPerc() {
        return perc;
    }

    public void setPerc(String perc) {
        this.perc = perc;
    }

    public String getBusiness() {
        return business;
    }

    public void setBusiness(String business) {
        this.business = business;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getStart_price() {
        return start_price;
    }

    public void setStart_price(String start_price) {
        this.start_price = start_price;
    }

    public String getStart_length() {
        return start_length;
    }

    public void setStart_length(String start_length) {
        this.start_length = start_length;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getEvery_price() {
        return every_price;
    }

    public void setEvery_price(String every_price) {
        this.every_price = every_price;
    }

    public String getBeyond_length() {
        return beyond_length;
    }

    public void setBeyond_length(String beyond_length) {
        this.beyond_length = beyond_length;
    }

    public String getBeyond_price() {
        return beyond_price;
    }

    public void setBeyond_price(String beyond_price) {
        this.beyond_price = beyond_price;
    }

    public String getShangpinfei() {
        return shangpinfei;
    }

    public void setShangpinfei(String shangpinfei) {
        this.shangpinfei = shangpinfei;
    }

    public String getCar_add_price() {
        return car_add_price;
    }

    public void setCar_add_price(String car_add_price) {
        this.car_add_price = car_add_price;
    }

    public String getFree_weight() {
        return free_weight;
    }

    public void setFree_weight(String free_weight) {
        this.free_weight = free_weight;
    }

    public String getWeight_every_price() {
        return weight_every_price;
    }

    public void setWeight_every_price(String weight_every_price) {
        this.weight_every_price = weight_every_price;
    }

    public String getWeight_price() {
        return weight_price;
    }

    public void setWeight_price(String weight_price) {
        this.weight_price = weight_price;
    }
}
