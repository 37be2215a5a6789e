/*
 * Stand-in for Baidu's map SDK (a renderer, not served on Maven Central): the map object of a
 * TextureMapView. It keeps what the app sets (my-location layer on/off, traffic layer on/off,
 * the my-location data, the camera status); a test reads the data and the status.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {

    private boolean myLocationEnabled;
    private boolean trafficEnabled;
    private MyLocationData locationData;
    /** Before the app moves the camera the whole world is shown around (0, 0). */
    private MapStatus mapStatus = new MapStatus(new LatLng(0, 0), MapStatus.MIN_ZOOM);

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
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
