package com.norrerio.esf_tracking;

/**
 * State shared between MainActivity and LocationUpdatesService.
 */
public class Constants {
    // "start" or "stop": the duty state stored with every tracked point
    public static String what = "";
}
