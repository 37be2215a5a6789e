/*
 * One discover-page mall. DisFragAdapter shows its name and loads its image; ishow is exposed only
 * through its getter here.
 */
package com.lanvolix.drivers.drivers.bean;

/**
 * 发现页的商城，ishow为"0"时隐藏
 */
public class DiscoverysBean {
    private String name;
    private String url;
    private String image;
    private String ishow;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }

    public String getIshow() {
        return ishow;
    }
}
