/*
 * Stand-in for Baidu's map SDK (a renderer, not served on Maven Central): the map object of a
 * TextureMapView. It keeps the my-location data and the camera status that the app sets, for a
 * test to read; the layer switches take effect on nothing, as no map is drawn.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {

    private MyLocationData locationData;
    /** Before the app moves the camera the whole world is shown around (0, 0). */
    private MapStatus mapStatus = new MapStatus(new LatLng(0, 0), MapStatus.MIN_ZOOM);

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setTrafficEnabled(boolean enabled) {
    }

    /** Position of the my-location marker. */
    public void setMyLocationData(MyLocationData data) {
        locationData = data;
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
}
