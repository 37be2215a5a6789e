/*
 * Holds the total, frozen and free amounts as strings. The total sits in a field spelled moneny,
 * and its getter keeps that spelling.
 */
package com.lanvolix.drivers.drivers.bean;

/**
 * 账户金额：总额、冻结、可用
 */
public class MoneyBean {
    private String moneny;
    private String frozen;
    private String free;

    public String getMoneny() {
        return moneny;
    }

    public String getFrozen() {
        return frozen;
    }

    public String getFree() {
        return free;
    }
}
