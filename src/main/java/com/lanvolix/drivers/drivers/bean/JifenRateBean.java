/*
 * Holds one points-rate option and orders options by rate alone, ascending.
 */
package com.lanvolix.drivers.drivers.bean;

/**
 * 积分兑换方案：rate为每100元返的积分，按rate从小到大排序
 */
public class JifenRateBean implements Comparable<JifenRateBean> {
    private String id;
    private String intro;
    private int rate;

    public String getId() {
        return id;
    }

    public String getIntro() {
        return intro;
    }

    public int getRate() {
        return rate;
    }

    @Override
    public int compareTo(JifenRateBean other) {
        // e.g. rates 5 and 10 give a negative result, so 5 sorts first. Equal rates compare as 0
        // whatever their ids.
        return Integer.compare(rate, other.rate);
    }
}
