/*
 * Image loader for the carousel library: it passes each item's toString value to the shared xUtils
 * loader as an address and skips null items.
 */
package com.lanvolix.drivers.drivers.tools;

import android.content.Context;
import android.widget.ImageView;

import cn.lightsky.infiniteindicator.ImageLoader;

/**
 * 首页轮播图的图片加载
 */
public class HotImageLoader implements ImageLoader {

    @Override
    public void load(Context context, ImageView targetView, Object res) {
        if (res != null) {
            XUtils.getBitmapUtils().display(targetView, res.toString());
        }
    }
}
