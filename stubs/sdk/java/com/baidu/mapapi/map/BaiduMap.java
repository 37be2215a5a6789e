/*
 * Stand-in for Baidu's map SDK (a renderer, not served on Maven Central): the map object of a
 * TextureMapView. It keeps what the app sets (my-location layer on/off, traffic layer on/off,
 * the my-location data, the camera status) and redraws its view on each change; the getters
 * let a test read what the app has set.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {

    private final TextureMapView view;
    private boolean myLocationEnabled;
    private boolean trafficEnabled;
    private MyLocationData locationData;
    /** Before the app moves the camera the whole world is shown around (0, 0). */
    private MapStatus mapStatus = new MapStatus(new LatLng(0, 0), MapStatus.MIN_ZOOM);

    BaiduMap(TextureMapView view) {
        this.view = view;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        changed();
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
        changed();
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    /** Position of the my-location marker; shown only while the my-location layer is on. */
    public void setMyLocationData(MyLocationData data) {
        locationData = data;
        changed();
    }

    public MyLocationData getLocationData() {
        return locationData;
    }

    /** Moves the camera at once. A null update changes nothing. */
    public void setMapStatus(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        mapStatus = update.applyTo(mapStatus);
        changed();
    }

    /**
     * Moves the camera; the real map animates the move, this one (no animation frames to show)
     * ends at the same status straight away.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }

    private void changed() {
        if (view != null) {
            view.postInvalidate();
        }
    }
}
