package com.norrerio.esf_tracking;

import android.content.Context;

/**
 * Duty events made while no network was connected.
 */
public class PendingCheckIn extends MySQLiteHelper {
    public PendingCheckIn(Context context) {
        super(context, "PendingCheckInDB");
    }
}
