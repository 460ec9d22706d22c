/*
 * Keeps one boolean in the app's default shared preferences, recording whether location tracking
 * is wanted. LocationUpdatesService writes it and checks it before re-registering.
 */
package com.norrerio.esf_tracking;

import android.content.Context;
import android.preference.PreferenceManager;

class Utils {
    static final String KEY_REQUESTING_LOCATION_UPDATES = "requesting_location_updates";

    // Whether tracking was requested and not removed since, kept in the app's preferences
    static boolean requestingLocationUpdates(Context context) {
        // Returns false when the key has never been written.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_REQUESTING_LOCATION_UPDATES, false);
    }

    static void setRequestingLocationUpdates(Context context, boolean requestingLocationUpdates) {
        // apply writes to disk asynchronously, but reads in this process see the new value at
        // once.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(KEY_REQUESTING_LOCATION_UPDATES, requestingLocationUpdates).apply();
    }
}
