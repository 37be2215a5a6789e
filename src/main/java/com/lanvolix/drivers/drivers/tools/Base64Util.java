/*
 * Base64-encodes bytes with NO_WRAP, so the result has no line breaks and fits in a single request
 * field.
 */
package com.lanvolix.drivers.drivers.tools;

import android.util.Base64;

/**
 * Base64编码
 */
public class Base64Util {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
