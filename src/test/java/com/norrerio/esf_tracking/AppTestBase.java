package com.norrerio.esf_tracking;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.net.URI;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/**
 * Starts the stand-in server where URL points, grants the location permissions and lets the main
 * looper's clock run while background threads talk to the server.
 */
abstract class AppTestBase {
    Application app;
    StubServer server;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        server = new StubServer(URI.create(URL.SERVER).getPort(), "stubs/server/users.txt", 5);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Advances the main looper 100 ms at a time until check gives a value other than null or false. */
    static <T> T waitFor(Callable<T> check) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T value = check.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("condition not met");
    }

    static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(8);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** A fix that the device's LocationManager reports. */
    void reportFix(double latitude, double longitude) {
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix(latitude, longitude));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
