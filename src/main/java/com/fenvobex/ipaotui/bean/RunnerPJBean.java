/*
 * Holds one review row as plain string fields with a getter and setter each. Nothing here checks,
 * converts or defaults a value, so any field stays null until its setter runs.
 */
package com.fenvobex.ipaotui.bean;

/**
 * One review row. Scores (service, quality, taste, pack) are strings; service_content is a comma
 * separated list of tags.
 */
public class RunnerPJBean {

    private String seller_name;
    private String pic_url;
    private String time;
    private String content;
    /**
     * The four scores from service to pack stay strings. A caller that needs a number must parse
     * them itself and handle null or non-numeric text.
     */
    private String service;
    private String quality;
    private String taste;
    private String pack;
    /**
     * Kept as one raw string, and splitting on commas is left to the reader. With String.split an
     * empty string yields one empty tag, not zero tags.
     */
    private String service_content;

    public String getSeller_name() {
        return seller_name;
    }

    public void setSeller_name(String seller_name) {
        this.seller_name = seller_name;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public String getTaste() {
        return taste;
    }

    public void setTaste(String taste) {
        this.taste = taste;
    }

    public String getPack() {
        return pack;
    }

    public void setPack(String pack) {
        this.pack = pack;
    }

    public String getService_content() {
        return service_content;
    }

    public void setService_content(String service_content) {
        this.service_content = service_content;
    }
}
