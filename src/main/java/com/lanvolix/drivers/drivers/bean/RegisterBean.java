/*
 * Read-only holder of the user id and session id returned by login; it has no setters.
 */
package com.lanvolix.drivers.drivers.bean;

/**
 * 登录返回的用户id和session
 */
public class RegisterBean {
    private String userid;
    private String sessionid;

    public String getUserid() {
        return userid;
    }

    public String getSessionid() {
        return sessionid;
    }
}
