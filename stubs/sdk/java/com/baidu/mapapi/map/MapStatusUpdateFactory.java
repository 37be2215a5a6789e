/*
 * Stand-in for Baidu's map SDK (a renderer, not served on Maven Central): makes the camera
 * changes RoadFragment asks for, a whole new status or just a new centre.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdateFactory {

    private MapStatusUpdateFactory() {
    }

    /** Moves the camera to the given status (parts it leaves unset stay as they are). */
    public static MapStatusUpdate newMapStatus(MapStatus status) {
        if (status == null) {
            return null;
        }
        return new MapStatusUpdate(status.target, status.zoom);
    }

    /** Centres the map on the point, keeping the zoom. */
    public static MapStatusUpdate newLatLng(LatLng point) {
        if (point == null) {
            return null;
        }
        return new MapStatusUpdate(point, Float.NaN);
    }
}
