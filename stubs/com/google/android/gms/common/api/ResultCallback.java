package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services, which needs its app on the device and does not run here.
 */
public interface ResultCallback<R> {
    void onResult(R result);
}
