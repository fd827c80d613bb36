/*
 * Holds a shop's review page: a ReviewBean of counts, four average scores and a list of reviews.
 * Every number stays a string, so callers convert them before sums or comparisons. A field never
 * set stays null.
 */
package com.fenvobex.ipaotui.bean;

import java.util.List;

/**
 * The reviews of a shop: counts per kind, average scores (strings) and one page of reviews.
 */
public class PingJiaBean {

    /**
     * Null until set, so a reader should check it before calling its getters.
     */
    private ReviewBean review_count;
    private String quality;
    private String service;
    private String taste;
    private String pack;
    /**
     * Its size can be smaller than review_count's all, which counts every review rather than just
     * this page.
     */
    private List<PingJiaList> list;

    public ReviewBean getReview_count() {
        return review_count;
    }

    public void setReview_count(ReviewBean review_count) {
        this.review_count = review_count;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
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

    public List<PingJiaList> getList() {
        return list;
    }

    public void setList(List<PingJiaList> list) {
        this.list = list;
    }

    /**
     * How many reviews there are in all and per kind.
     */
    public static class ReviewBean {

        /**
         * Strings, so parse before adding or comparing: as text "10" sorts before "9".
         */
        private String all;
        private String good;
        private String normal;
        private String bad;

        public String getAll() {
            return all;
        }

        public void setAll(String all) {
            this.all = all;
        }

        public String getGood() {
            return good;
        }

        public void setGood(String good) {
            this.good = good;
        }

        public String getNormal() {
            return normal;
        }

        public void setNormal(String normal) {
            this.normal = normal;
        }

        public String getBad() {
            return bad;
        }

        public void setBad(String bad) {
            this.bad = bad;
        }
    }

    /**
     * One review of the list: the same row as a review the user wrote.
     */
    public static class PingJiaList extends RunnerPJBean {
    }
}
