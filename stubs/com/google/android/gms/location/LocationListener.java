package com.google.android.gms.location;

import android.location.Location;

/**
 * Stand-in for Google Play services, which needs its app on the device and does not run here.
 */
public interface LocationListener {
    void onLocationChanged(Location location);
}
