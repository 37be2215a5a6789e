/*
 * Unlike the setter-less beans, it is built directly through its constructor and never changes
 * afterwards.
 */
package com.lanvolix.drivers.drivers.bean;

/**
 * 开屏广告：图片和点击打开的地址
 */
public class OpenScreenBean {
    private String image;
    private String url;

    public OpenScreenBean(String image, String url) {
        this.image = image;
        this.url = url;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
