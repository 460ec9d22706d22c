package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services, which needs its app on the device and does not run here.
 * Names an API that a GoogleApiClient is built with.
 */
public class Api {
}
