package com.google.android.gms.maps;

/**
 * Stand-in for the Google Maps SDK of Google Play services, whose renderer does not run here.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
