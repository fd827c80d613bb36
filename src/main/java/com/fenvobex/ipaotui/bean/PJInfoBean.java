package com.fenvobex.ipaotui.bean;

/**
 * One rating level and the comma separated tags the user may pick for it.
 */
public class PJInfoBean {

    private String appraise;
    private String content;

    public String getAppraise() {
        return appraise;
    }

    public void setAppraise(String appraise) {
        this.appraise = appraise;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
