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
        if (rate != other.rate) {
            return rate < other.rate ? -1 : 1;
        }
        return String.valueOf(id).compareTo(String.valueOf(other.id));
    }

    @Override
    public String toString() {
        return "JifenRateBean{id=" + id + ", intro=" + intro + ", rate=" + rate + "}";
    }
}
