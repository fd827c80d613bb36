// Stand-in for ShareSDK's one-key share (not served by any registry): collects what to share; show() shares nothing (no platform client) and only logs the cancelled share.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.util.Log;

import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {

    private String platform;
    private String title;
    private String titleUrl;
    private String text;
    private String imageUrl;
    private String url;
    private String comment;
    private String site;
    private String siteUrl;
    private boolean silent;
    private boolean ssoDisabled;

    /**
     * Here the flag only feeds show's log line. In ShareSDK it makes authorization skip single
     * sign-on through an installed platform client.
     */
    public void disableSSOWhenAuthorize() {
        ssoDisabled = true;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void show(Context context) {
        Log.i("OnekeyShare", "share to " + platform + " cancelled (no platform client"
                + (ShareSDK.isInitialised() ? "" : ", SDK not initialised") + "): title=" + title
                + " titleUrl=" + titleUrl + " text=" + text + " imageUrl=" + imageUrl + " url=" + url
                + " comment=" + comment + " site=" + site + " siteUrl=" + siteUrl
                + " silent=" + silent + " ssoDisabled=" + ssoDisabled);
    }
}
