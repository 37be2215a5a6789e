/*
 * Lazily created shared wrapper whose display binds an image address to an ImageView through the
 * xUtils image manager, which loads it asynchronously.
 */
package com.lanvolix.drivers.drivers.tools;

import android.widget.ImageView;

import org.xutils.x;

/**
 * 通过xUtils加载网络图片
 */
public class XUtils {
    private static XUtils bitmapUtils;

    public static synchronized XUtils getBitmapUtils() {
        if (bitmapUtils == null) {
            bitmapUtils = new XUtils();
        }
        return bitmapUtils;
    }

    public void display(ImageView imageView, String url) {
        x.image().bind(imageView, url);
    }
}
