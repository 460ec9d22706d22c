package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;

/**
 * Stand-in for App Indexing of Google Play services, which is not served and does nothing here.
 */
public class AppIndex {
    public static final Api API = new Api();
    public static final AppIndexApi AppIndexApi = new AppIndexApi();
}
