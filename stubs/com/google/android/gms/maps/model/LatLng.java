package com.google.android.gms.maps.model;

/**
 * Stand-in for the Google Maps SDK of Google Play services, whose renderer does not run here.
 */
public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
