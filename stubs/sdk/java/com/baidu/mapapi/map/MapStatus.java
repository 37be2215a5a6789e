/*
 * Stand-in for Baidu's map SDK (a renderer, not served on Maven Central): where the map camera
 * is, its centre (target) and zoom level, built with MapStatus.Builder as RoadFragment does.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {

    /** Zoom range the map accepts; values outside are clamped. */
    static final float MIN_ZOOM = 4.0f;
    static final float MAX_ZOOM = 21.0f;

    /** Centre of the map. */
    public final LatLng target;
    /** Zoom level, MIN_ZOOM..MAX_ZOOM. */
    public final float zoom;

    MapStatus(LatLng target, float zoom) {
        this.target = target;
        this.zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    public static final class Builder {
        private LatLng target;
        private float zoom = Float.NaN;

        public Builder() {
        }

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        /**
         * The status built. A part left unset (null target, no zoom) stays as the map has it
         * when the status is applied (see MapStatusUpdate).
         */
        public MapStatus build() {
            return new MapStatus(target, zoom);
        }
    }
}
