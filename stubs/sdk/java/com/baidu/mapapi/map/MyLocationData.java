/*
 * Stand-in for Baidu's map SDK (a renderer, not served on Maven Central): the "my location"
 * marker's data (position, accuracy radius in metres, heading in degrees clockwise from north),
 * built with MyLocationData.Builder and handed to BaiduMap.setMyLocationData.
 */
package com.baidu.mapapi.map;

public class MyLocationData {

    public final double latitude;
    public final double longitude;
    public final float accuracy;
    public final float direction;

    MyLocationData(double latitude, double longitude, float accuracy, float direction) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.direction = direction;
    }

    /**
     * Baidu's builder also takes speed and satellitesNum; this one keeps only these four fields.
     */
    public static class Builder {
        private double latitude;
        private double longitude;
        private float accuracy;
        private float direction;

        public Builder() {
        }

        public Builder latitude(double latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder longitude(double longitude) {
            this.longitude = longitude;
            return this;
        }

        public Builder accuracy(float accuracy) {
            this.accuracy = accuracy;
            return this;
        }

        /** Heading in degrees; any value is brought into 0..360. */
        public Builder direction(float direction) {
            float d = direction % 360f;
            this.direction = d < 0 ? d + 360f : d;
            return this;
        }

        public MyLocationData build() {
            return new MyLocationData(latitude, longitude, accuracy, direction);
        }
    }
}
