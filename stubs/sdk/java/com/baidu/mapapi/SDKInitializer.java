/*
 * Stand-in for Baidu's map SDK (a renderer, not served on Maven Central): the SDK's one-time
 * set-up. HomeApplication calls initialize(Context) before any map view exists; TextureMapView
 * refuses to be built before that, as the real SDK does. RoadFragment reads getCoordType().
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static volatile Context appContext;
    private static volatile CoordType coordType = CoordType.BD09LL;

    private SDKInitializer() {
    }

    /** Keeps the application context for the map views; call once, from the Application. */
    public static void initialize(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context can not be null");
        }
        appContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }

    /** The coordinate system map positions are given in. */
    public static CoordType getCoordType() {
        return coordType;
    }

    /**
     * For this stand-in's map views (not an app call): true once initialize has run for the application that
     * owns the given context (each new Application of the host is a new run of the app).
     */
    public static boolean isInitialized(Context context) {
        Context app = appContext;
        if (app == null || context == null) {
            return false;
        }
        Context other = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        return app == other;
    }
}
