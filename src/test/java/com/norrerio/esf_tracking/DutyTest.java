/*
 * Drives the duty button and the tracking service against the stub server under Robolectric. The
 * tests check what reaches the server, what stays in the three databases, and where the button and
 * tracking flag end up. Each test binds a fresh service, with the interval reset to 5 and a number
 * saved. mainScreen builds the screen with a saved duty state and a reported fix, and tracking or
 * dutyOn put the service into the tracking state. Background posts are awaited with waitFor, which
 * also runs the main looper.
 */
package com.norrerio.esf_tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.provider.Settings;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Duty on and off, online and offline, and the tracking service. Robolectric does the host's part:
 * it hands the service's binder to bindService and lists the running services.
 */
@RunWith(RobolectricTestRunner.class)
public class DutyTest extends AppTestBase {
    LocationUpdatesService service;

    @Before
    public void bindService() {
        // tim is static and a server reply can change it, so each test starts again from 5; the
        // point assertions expect "5" in the last field.
        LocationUpdatesService.tim = 5;
        app.getSharedPreferences("mobile", 0).edit().putString("mobile", "9876543210").commit();
        service = Robolectric.setupService(LocationUpdatesService.class);
        ComponentName name = new ComponentName(app, LocationUpdatesService.class);
        // Hands this service's binder to any bindService call for LocationUpdatesService, so the
        // screen works with this same instance and its state can be inspected.
        shadowOf(app).setComponentNameAndServiceForBindService(name, service.onBind(null));
    }

    /** The main screen, restored on or off duty, with a fix known. */
    private MainActivity mainScreen(boolean onDuty) throws Exception {
        // Written before the activity is built; the expected button text depends on onDuty, "Duty
        // ON" for true and "Duty OFF" for false.
        app.getSharedPreferences("dutystatus", 0).edit().putBoolean("dutystatus", onDuty).commit();
        final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        waitFor(() -> activity.btn_checkin.getText().toString().equals(onDuty ? "Duty ON" : "Duty OFF"));
        // These coordinates are what the duty-record assertions look for; for example, record[2]
        // must be "12.97".
        reportFix(12.97, 77.59);
        return activity;
    }

    /** Tracking was requested and the service is listed as running. */
    private void tracking() {
        // Calls the real method, so the tracking flag is set and the service start is recorded.
        service.requestLocationUpdates();
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, LocationUpdatesService.class);
        // Makes the shadow activity manager list exactly this one service as running.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
    }

    private MainActivity dutyOn() throws Exception {
        MainActivity activity = mainScreen(false);
        activity.btn_checkin.performClick();
        // Waits for the tracking flag set by requestLocationUpdates rather than for the server
        // reply.
        waitFor(() -> Utils.requestingLocationUpdates(app));
        return activity;
    }

    @Test
    public void dutyOnPostsTheEventAndStartsTracking() throws Exception {
        MainActivity activity = dutyOn();
        assertEquals(1, server.dutyRecords.size());
        // Duty records use the same field positions as tracked points: 1 is the number, 2 the
        // latitude and 4 start or stop.
        String[] record = server.dutyRecords.get(0);
        assertEquals("9876543210", record[1]);
        assertEquals("12.97", record[2]);
        assertEquals("start", record[4]);
        assertEquals("Duty ON", activity.btn_checkin.getText().toString());
        assertTrue(activity.btn_checkin.isChecked());
        // A successful duty post leaves nothing stored in CheckinHelper.
        assertTrue(new CheckinHelper(app).getAllBooks().isEmpty());
        // The next started service is the tracker that requestLocationUpdates started.
        assertEquals(LocationUpdatesService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void trackedFixIsBroadcastStoredAndPosted() throws Exception {
        MainActivity activity = dutyOn();
        reportFix(13.01, 77.61);
        waitFor(() -> server.points.size() == 1);
        String[] point = server.points.get(0);
        // Each point has 14 fields, with the interval 5 last, at index 13.
        assertEquals(14, point.length);
        assertEquals("13.01", point[2]);
        assertEquals("start", point[4]);
        assertEquals("5", point[13]);
        // Rows are deleted only once the reply acknowledges them, so the table empties after the
        // post returns.
        waitFor(() -> new MySQLiteHelper(app).getAllBooks().isEmpty());
        MarkerOptions marker = MainActivityTest.map(activity).getMarkers().get(0);
        assertEquals(13.01, marker.getPosition().latitude, 0);
        assertTrue(marker.getSnippet().startsWith("Accuracy"));
    }

    @Test
    public void dutyOffPostsTheEventStopsTrackingAndSendsTheStopPoint() throws Exception {
        // The stub will answer with interval 7, which the service must adopt after the stop point
        // is posted.
        server.minutes = 7;
        MainActivity activity = mainScreen(true);
        tracking();
        activity.btn_checkin.performClick();
        // Duty off still sends exactly one tracked point, stamped "stop".
        waitFor(() -> server.points.size() == 1);
        assertEquals("stop", server.dutyRecords.get(0)[4]);
        assertEquals("stop", server.points.get(0)[4]);
        assertEquals("Duty OFF", activity.btn_checkin.getText().toString());
        assertFalse(activity.btn_checkin.isChecked());
        // The off tap removed location updates, which clears the flag.
        assertFalse(Utils.requestingLocationUpdates(app));
        // tim can reach 7 only by postPoints parsing the reply.
        waitFor(() -> LocationUpdatesService.tim == 7);
        waitFor(() -> new MySQLiteHelper(app).getAllBooks().isEmpty());
    }

    @Test
    public void secondEventPostsOnlyItsOwnRecord() throws Exception {
        MainActivity activity = dutyOn();
        tracking();
        activity.btn_checkin.performClick();
        waitFor(() -> server.points.size() == 1);
        // The off tap adds exactly one record to the one duty on posted, so the acknowledged event
        // is not sent again.
        assertEquals(2, server.dutyRecords.size());
        assertEquals("stop", server.dutyRecords.get(1)[4]);
    }

    @Test
    public void refusedDutyOnClosesTheDialogAndSaysSo() throws Exception {
        // A number the stub refuses, saved before the screen is built.
        app.getSharedPreferences("mobile", 0).edit().putString("mobile", "9000000001").commit();
        MainActivity activity = mainScreen(false);
        activity.btn_checkin.performClick();
        // waitFor returns the first non-null toast text, so this waits for the failure message
        // from the background post.
        assertEquals("Problem in checkingIn.Try again Later ", waitFor(ShadowToast::getTextOfLatestToast));
        assertFalse(activity.progressDialog.isShowing());
        assertEquals("Duty OFF", activity.btn_checkin.getText().toString());
    }

    @Test
    public void offlineDutyOnIsQueuedAndTrackingStarts() throws Exception {
        final MainActivity activity = mainScreen(false);
        // Marks the default network inactive before the tap.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        activity.btn_checkin.performClick();
        // The event is queued in PendingCheckIn straight away, nothing reaches the server, and
        // tracking still starts.
        List<Book> pending = new PendingCheckIn(app).getAllBooks();
        assertEquals(1, pending.size());
        assertEquals("start", pending.get(0).getStart_status());
        waitFor(() -> Utils.requestingLocationUpdates(app));
        assertEquals("Duty ON", activity.btn_checkin.getText().toString());
        assertTrue(server.dutyRecords.isEmpty());
    }

    @Test
    public void tapWithoutFixRunsTheLocationSettingsCheck() {
        // With GPS disabled and no reported fix, the tap asks for location settings for a result
        // instead of recording a duty event.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.btn_checkin.performClick();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        // Nothing is stored when the tap stops at the settings check.
        assertTrue(new CheckinHelper(app).getAllBooks().isEmpty());
    }

    @Test
    public void failedCheckoutPostLeavesDutyOffAndKeepsTheEvent() throws Exception {
        final MainActivity activity = mainScreen(true);
        tracking();
        // Stopping the stub makes the check-out post fail.
        server.stop();
        activity.btn_checkin.performClick();
        // Duty still goes off locally: tracking stops and the button resets.
        waitFor(() -> !Utils.requestingLocationUpdates(app));
        assertEquals("Duty OFF", activity.btn_checkin.getText().toString());
        assertFalse(activity.btn_checkin.isChecked());
        // The failed event stays stored in CheckinHelper.
        assertEquals(1, new CheckinHelper(app).getAllBooks().size());
    }
}
