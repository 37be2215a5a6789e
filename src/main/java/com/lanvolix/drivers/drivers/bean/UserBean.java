/*
 * Read-only user profile; UserCenter fills it by parsing the server's output JSON with Gson and
 * uses an empty instance when logged out.
 */
package com.lanvolix.drivers.drivers.bean;

/**
 * 用户信息
 */
public class UserBean {
    private String id;
    private String nickname;
    private String image;
    private String phone;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getImage() {
        return image;
    }

    public String getPhone() {
        return phone;
    }
}
