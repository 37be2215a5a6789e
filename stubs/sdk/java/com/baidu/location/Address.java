/*
 * Stand-in for Baidu's location SDK (a device, not served on Maven Central): the street address
 * of a fix; RoadFragment reads its address field (the full address text).
 */
package com.baidu.location;

public class Address {

    /** The full address text, or null when the fix has none. */
    public final String address;

    public Address(String address) {
        this.address = address;
    }
}
