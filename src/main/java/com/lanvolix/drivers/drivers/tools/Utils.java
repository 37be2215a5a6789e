/*
 * Writes info-level log messages under one fixed tag, so all app output can be filtered together.
 */
package com.lanvolix.drivers.drivers.tools;

import android.util.Log;

/**
 * 日志输出
 */
public class Utils {
    private static final String TAG = "drivers";

    public static void o(String msg) {
        Log.i(TAG, msg);
    }
}
