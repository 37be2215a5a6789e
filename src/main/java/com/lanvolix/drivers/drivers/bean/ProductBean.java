/*
 * Holds one product's fields as strings. ProductsMainAdapter reads the picture, title, price,
 * coupon amount and user_type badge; the other fields, such as num_iid, the click urls and
 * coupon_info, are exposed only through getters.
 */
package com.lanvolix.drivers.drivers.bean;

/**
 * 产品
 */
public class ProductBean {
    private String num_iid;
    private String id;
    private String classid;
    private String title;
    private String pict_url;
    /**
     * In ProductsMainAdapter, "1" selects the first badge and any other value selects the second.
     */
    private String user_type;
    /**
     * Kept as text and shown as received after the yuan sign.
     */
    private String zk_final_price_wap;
    /**
     * An empty or null coupon_amount hides the coupon label in ProductsMainAdapter.
     */
    private String coupon_amount;
    private String coupon_info;
    private String click_url;
    private String coupon_click_url;

    public String getNum_iid() {
        return num_iid;
    }

    public String getId() {
        return id;
    }

    public String getClassid() {
        return classid;
    }

    public String getTitle() {
        return title;
    }

    public String getPict_url() {
        return pict_url;
    }

    public String getUser_type() {
        return user_type;
    }

    public String getZk_final_price_wap() {
        return zk_final_price_wap;
    }

    public String getCoupon_amount() {
        return coupon_amount;
    }

    public String getCoupon_info() {
        return coupon_info;
    }

    public String getClick_url() {
        return click_url;
    }

    public String getCoupon_click_url() {
        return coupon_click_url;
    }
}
