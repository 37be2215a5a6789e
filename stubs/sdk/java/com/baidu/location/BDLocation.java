/*
 * Stand-in for Baidu's location SDK (a device, not served on Maven Central): one location fix as
 * LocationClient delivers it. Holds the values RoadFragment reads (coordinates, accuracy radius,
 * address, place description, coordinate system, fix-kind description); a test builds its fix
 * with the setters and hands it to LocationClient.setFix. A fix without an address has an empty
 * Address (address text null), never a null one.
 */
package com.baidu.location;

public class BDLocation {

    private double latitude;
    private double longitude;
    private float radius;
    private Address address = new Address(null);
    private String locationDescribe;
    private String coorType;
    private String locTypeDescription;

    public BDLocation() {
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /** Accuracy radius in metres. */
    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddr(Address address) {
        this.address = address != null ? address : new Address(null);
    }

    /** The full address text, the same as getAddress().address. */
    public String getAddrStr() {
        return address.address;
    }

    /** A short description of the place, e.g. "near X". */
    public String getLocationDescribe() {
        return locationDescribe;
    }

    public void setLocationDescribe(String locationDescribe) {
        this.locationDescribe = locationDescribe;
    }

    /** The coordinate system of latitude/longitude, e.g. "bd09ll" or "gcj02". */
    public String getCoorType() {
        return coorType;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** A description of how the fix was obtained. */
    public String getLocTypeDescription() {
        return locTypeDescription;
    }

    public void setLocTypeDescription(String locTypeDescription) {
        this.locTypeDescription = locTypeDescription;
    }
}
