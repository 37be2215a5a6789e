/*
 * Read-only holder for a bank card entry: bank name, a display string, the holder's real name and
 * the card field, all strings with no setters.
 */
package com.lanvolix.drivers.drivers.bean;

/**
 * 银行卡信息
 */
public class BankBean {
    private String name;
    private String show;
    private String realname;
    private String card;

    public String getName() {
        return name;
    }

    public String getShow() {
        return show;
    }

    public String getRealname() {
        return realname;
    }

    public String getCard() {
        return card;
    }
}
