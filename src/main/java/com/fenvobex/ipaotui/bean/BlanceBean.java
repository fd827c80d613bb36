package com.fenvobex.ipaotui.bean;

/**
 * The user's wallet: the spendable balance and the frozen amount, both as the server's strings.
 */
public class BlanceBean {

    private String balance;
    private String freeze;

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getFreeze() {
        return freeze;
    }

    public void setFreeze(String freeze) {
        this.freeze = freeze;
    }
}
