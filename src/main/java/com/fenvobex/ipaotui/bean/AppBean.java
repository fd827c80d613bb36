package com.fenvobex.ipaotui.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * The newest app version from the update check. Also a row of the local xUtils table, keyed by
 * vesion (the server's spelling), where isread marks that its notice was already shown.
 */
@Table(name = "app")
public class AppBean {

    /**
     * The version name, also the table id.
     */
    @Column(name = "vesion", isId = true, autoGen = false)
    private String vesion;
    @Column(name = "add_time")
    private String add_time;
    @Column(name = "description")
    private String description;
    @Column(name = "download_url")
    private String download_url;
    /**
     * Empty until the user has closed the notice of this version; then "true". Never sent by the
     * server.
     */
    @Column(name = "isread")
    private String isread;

    public String getVesion() {
        return vesion;
    }

    public void setVesion(String vesion) {
        this.vesion = vesion;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public String getIsread() {
        return isread;
    }

    public void setIsread(String isread) {
        this.isread = isread;
    }
}
