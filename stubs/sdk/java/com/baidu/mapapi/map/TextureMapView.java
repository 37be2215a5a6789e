/*
 * Stand-in for Baidu's map SDK (a renderer, not served on Maven Central): the map view that
 * fragment_road.xml holds. A plain View (no map tiles): it owns a BaiduMap and draws a plain
 * background with the my-location marker (dot and accuracy circle) placed around the camera
 * target at the camera zoom, in Web-Mercator pixels. Like the real view it cannot be made before
 * SDKInitializer.initialize has run for the application.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.SDKInitializer;

public class TextureMapView extends View {

    private static final double TILE_SIZE = 256.0;
    private static final double EARTH_CIRCUMFERENCE_M = 40075016.686;

    private final BaiduMap map;
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextureMapView(Context context) {
        this(context, null);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextureMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!SDKInitializer.isInitialized(context)) {
            throw new IllegalStateException("BDMapSDKException: SDKInitializer.initialize(Context)"
                    + " must be called before a map view is created");
        }
        map = new BaiduMap(this);
        setBackgroundColor(Color.rgb(0xF5, 0xF3, 0xF0));
    }

    public BaiduMap getMap() {
        return map;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        MyLocationData data = map.getLocationData();
        MapStatus status = map.getMapStatus();
        if (!map.isMyLocationEnabled() || data == null || status.target == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        double worldPx = TILE_SIZE * Math.pow(2, status.zoom) * density;
        double dx = (data.longitude - status.target.longitude) / 360.0 * worldPx;
        double dy = (mercatorY(status.target.latitude) - mercatorY(data.latitude))
                / (2 * Math.PI) * worldPx;
        float x = (float) (getWidth() / 2.0 + dx);
        float y = (float) (getHeight() / 2.0 + dy);

        double metresPerPx = EARTH_CIRCUMFERENCE_M * Math.cos(Math.toRadians(data.latitude))
                / worldPx;
        float radius = metresPerPx > 0 ? (float) (data.accuracy / metresPerPx) : 0f;
        if (radius > 0) {
            fill.setColor(Color.argb(0x40, 0x1E, 0x90, 0xFF));
            canvas.drawCircle(x, y, radius, fill);
        }
        fill.setColor(Color.rgb(0x1E, 0x90, 0xFF));
        canvas.drawCircle(x, y, 6 * density, fill);
    }

    private static double mercatorY(double latitude) {
        double lat = Math.max(-85.0511, Math.min(85.0511, latitude));
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2));
    }
}
