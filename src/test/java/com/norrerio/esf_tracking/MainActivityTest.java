package com.norrerio.esf_tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestBase {

    static GoogleMap map(MainActivity activity) {
        AtomicReference<GoogleMap> map = new AtomicReference<GoogleMap>();
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(map::set);
        return map.get();
    }

    @Test
    public void mainScreenShowsHeaderRestoresDutyAndMarksTheFix() throws Exception {
        app.getSharedPreferences("mobile", 0).edit().putString("mobile", "9876543210").commit();
        app.getSharedPreferences("user_details", 0).edit().putString("name", "Ravi Kumar")
                .putString("kitchen_name", "Central Kitchen").commit();
        app.getSharedPreferences("dutystatus", 0).edit().putBoolean("dutystatus", true).commit();
        final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals("Ravi Kumar", activity.nav_name.getText().toString());
        assertEquals("9876543210", activity.nav_mobile.getText().toString());
        assertEquals("Central Kitchen", activity.kitchen.getText().toString());
        waitFor(() -> activity.btn_checkin.getText().toString().equals("Duty ON"));
        assertTrue(activity.btn_checkin.isChecked());

        reportFix(12.97, 77.59);
        MarkerOptions marker = map(activity).getMarkers().get(0);
        assertEquals("You are here", marker.getTitle());
        assertEquals(12.97, marker.getPosition().latitude, 0);
        assertEquals(77.59, marker.getPosition().longitude, 0);
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        int[] items = {R.id.nav_support, R.id.nav_about, R.id.school_map};
        Class<?>[] screens = {Support.class, About.class, MapSchool.class};
        for (int i = 0; i < items.length; i++) {
            activity.navigationView.getMenu().performIdentifierAction(items[i], 0);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertFalse(Robolectric.buildActivity(screens[i].asSubclass(android.app.Activity.class), intent)
                    .setup().get().isFinishing());
        }
    }

    @Test
    public void logoutAsksThenClosesOnlyOnConfirm() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.navigationView.getMenu().performIdentifierAction(R.id.logout, 0);
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        assertFalse(activity.isFinishing());

        activity.navigationView.getMenu().performIdentifierAction(R.id.logout, 0);
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure?", dialog.getTitleText());
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(activity.isFinishing());
    }
}
