/*
 * One About-page entry. AboutAdapter shows its name; the url is exposed only through its getter.
 */
package com.lanvolix.drivers.drivers.bean;

/**
 * 关于页面的条目
 */
public class AboutBean {
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
