package com.fenvobex.ipaotui.bean;

/**
 * One withdrawal account of the user (an account number and the name it is held in). Every value
 * is kept as the string the server sent; nothing here parses it.
 */
public class AccountBean {

    private String account_name;
    private String account_num;

    public String getAccount_name() {
        return account_name;
    }

    public void setAccount_name(String account_name) {
        this.account_name = account_name;
    }

    public String getAccount_num() {
        return account_num;
    }

    public void setAccount_num(String account_num) {
        this.account_num = account_num;
    }
}
