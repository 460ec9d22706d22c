/*
 * Plain holder for one row of the books table. Every field except id is text, and MySQLiteHelper
 * passes each field through unchanged. MySQLiteHelper sets id after it reads a row back.
 */
package com.norrerio.esf_tracking;

/**
 * One stored location record: a duty event or a tracked point. The id is given by the database.
 */
public class Book {
    /**
     * Zero until MySQLiteHelper.getAllBooks assigns the table's AUTOINCREMENT key. A Book built
     * for insert keeps zero, and addBook never writes it.
     */
    int id;
    String lat, lng, tym, provider, flag, acc, start_status, speed, bearing, model, os_version, extra;

    /**
     * Parameters follow the table's column order after id. getAllBooks relies on this order when
     * it reads columns 1 to 12 by position. flag and extra have no getters; addBook reads those
     * fields directly.
     */
    public Book(String lat, String lng, String tym, String provider, String flag, String acc, String start_status,
                String speed, String bearing, String model, String os_version, String extra) {
        this.lat = lat;
        this.lng = lng;
        this.tym = tym;
        this.provider = provider;
        this.flag = flag;
        this.acc = acc;
        this.start_status = start_status;
        this.speed = speed;
        this.bearing = bearing;
        this.model = model;
        this.os_version = os_version;
        this.extra = extra;
    }

    public int getId() {
        return id;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getTym() {
        return tym;
    }

    public String getProvider() {
        return provider;
    }

    public String getAcc() {
        return acc;
    }

    public String getStart_status() {
        return start_status;
    }

    public String getSpeed() {
        return speed;
    }

    public String getBearing() {
        return bearing;
    }

    public String getModel() {
        return model;
    }

    public String getOs_version() {
        return os_version;
    }
}
