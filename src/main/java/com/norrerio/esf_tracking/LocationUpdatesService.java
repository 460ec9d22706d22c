/*
 * Records the vehicle's path with the fused location client while duty is on. onCreate connects a
 * GoogleApiClient. requestLocationUpdates sets the tracking flag in Utils, starts the service and
 * asks for high-accuracy fixes every tim minutes; removeLocationUpdates clears the flag and drops
 * the listener. Each fix is broadcast locally and appended to the TrackDB table, then the whole
 * table is posted to the server from a new thread. Ids in the reply are deleted, and a changed
 * interval goes into the static tim and is re-registered on the main thread if tracking is still
 * wanted.
 */
package com.norrerio.esf_tracking;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Tracks the vehicle while duty is on. MainActivity binds it and calls requestLocationUpdates() and
 * removeLocationUpdates(). Every tim minutes the fix is broadcast to the map, stored in
 * MySQLiteHelper, and all stored rows are posted to LAT_LONG; the rows the server acknowledges are
 * deleted.
 */
public class LocationUpdatesService extends Service implements LocationListener {

    /**
     * Tracking interval in minutes. The LAT_LONG reply replaces it with the number after "~!!~".
     */
    static int tim = 5;
    /**
     * Returned by onBind for every bind, so bound clients in this process can call the service's
     * methods directly through getService.
     */
    private final IBinder mBinder = new LocalBinder();
    private GoogleApiClient mGoogleApiClient;

    public class LocalBinder extends Binder {
        LocationUpdatesService getService() {
            return LocationUpdatesService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Built and connected once per service instance; the same client is used both to add and
        // to remove the fix listener.
        mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API).build();
        mGoogleApiClient.connect();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Starts the service as well, so that it keeps running after the screen unbinds.
     */
    public void requestLocationUpdates() {
        // The flag is written first, so an interval change arriving from postPoints re-registers
        // only while tracking is wanted.
        Utils.setRequestingLocationUpdates(this, true);
        startService(new Intent(getApplicationContext(), LocationUpdatesService.class));
        requestFixes();
    }

    public void removeLocationUpdates() {
        // Only the listener is removed; the service itself is not stopped here.
        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        Utils.setRequestingLocationUpdates(this, false);
    }

    private void requestFixes() {
        LocationRequest request = new LocationRequest();
        // Converts minutes to milliseconds: with tim 5 the interval is 5 * 60 * 1000 = 300000 ms.
        request.setInterval(tim * 60 * 1000);
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Registering the same listener again replaces its earlier request, and this is how
        // postPoints applies a new interval.
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, request, this);
    }

    @Override
    public void onLocationChanged(Location location) {
        // LocalBroadcastManager delivers only inside this process, to receivers registered for
        // this exact action; the whole Location object travels as the extra.
        Intent intent = new Intent("com.norrerio.esf_tracking.broadcast");
        intent.putExtra("com.norrerio.esf_tracking.location", location);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

        final MySQLiteHelper db = new MySQLiteHelper(getApplicationContext());
        // Local device time with one-second precision, stored as the row's tym text.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        // For tracked points, flag is always "true" and extra is empty. start_status copies
        // Constants.what at the moment of the fix, so each point carries the duty state of its
        // time.
        db.addBook(new Book(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()), time,
                location.getProvider(), "true", String.valueOf(location.getAccuracy()), Constants.what,
                String.valueOf(location.getSpeed()), String.valueOf(location.getBearing()),
                Build.MANUFACTURER + " " + Build.MODEL, Build.VERSION.RELEASE, ""));
        // Falls back to "0" when no number has been saved.
        String mobile = getSharedPreferences("mobile", MODE_PRIVATE).getString("mobile", "0");
        // The 14-field layout of MainActivity.makeRequestForStop, the interval last.
        String value = "";
        // Every stored row is sent, including rows an earlier post left unacknowledged, oldest
        // first because getAllBooks orders by id. Each record has 14 fields joined by #~# and ends
        // with @~@. The number appears in fields 1 and 8. For example, row 3 at 13.01,77.61 starts
        // "3#~#<mobile>#~#13.01#~#77.61#~#start#~#" and ends "#~#5@~@".
        for (Book book : db.getAllBooks()) {
            value += book.getId() + "#~#" + mobile + "#~#" + book.getLat() + "#~#" + book.getLng() + "#~#"
                    + book.getStart_status() + "#~#" + book.getTym() + "#~#" + book.getProvider() + "#~#"
                    + book.getAcc() + "#~#" + mobile + "#~#" + book.getSpeed() + "#~#" + book.getBearing() + "#~#"
                    + book.getModel() + "#~#" + book.getOs_version() + "#~#" + tim + "@~@";
        }
        // Copied into a final local because value is reassigned in the loop, and the anonymous
        // Runnable can only capture a final variable.
        final String values = value;
        // The HTTP post runs on a worker thread, because Android forbids network access on the
        // main thread.
        new Thread(new Runnable() {
            public void run() {
                postPoints(db, values);
            }
        }).start();
    }

    /**
     * Rows that are not acknowledged stay stored and go with the next post.
     */
    private void postPoints(MySQLiteHelper db, String value) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
        // All records travel together in one form field named value.
        nameValuePairs.add(new BasicNameValuePair("value", value));
        try {
            HttpPost httpPost = new HttpPost(URL.LAT_LONG);
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
            HttpResponse response = new DefaultHttpClient().execute(httpPost);
            // The reply must be JSON with a string field named response. Any network, HTTP or
            // parse failure jumps to the catch and leaves every row stored.
            String queue = new JSONObject(EntityUtils.toString(response.getEntity())).getString("response");
            // An empty answer or the literal "String is blank" means nothing was acknowledged, so
            // no row is deleted and the interval stays as it is.
            if (!queue.equals("") && !queue.equals("String is blank")) {
                // Each @~@-separated piece is passed to deleteid; a piece that matches no row
                // deletes nothing.
                for (String id : queue.split("@~@")) {
                    db.deleteid(id);
                }
                // The interval is the text after the first ~!!~. If the marker is missing, or the
                // text is not a number, the exception lands in the catch after the deletes have
                // already run.
                int minutes = Integer.parseInt(queue.split("~!!~")[1]);
                if (minutes != tim) {
                    // tim is static, so the new value also becomes the last field of later posts
                    // and the interval of the next requestFixes.
                    tim = minutes;
                    // Posted to the main looper, so the re-registration runs on the main thread
                    // rather than on this worker thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            // Checked when the posted task runs, so if tracking was removed in the
                            // meantime, no new request is made.
                            if (Utils.requestingLocationUpdates(LocationUpdatesService.this)) {
                                requestFixes();
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {
            // Failures are only logged; the rows stay stored and go out with the next fix's post.
            e.printStackTrace();
        }
    }
}
