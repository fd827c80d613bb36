package com.fenvobex.ipaotui.bean;

/**
 * One cell of a grid or choice list: a label, an optional icon resource and an id that is sent on
 * as a filter or sort value. getName returns the label.
 */
public class GVBean implements Model {

    private String id;
    private String txt;
    /**
     * A drawable or mipmap resource id; 0 when the cell has no icon.
     */
    private int img;
    /**
     * Chosen state kept on the client only; the server never sends it.
     */
    private boolean ischecked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }

    public boolean getIschecked() {
        return ischecked;
    }

    public void setIschecked(boolean ischecked) {
        this.ischecked = ischecked;
    }

    @Override
    public String getName() {
        return txt;
    }
}
