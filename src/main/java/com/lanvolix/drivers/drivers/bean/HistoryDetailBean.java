/*
 * Read-only record of one account movement. All five fields, including amount and both time
 * fields, are strings, so any arithmetic or date handling must parse them first.
 */
package com.lanvolix.drivers.drivers.bean;

/**
 * 明细记录，type：1收入，2支出
 */
public class HistoryDetailBean {
    private String intro;
    private String modifytime;
    private String dateline;
    private String type;
    private String amount;

    public String getIntro() {
        return intro;
    }

    public String getModifytime() {
        return modifytime;
    }

    public String getDateline() {
        return dateline;
    }

    public String getType() {
        return type;
    }

    public String getAmount() {
        return amount;
    }
}
