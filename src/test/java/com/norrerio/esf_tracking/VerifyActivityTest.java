/*
 * Drives the mobile-number screen under Robolectric against the HTTP server that the base class
 * exposes as server. Each test enters a number, clicks submit and then uses waitFor to pick up
 * what the network reply produces: a started screen, a dialog, a toast or a saved file. The happy
 * path follows the intents on through PhoneAuthActivity to MainActivity to check that the saved
 * details reach the navigation header.
 */
package com.norrerio.esf_tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pedant.SweetAlert.SweetAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class VerifyActivityTest extends AppTestBase {

    /**
     * Builds a fully started VerifyActivity, types the number and clicks submit; results that
     * depend on the server's reply are read afterwards through waitFor.
     */
    private VerifyActivity submit(String number) {
        VerifyActivity activity = Robolectric.setupActivity(VerifyActivity.class);
        ((EditText) activity.findViewById(R.id.mobile_number)).setText(number);
        activity.findViewById(R.id.submitUID).performClick();
        return activity;
    }

    @Test
    public void knownNumberSavesDetailsAndReachesMainScreen() throws Exception {
        // Expects the server to know this number with exactly these details, which are then
        // checked field by field in the user_details preferences.
        final VerifyActivity activity = submit("9876543210");
        Intent auth = waitFor(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(PhoneAuthActivity.class.getName(), auth.getComponent().getClassName());
        assertEquals("9876543210", app.getSharedPreferences("mobile", 0).getString("mobile", null));
        SharedPreferences details = app.getSharedPreferences("user_details", 0);
        assertEquals("Ravi Kumar", details.getString("name", null));
        assertEquals("KA01AB1234", details.getString("vehicle_no", null));
        assertEquals("9876543210", details.getString("mobile", null));
        assertEquals("Central Kitchen", details.getString("kitchen_name", null));
        assertEquals("12", details.getString("kitchen_id", null));

        // Only create() runs, so the test relies on PhoneAuthActivity starting MainActivity from
        // onCreate; otherwise main would be null here.
        PhoneAuthActivity phoneAuth = Robolectric.buildActivity(PhoneAuthActivity.class, auth).create().get();
        Intent main = shadowOf(phoneAuth).getNextStartedActivity();
        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertEquals("9876543210", mainActivity.nav_mobile.getText().toString());
        assertEquals("Ravi Kumar", mainActivity.nav_name.getText().toString());
    }

    @Test
    public void unknownNumberShowsNoRecordAlert() throws Exception {
        submit("9000000001");
        SweetAlertDialog alert = waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                ? (SweetAlertDialog) ShadowDialog.getLatestDialog() : null);
        assertEquals("No Record found", alert.getTitleText());
        // The server records every looked-up number, so this also proves the typed number was
        // posted unchanged.
        assertEquals("9000000001", server.lookups.get(0));
    }

    @Test
    public void unreachableServerShowsErrorAndClosesDialog() throws Exception {
        // With the server stopped the connection fails, and the activity must both show the
        // network toast and dismiss its progress dialog.
        server.stop();
        VerifyActivity activity = submit("9876543210");
        String toast = waitFor(ShadowToast::getTextOfLatestToast);
        assertEquals("Unable to connect. Please check your network and retry.", toast);
        assertFalse(activity.progressDialog.isShowing());
    }

    @Test
    public void tooShortEntryShowsToastAndPostsNothing() {
        // The toast is read without waitFor, so the test assumes the empty entry is rejected
        // inside the click itself, before any lookup reaches the server.
        VerifyActivity activity = submit("");
        assertEquals("Please enter your mobile number.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(server.lookups.isEmpty());
    }

    @Test
    public void saveExpenseDataSerializesTheResponse() throws Exception {
        VerifyActivity activity = Robolectric.setupActivity(VerifyActivity.class);
        // Called directly. Any read failure below gives null instead of throwing, so a file that
        // is not yet written does not abort the test.
        activity.saveExpenseData("{\"Responce\":\"Success\"}");
        final File file = new File(app.getDir("virtuosos", 0), "expense_item.bin");
        Object saved = waitFor(() -> {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                return in.readObject();
            } catch (Exception e) {
                return null;
            }
        });
        assertEquals("{\"Responce\":\"Success\"}", saved);
    }
}
