/*
 * Checks format only: matches requires the whole string to fit, so spaces, a country prefix or a
 * twelfth digit all fail.
 */
package com.lanvolix.drivers.drivers.tools;

/**
 * 手机号工具
 */
public class PhoneUtils {

    /**
     * 是否是大陆手机号：11位，1开头，第二位3-9
     */
    public static boolean isPhoneNum(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }
}
