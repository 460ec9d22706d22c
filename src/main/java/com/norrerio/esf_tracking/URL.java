package com.norrerio.esf_tracking;

/**
 * Addresses of the server's three form posts. They are built from one base address, the system
 * property "esf_tracking.server", which points at this machine unless set otherwise.
 */
public class URL {
    public static final String SERVER = System.getProperty("esf_tracking.server", "http://localhost:8085/");
    // Looks a mobile number up and returns the user's details
    public static final String USER_DATA = SERVER + "user_data";
    // Takes duty on/off records and answers with the acknowledged ids and the duty status
    public static final String DUTY_STATUS = SERVER + "duty_status";
    // Takes tracked points and answers with the acknowledged ids and the tracking interval
    public static final String LAT_LONG = SERVER + "lat_long";
}
