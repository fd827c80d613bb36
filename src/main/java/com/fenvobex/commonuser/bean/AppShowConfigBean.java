package com.fenvobex.commonuser.bean;

/**
 * Which parts the app shows for the user's city: app_show_mall 1 opens the mall, and
 * not_show_join_hotline 1 hides the join item.
 */
public class AppShowConfigBean {

    private int app_show_mall;
    private int not_show_join_hotline;

    public int getApp_show_mall() {
        return app_show_mall;
    }

    public void setApp_show_mall(int app_show_mall) {
        this.app_show_mall = app_show_mall;
    }

    public int getNot_show_join_hotline() {
        return not_show_join_hotline;
    }

    public void setNot_show_join_hotline(int not_show_join_hotline) {
        this.not_show_join_hotline = not_show_join_hotline;
    }
}
