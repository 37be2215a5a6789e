/*
 * Single helper that turns a string map into a JSON object, then into UTF-8 bytes, then into
 * unwrapped Base64 for a request's param field.
 */
package com.lanvolix.drivers.drivers.tools;

import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * 请求参数转成JSON后再做Base64编码，即请求中的param字段
     */
    public static String getBase64Code(Map<String, String> map) {
        String json = new JSONObject(map).toString();
        return Base64Util.encode(json.getBytes(Charset.forName("UTF-8")));
    }
}
