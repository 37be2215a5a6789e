/*
 * Stand-in for Baidu's map SDK (a renderer, not served on Maven Central): the SDK's one-time
 * set-up, which HomeApplication calls; the plain map view needs none. RoadFragment reads
 * getCoordType().
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private SDKInitializer() {
    }

    public static void initialize(Context context) {
    }

    /** The coordinate system map positions are given in. */
    public static CoordType getCoordType() {
        return CoordType.BD09LL;
    }
}
