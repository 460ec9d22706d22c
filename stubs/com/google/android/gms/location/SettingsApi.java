package com.google.android.gms.location;

import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in for Google Play services, which needs its app on the device and does not run here.
 * The settings are satisfied when the device's GPS provider is enabled.
 */
public class SettingsApi {
    public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
        boolean enabled = FusedLocationProviderApi.locationManager(client).isProviderEnabled(LocationManager.GPS_PROVIDER);
        return new PendingResult<LocationSettingsResult>(new LocationSettingsResult(new Status(enabled
                ? LocationSettingsStatusCodes.SUCCESS : LocationSettingsStatusCodes.RESOLUTION_REQUIRED)));
    }
}
