package com.norrerio.esf_tracking;

import android.content.Context;

/**
 * Duty events posted to the server and kept until it acknowledges their ids.
 */
public class CheckinHelper extends MySQLiteHelper {
    public CheckinHelper(Context context) {
        super(context, "CheckinDB");
    }
}
