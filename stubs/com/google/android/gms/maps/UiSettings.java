package com.google.android.gms.maps;

/**
 * Stand-in for the Google Maps SDK of Google Play services, whose renderer does not run here.
 */
public class UiSettings {
    public void setAllGesturesEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
