/*
 * Static wrappers that send every request through one shared AsyncHttpClient, so all requests use
 * the same client settings. The calls return at once, and results arrive later through the
 * handler's callbacks.
 */
package com.lanvolix.drivers.drivers.nets;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * 异步网络请求，所有请求共用一个AsyncHttpClient
 */
public class AsyncHttpUtil {
    private static AsyncHttpClient client = new AsyncHttpClient();

    public static void get(String url, ResponseHandlerInterface handler) {
        client.get(url, handler);
    }

    public static void get(String url, RequestParams params, ResponseHandlerInterface handler) {
        client.get(url, params, handler);
    }

    public static void post(String url, RequestParams params, ResponseHandlerInterface handler) {
        client.post(url, params, handler);
    }
}
