/*
 * Checks the main screen under Robolectric. It covers the drawer header and duty button restored
 * from saved preferences, map markers from reported fixes, the permission request on a fresh
 * install, and the lack of fixes once the screen is destroyed. It also covers the drawer's screen
 * links and the logout confirmation. map reaches the screen's GoogleMap through its map fragment
 * so the tests, DutyTest included, can read the markers drawn on it.
 */
package com.norrerio.esf_tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestBase {

    static GoogleMap map(MainActivity activity) {
        // getMapAsync hands the map to a callback, so a holder catches it, and the looper is idled
        // so the callback has run before get.
        AtomicReference<GoogleMap> map = new AtomicReference<GoogleMap>();
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(map::set);
        shadowOf(Looper.getMainLooper()).idle();
        // Null if the callback did not run during the idle.
        return map.get();
    }

    @Test
    public void mainScreenShowsHeaderRestoresDutyAndMarksTheFix() throws Exception {
        // All three preference files are filled before the activity is created, and the header and
        // button assertions read their values back.
        app.getSharedPreferences("mobile", 0).edit().putString("mobile", "9876543210").commit();
        app.getSharedPreferences("user_details", 0).edit().putString("name", "Ravi Kumar")
                .putString("kitchen_name", "Central Kitchen").commit();
        app.getSharedPreferences("dutystatus", 0).edit().putBoolean("dutystatus", true).commit();
        final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals("Ravi Kumar", activity.nav_name.getText().toString());
        assertEquals("9876543210", activity.nav_mobile.getText().toString());
        assertEquals("Central Kitchen", activity.kitchen.getText().toString());
        // The button is awaited rather than asserted at once, so a restore that runs later on the
        // looper still passes.
        waitFor(() -> activity.btn_checkin.getText().toString().equals("Duty ON"));
        assertTrue(activity.btn_checkin.isChecked());

        // The reported fix must become the first marker, titled "You are here", at the same
        // coordinates.
        reportFix(12.97, 77.59);
        MarkerOptions marker = map(activity).getMarkers().get(0);
        assertEquals("You are here", marker.getTitle());
        assertEquals(12.97, marker.getPosition().latitude, 0);
        assertEquals(77.59, marker.getPosition().longitude, 0);
    }

    @Test
    public void fixBeforeTheMapIsReadyIsKept() {
        // Only create runs, so the map is not ready when the fix arrives; the coordinates must
        // still be kept on the activity.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        activity.onLocationChanged(fix(12.97, 77.59));
        assertEquals(12.97, activity.latitude, 0);
    }

    @Test
    public void freshInstallAsksForLocationThenMarksTheFix() {
        // With both permissions denied, the screen must ask, and fine location must be the first
        // permission in the request.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);

        // Granting the permission and then delivering the result by hand replays the user's answer
        // to the dialog.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        reportFix(12.97, 77.59);
        // A fix reported after the grant shows up as a marker, so location listening started from
        // the permission result.
        assertEquals(12.97, map(activity).getMarkers().get(0).getPosition().latitude, 0);
    }

    @Test
    public void closedScreenGetsNoMoreFixes() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop().destroy();
        // The screen is destroyed before this fix, so latitude must stay null.
        reportFix(12.97, 77.59);
        assertNull(controller.get().latitude);
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Menu items and target screens are paired by index.
        int[] items = {R.id.nav_support, R.id.nav_about, R.id.school_map};
        Class<?>[] screens = {Support.class, About.class, MapSchool.class};
        for (int i = 0; i < items.length; i++) {
            activity.navigationView.getMenu().performIdentifierAction(items[i], 0);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // Each target screen is also built and must not finish right away.
            assertFalse(Robolectric.buildActivity(screens[i].asSubclass(android.app.Activity.class), intent)
                    .setup().get().isFinishing());
        }
    }

    @Test
    public void logoutAsksThenClosesOnlyOnConfirm() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.navigationView.getMenu().performIdentifierAction(R.id.logout, 0);
        // Cancel leaves the screen open.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        assertFalse(activity.isFinishing());

        activity.navigationView.getMenu().performIdentifierAction(R.id.logout, 0);
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure?", dialog.getTitleText());
        // Only confirm finishes the activity.
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(activity.isFinishing());
    }
}
