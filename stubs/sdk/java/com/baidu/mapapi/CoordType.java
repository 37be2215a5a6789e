/*
 * Stand-in for Baidu's map SDK (a renderer, not served on Maven Central): the coordinate system
 * the map works in, as SDKInitializer.getCoordType() reports it (RoadFragment logs it).
 */
package com.baidu.mapapi;

public enum CoordType {
    /** Baidu's own latitude/longitude system, the map's default. */
    BD09LL
}
