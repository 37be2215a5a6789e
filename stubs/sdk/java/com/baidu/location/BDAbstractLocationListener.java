/*
 * Stand-in for Baidu's location SDK (a device, not served on Maven Central): what a
 * LocationClient calls with each fix (RoadFragment's MyLocationListeners extends it).
 */
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
