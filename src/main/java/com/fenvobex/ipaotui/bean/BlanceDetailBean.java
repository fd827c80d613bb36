package com.fenvobex.ipaotui.bean;

/**
 * One line of the wallet bill. income_and_expenses is "expenses" for money paid out; add_time is a
 * unix time in seconds as a string.
 */
public class BlanceDetailBean {

    private String add_time;
    private String description;
    private String income_and_expenses;
    private String money;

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

    public String getIncome_and_expenses() {
        return income_and_expenses;
    }

    public void setIncome_and_expenses(String income_and_expenses) {
        this.income_and_expenses = income_and_expenses;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
