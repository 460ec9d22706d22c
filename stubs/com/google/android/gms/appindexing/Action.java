package com.google.android.gms.appindexing;

import android.net.Uri;

/**
 * Stand-in for App Indexing of Google Play services, which is not served and does nothing here.
 */
public class Action {
    public static final String TYPE_VIEW = "http://schema.org/ViewAction";

    public static Action newAction(String type, String title, Uri webUrl, Uri appUri) {
        return new Action();
    }
}
