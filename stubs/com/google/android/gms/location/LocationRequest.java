package com.google.android.gms.location;

/**
 * Stand-in for Google Play services, which needs its app on the device and does not run here.
 */
public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    long interval = 3600000;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }
}
