/*
 * Forwards location requests to the device LocationManager's GPS provider at the request's
 * interval on the main looper, keeping one device listener per app listener so it can be removed.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Play services, which needs its app on the device and does not run here.
 * Hands on to the device's LocationManager: its GPS provider at the request's interval.
 */
public class FusedLocationProviderApi {
    private final Map<LocationListener, android.location.LocationListener> listeners =
            new HashMap<LocationListener, android.location.LocationListener>();

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        removeLocationUpdates(client, listener);
        android.location.LocationListener deviceListener = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }
        };
        listeners.put(listener, deviceListener);
        locationManager(client).requestLocationUpdates(LocationManager.GPS_PROVIDER, request.interval, 0,
                deviceListener, Looper.getMainLooper());
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener deviceListener = listeners.remove(listener);
        if (deviceListener != null) {
            locationManager(client).removeUpdates(deviceListener);
        }
    }

    static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
