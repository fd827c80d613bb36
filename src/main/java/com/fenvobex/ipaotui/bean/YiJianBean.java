package com.fenvobex.ipaotui.bean;

/**
 * One feedback the user sent, with the answer to it. add_time is a unix time in seconds as a
 * string.
 */
public class YiJianBean {

    private String content;
    private String reply;
    private String add_time;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }
}
