/*
 * Stand-in for Baidu's map SDK (a renderer, not served on Maven Central): the map view that
 * fragment_road.xml holds. A plain View with a plain background (no map is drawn): it owns the
 * BaiduMap that keeps what the app sets.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class TextureMapView extends View {

    private final BaiduMap map = new BaiduMap();

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xF5, 0xF3, 0xF0));
    }

    public BaiduMap getMap() {
        return map;
    }
}
