/*
 * Shows the device's position on a map, the user's details in a drawer and a duty switch whose
 * clicks send check-in or check-out points to a server. The activity's own fused-location client
 * fills latitude, longitude and acc. onClick passes them to Send_Instant_Status, which stores a
 * Book row and posts every stored row on a worker thread, or queues the row in PendingCheckIn when
 * offline. Replies come back on the UI thread, delete acknowledged rows and, by duty_status, flip
 * the switch and bind LocationUpdatesService after TIME_OUT to start or stop its updates. The
 * "dutystatus" preference and check_in, together with the switch text, decide the direction of the
 * next click.
 */
package com.norrerio.esf_tracking;

import android.Manifest;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

/**
 * One instance serves as drawer listener, connection callbacks and failure listener for the
 * location client, fused location listener, map-ready callback and click listener for the duty
 * switch.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        LocationListener, OnMapReadyCallback, View.OnClickListener {

    //Request code for location permission requests.
    private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;
    /**
     * Delay in milliseconds before the delayed start and stop steps change the switch and bind the
     * service; each of those steps then waits a further 1000 ms before calling mService.
     */
    private static int TIME_OUT = 2000;
    /**
     * Assigned in Send_Instant_Status before either post thread starts; the reply handlers in
     * makePostRequestIn and makePostRequestout delete acknowledged ids through it, so they rely on
     * that earlier assignment.
     */
    CheckinHelper db;
    /**
     * Assigned only in the status_stop reply path of makePostRequestout, just before
     * makeRequestForStop runs and deletes acknowledged rows through it.
     */
    MySQLiteHelper db1;
    /**
     * True means the next click is a check-in. Start paths reset it to false and stop paths set it
     * back to true; onClick also forces it to true whenever the switch reads "Duty OFF".
     */
    boolean check_in = false;
    TextView kitchen;
    /**
     * Preferences file "user_details"; onCreate reads the drawer's name and kitchen text from it,
     * plus vehicle and a mobile value.
     */
    SharedPreferences user_detail;
    /**
     * Preferences file "mobile". Its "mobile" value (default "0") is shown in the drawer and
     * written into every outgoing record twice.
     */
    SharedPreferences sharedPreferences;
    MyReceiver myReceiver;
    /**
     * Last accuracy in metres, kept as a string. onClick turns it back into a number with
     * Float.valueOf.
     */
    String acc = "";
    Switch btn_checkin;
    String mobile;
    String block;
    String vehicle_no;
    String state;
    String product;
    /**
     * PhoneModel and AndroidVersion are filled in by Send_Instant_Status; the fallback rows that
     * onClick queues read whatever these fields hold at that moment.
     */
    String Speed, AndroidVersion, PhoneModel, bearing;
    /**
     * Shared by Send_Instant_Status and the status_stop reply path to take the timestamp for new
     * rows.
     */
    Calendar c;
    /**
     * The shared "Submitting.." dialog, shown by onClick and dismissed or cancelled by whichever
     * path finishes. The duty-restore dialog in onCreate is a separate local instance.
     */
    ProgressDialog progressDialog;
    private GoogleMap mMap;
    /**
     * Location client built and connected in onCreate. onConnected starts the map listener on it,
     * and onDestroy removes that listener and disconnects.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * High-accuracy, one-minute request from createLocationRequest. It is used only for this
     * activity's own onLocationChanged updates, not for the service.
     */
    private LocationRequest mLocationRequest;
    /**
     * Null until onServiceConnected runs. Code that binds waits 1000 ms, and another 1000 ms each
     * time serviceNotBound finds it still null, before calling into it.
     */
    private LocationUpdatesService mService = null;
    /**
     * Set by the connection callbacks. onStop unbinds only while it is true and then clears it.
     */
    private boolean mBound = false;
    /**
     * The default of 300000 ms is five minutes. makeRequestForStop overwrites it with the server's
     * minute count times 60000; for example, 10 gives 600000.
     */
    long tim_milliseconds = 300000;
    /**
     * Record lists are emptied, then built by appending with +=, and the post methods send the
     * whole string.
     */
    public String values = "";
    public String values_pending = "";
    /**
     * Record list for makeRequestForStop. Unlike values, each record carries
     * LocationUpdatesService.tim as an extra last field before its "@~@" terminator.
     */
    public String values1 = "";
    /**
     * Both stay null until the first fix reaches onLocationChanged. onClick treats a null latitude
     * as having no location and opens the location-settings request instead of submitting.
     */
    Double latitude, longitude;
    TextView nav_mobile, nav_name;
    String name, user_mobile;
    String kitchen_name;
    NavigationView navigationView;
    DrawerLayout drawerLayout;
    ImageView imageViewnav;
    /**
     * Binding is asynchronous. mService is set only here, after bindService has returned, which is
     * why every caller posts its mService call 1000 ms after binding, then again through
     * serviceNotBound until it is set.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast holds only when the bound service returns its LocalBinder from the same
            // process; any other binder would throw ClassCastException here.
            LocationUpdatesService.LocalBinder binder = (LocationUpdatesService.LocalBinder) service;
            mService = binder.getService();
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only mBound is cleared here. mService keeps its old reference, so later
            // serviceNotBound checks pass at once instead of waiting.
            mBound = false;
        }
    };
    /**
     * A second client used only for the app-indexing API. onStart connects it and onStop
     * disconnects it, separate from the location client.
     */
    private GoogleApiClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Created once here. onResume registers it and onPause unregisters it, so map updates from
        // the service arrive only while the screen is in front.
        myReceiver = new MyReceiver();
        sharedPreferences = getApplicationContext().getSharedPreferences("mobile", Context.MODE_PRIVATE);
        mobile = sharedPreferences.getString("mobile", "0");
        // Permission is checked here only when Utils reports that updates were requested;
        // startLocationUpdates asks for it otherwise.
        if (Utils.requestingLocationUpdates(this) && !checkPermissions()) {
            requestPermissions();
        }
        // The dialog cannot be cancelled by the user, so only code paths dismiss it; a path that
        // skips dismissal leaves it on screen.
        progressDialog = new ProgressDialog(MainActivity.this);
        progressDialog.setMessage("Submitting..");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        drawerLayout = findViewById(R.id.drawerlayout);
        navigationView = findViewById(R.id.nav_view);
        View navHeader = navigationView.inflateHeaderView(R.layout.nav_header_tab_main);
        imageViewnav = navHeader.findViewById(R.id.imageViewnav);
        nav_mobile = navHeader.findViewById(R.id.nav_mobile);
        nav_name = navHeader.findViewById(R.id.nav_name);
        kitchen = navHeader.findViewById(R.id.kitchen);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        btn_checkin = findViewById(R.id.btn_checkin);

        btn_checkin.setOnClickListener(this);
        // mMap stays null until onMapReady runs; the map code checks for that.
        mapFragment.getMapAsync(this);
        // Connecting before createLocationRequest runs works because onConnected, the first user
        // of mLocationRequest, arrives as a later main-thread callback once onCreate has returned.
        buildGoogleApiClient();
        createLocationRequest();

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout,
                toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.setDrawerListener(toggle);
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);
        user_detail = getSharedPreferences("user_details", Context.MODE_PRIVATE);
        user_mobile = user_detail.getString("mobile", "");
        name = user_detail.getString("name", "");
        vehicle_no = user_detail.getString("vehicle_no", "");
        kitchen_name = user_detail.getString("kitchen_name", "");
        System.out.println("-user mobile-" + user_mobile);
        nav_name.setText(name);
        // The drawer shows mobile from the "mobile" file, not user_mobile from "user_details";
        // user_mobile is only logged.
        nav_mobile.setText(mobile);
        kitchen.setText(kitchen_name);

        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
        // This local shadows the field of the same name. "dutystatus" is written true by a
        // check-in click and false by a check-out click, in each case only when a fix exists.
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("dutystatus", Context.MODE_PRIVATE);
        Boolean sts = sharedPreferences.getBoolean("dutystatus", false);
        System.out.println("-sts--" + sts);
        // A saved ON state restores "Duty ON" after TIME_OUT (2000 ms) behind its own dialog. It
        // does not bind or start the service. check_in false makes the next click a check-out.
        if (sts) {
            final ProgressDialog progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setMessage("Processing...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            // The running check is only logged here; its result changes nothing.
            if (isMyServiceRunning(LocationUpdatesService.class) == true) {
                System.out.println("-- yes running status true--");
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    btn_checkin.setText("Duty ON");
                    btn_checkin.setEnabled(true);
                    btn_checkin.setChecked(true);
                    progressDialog.dismiss();
                }
            }, TIME_OUT);
            check_in = false;
        } else {
            // A stored OFF state, or no stored value, shows "Duty OFF", which onClick treats as a
            // check-in.
            btn_checkin.setText("Duty OFF");
            btn_checkin.setChecked(false);
            btn_checkin.setEnabled(true);
        }
    }

    /**
     * Asks for fine location; onRequestPermissionsResult starts what was skipped without it.
     */
    private void requestPermissions() {
        // The rationale result is not used; the permission request below is made either way.
        ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                REQUEST_PERMISSIONS_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The decision comes from the current grant state rather than from grantResults. Once fine
        // location is granted, the map's location dot is turned on and the map listener is
        // started.
        if (checkPermissions()) {
            if (mMap != null) {
                mMap.setMyLocationEnabled(true);
            }
            startLocationUpdates();
        }
    }

    private boolean checkPermissions() {
        int permissionState = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The action string must match the one LocationUpdatesService broadcasts under;
        // registering only while resumed pairs this call with the unregister in onPause.
        LocalBroadcastManager.getInstance(this).registerReceiver(myReceiver,
                new IntentFilter("com.norrerio.esf_tracking.broadcast"));
    }

    @Override
    public void onStart() {
        super.onStart();
        client.connect();
        // Starts an app-indexing view for this screen; onStop ends one built with the same type
        // and title.
        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "Toggletest Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.norrerio.esf_tracking/http/host/path")
        );
        AppIndex.AppIndexApi.start(client, viewAction);
    }

    @Override
    public void onStop() {
        super.onStop();
        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "Toggletest Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.norrerio.esf_tracking/http/host/path/http/host/path")
        );
        AppIndex.AppIndexApi.end(client, viewAction);
        client.disconnect();
        // Unbinding at every stop is why each later mService call binds again first instead of
        // reusing an earlier connection.
        if (mBound) {
            unbindService(mServiceConnection);
            mBound = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; broadcasts sent while paused never reach the
        // map.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(myReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the map's updates that onConnected started.
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
        mGoogleApiClient.disconnect();
    }

    /**
     * Listener implementation for the navigation drawer
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        // The first three checks are separate ifs and logout is the else of the map check. Because
        // the ids differ, at most one branch runs for any item.
        int id = item.getItemId();
        if (id == R.id.nav_support) {
            drawerLayout.closeDrawers();
            startActivity(new Intent(this, Support.class));
        } if (id == R.id.nav_about) {
            drawerLayout.closeDrawers();
            startActivity(new Intent(this, About.class));
        }if (id == R.id.school_map) {
            drawerLayout.closeDrawers();
            startActivity(new Intent(this, MapSchool.class));
        } else if (id == R.id.logout) {
            drawerLayout.closeDrawers();
            SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
            pDialog.setTitleText("Are you sure?");
            pDialog.setContentText("Do you want to Logout?");
            pDialog.setConfirmText("Yes, Logout!");
            pDialog.setCancelText("No");
            pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                }
            });
            pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                    finish();
                }
            });
            pDialog.show();
        }

        // Returning true for every item marks it as the selected drawer entry.
        return true;
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Starts the map listener as soon as the location client connects; any exception is only
        // printed.
        try {
            startLocationUpdates();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult result) {
        // A resolvable failure opens the resolution screen with request code 9000; otherwise only
        // the error code is logged.
        if (result.hasResolution()) {
            try {
                result.startResolutionForResult(this, 9000);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        } else {
            Log.e("Error", "Location services connection failed with code " + result.getErrorCode());
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Clearing first keeps a single marker on the map. Before onMapReady only the fields change.
        if (mMap != null) {
            mMap.clear();
        }
        // acc is set before latitude, so once onClick sees a non-null latitude, acc holds a number
        // that Float.valueOf can parse.
        acc = String.valueOf(location.getAccuracy());
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        LatLng latLngco = new LatLng(latitude, longitude);
        System.out.println("--lat in map--" + latitude + "--lng-" + longitude);
        if (mMap != null) {
            mMap.addMarker(new MarkerOptions().position(latLngco).title("You are here").draggable(true));
            // Centres on the new fix at zoom 15, which is wider than the zoom 17 MyReceiver uses
            // for service updates.
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(latitude, longitude)).zoom(15).build();
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        UiSettings settings = googleMap.getUiSettings();
        settings.setAllGesturesEnabled(true);
        settings.setCompassEnabled(false);
        settings.setZoomControlsEnabled(true);
        settings.setMyLocationButtonEnabled(true);
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // Needs a granted location permission at runtime; without one, setMyLocationEnabled throws
        // SecurityException, so it waits for onRequestPermissionsResult.
        if (checkPermissions()) {
            mMap.setMyLocationEnabled(true);
        }
    }

    /**
     * Registers this activity for the connect and failure callbacks and starts connecting at once;
     * onConnected or onConnectionFailed reports the outcome.
     */
    protected synchronized void buildGoogleApiClient() {
        System.out.println("===build");
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }

    protected void createLocationRequest() {
        System.out.println("===loc req");
        mLocationRequest = new LocationRequest();
        // 1000 * 60 = 60000 ms, so the map listener asks for one update a minute; no fastest
        // interval is set.
        mLocationRequest.setInterval(1000 * 60);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    protected void startLocationUpdates() {
        // The final argument to {@code requestLocationUpdates()} is a LocationListener
        if (mGoogleApiClient.isConnected()) {
            // Without either location permission, the request waits for the user's answer.
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions();
                return;
            }
            // Updates from this request go to onLocationChanged and drive only the map and the
            // latitude, longitude and acc fields.
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            Log.d("", "Location update started ..............: ");
        }
    }

    @Override
    public void onClick(View v) {
        // The dialog goes up before the direction is known. On the online paths it is dismissed
        // later by the reply handlers in makePostRequestIn and makePostRequestout.
        progressDialog.show();
        Calendar c = Calendar.getInstance();
        System.out.println("Current time => " + c.getTime());
        // formattedDate1 is only logged. formattedDate is used only for the rows queued when
        // Send_Instant_Status throws UnknownHostException.
        SimpleDateFormat df1 = new SimpleDateFormat("hh:mm a");
        String formattedDate1 = df1.format(new Date());
        System.out.println("--formatted--" + formattedDate1);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String formattedDate = df.format(c.getTime());
        String status = btn_checkin.getText().toString();
        System.out.println("--text--" + status);
        // The switch text takes part in the choice. "Duty OFF" always yields a check-in, whatever
        // check_in held before.
        if (status.equals("Duty OFF")) {
            check_in = true;
        }
        if (check_in == true) {
            // Without a fix nothing is sent; the dialog is dismissed and the user is asked to turn
            // on location.
            if (latitude != null) {
                System.out.println("--check_in true-" + check_in);
                // The ON state is saved before any server reply, so onCreate restores "Duty ON"
                // even when the post does not succeed.
                SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("dutystatus", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("dutystatus", true);
                editor.apply();
                System.out.println("--latitude on checkin-" + latitude);
                System.out.println("-- yes canGetLocation--");
                if (isMyServiceRunning(LocationUpdatesService.class) == true) {
                    System.out.println("-- yes running checkin true--");
                }
                try {
                    System.out.println("--lat-" + latitude + "--lng-" + longitude + "-acc-" + acc);
                    // Float.valueOf turns the accuracy string back into the Float that
                    // Send_Instant_Status expects.
                    Send_Instant_Status("checkin", latitude, longitude, Float.valueOf(acc));
                } catch (UnknownHostException e) {
                    // Fallback: queue a start row in PendingCheckIn, then after TIME_OUT bind the
                    // service, flip the switch to ON and, 1000 ms later, start its updates.
                    e.printStackTrace();
                    PendingCheckIn checkIn = new PendingCheckIn(getApplicationContext());
                    // Inserting Books
                    checkIn.addBook(new  Book(String.valueOf(latitude), String.valueOf(longitude), formattedDate, "fused", "true", String.valueOf(acc), "start", "0.0", "0.0",
                            PhoneModel, AndroidVersion, ""));

                    checkIn.getAllBooks();

                    try {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Constants.what = "start";
                                Intent intent = new Intent(getApplicationContext(), LocationUpdatesService.class);
                                bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (serviceNotBound(this)) {
                                            return;
                                        }
                                        mService.requestLocationUpdates();
                                        // Among the start paths, only this one also calls
                                        // startService after requestLocationUpdates.
                                        getApplicationContext().startService(new Intent(getApplicationContext(), LocationUpdatesService.class));
                                    }
                                }, 1000);
                                btn_checkin.setText("Duty ON");
                                btn_checkin.setEnabled(true);
                                btn_checkin.setChecked(true);
                                progressDialog.dismiss();
                            }
                        }, TIME_OUT);
                        // check_in is cleared right away, ahead of the delayed switch update.
                        check_in = false;


                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                }
            } else {
                progressDialog.dismiss();
                displayLocationSettingsRequest(getApplicationContext());
            }
        } else {
            if (latitude != null) {

                // The dialog is shown again with its message reset, because the reply handler may
                // have changed it.
                progressDialog.show();
                progressDialog.setMessage("Submitting..");
                SimpleDateFormat checkOutDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // The time comes from c, taken at the top of onClick, so it matches formattedDate.
                String checkOutFormattedDate = checkOutDate.format(c.getTime());
                System.out.println("--check_in false-" + check_in);
                SharedPreferences sharedPreferences1 = getApplicationContext().getSharedPreferences("dutystatus", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor1 = sharedPreferences1.edit();
                // The OFF state is saved before the server replies, mirroring the check-in path.
                editor1.putBoolean("dutystatus", false);
                editor1.apply();
                try {
                    System.out.println("--lat-" + latitude + "--lng-" + longitude + "-acc-" + acc);
                    Send_Instant_Status("checkout", latitude, longitude, Float.valueOf(acc));
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                    // Fallback: queue a stop row, switch to OFF at once, then after TIME_OUT bind
                    // the service and, once it is connected, remove its updates and stop it.
                    PendingCheckIn checkIn = new PendingCheckIn(getApplicationContext());
                    // Inserting Books
                    checkIn.addBook(new Book(String.valueOf(latitude), String.valueOf(longitude), checkOutFormattedDate, "fused", "true", String.valueOf(acc), "stop", "0.0", "0.0",
                            PhoneModel, AndroidVersion, ""));

                    checkIn.getAllBooks();

                    Constants.what = "stop";
                    btn_checkin.setText("Duty OFF");
                    btn_checkin.setChecked(false);
                    check_in = true;
                    btn_checkin.setEnabled(true);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(getApplicationContext(), LocationUpdatesService.class);
                            bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (serviceNotBound(this)) {
                                        return;
                                    }
                                    mService.removeLocationUpdates();
                                    Intent in = new Intent();
                                    in.setClass(getApplicationContext(), LocationUpdatesService.class);
                                    stopService(in);
                                }
                            }, 1000);
                        }
                    }, TIME_OUT);

                    // Dismissed and confirmed at once; the delayed stop runs later without the
                    // dialog.
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(),"Your Duty is OFF!!",Toast.LENGTH_SHORT).show();
                }
            } else {
                progressDialog.dismiss();
                displayLocationSettingsRequest(getApplicationContext());
            }
        }
    }

    public void displayLocationSettingsRequest(Context context) {
        // A separate client is built from the passed context just for this settings check; it is
        // never disconnected here.
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API).build();
        googleApiClient.connect();
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // 10000 ms interval and 5000 ms fastest, high accuracy. These values only describe the
        // settings to check and request no updates.
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        // Asks the settings API to show its dialog whenever the settings need to change.
        builder.setAlwaysShow(true);
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        Log.i("Splash--;-", "All location settings are satisfied.");
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:

                        Log.i("Splash--", "Location settings are not satisfied. Show the user a dialog to upgrade location settings ");

                        try {

                            // The resolution uses MainActivity.this rather than the passed
                            // context, because startResolutionForResult needs an Activity to
                            // launch from. The request code is 1.
                            status.startResolutionForResult(MainActivity.this, 1);
                        } catch (IntentSender.SendIntentException e) {

                            Log.i("Splash--", "PendingIntent unable to execute request.");
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        Log.i("Splash--", "Location settings are inadequate, and cannot be fixed here. Dialog not created.");
                        break;
                }
            }
        });
    }

    /**
     * Records one duty event. "checkin" and "checkout" each pick a branch, and any other status
     * does nothing. Online, the row goes into CheckinHelper and every stored row is posted.
     * Offline, the row goes into PendingCheckIn and the service is started or stopped locally
     * after TIME_OUT.
     */
    private void Send_Instant_Status(String status, Double latitude, Double longitude, Float acc) throws UnknownHostException {
        if (latitude == null && longitude == null && acc == null) {
            Toast.makeText(getApplicationContext(), "Not finding location, try again later.", Toast.LENGTH_SHORT).show();

        } else if (status.equals("checkin")) {
            // Set before the post so the service sees "start" however the reply turns out.
            Constants.what = "start";
            c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String formattedDate = df.format(c.getTime());
            // The device label is the manufacturer, a space, then the model.
            PhoneModel = Build.MODEL;
            product = Build.MANUFACTURER;
            PhoneModel = product + " " + PhoneModel;
            AndroidVersion = Build.VERSION.RELEASE;
            // Picks online or offline handling from the network state alone; the reply handlers
            // decide what happens after a post.
            if (isConnectingToInternet()) {

                try {
                    db = new CheckinHelper(getApplicationContext());
                    // Inserting Books
                    db.addBook(new Book(String.valueOf(latitude), String.valueOf(longitude), formattedDate, "fused", "true", String.valueOf(acc), "start", "0.0", "0.0",
                            PhoneModel, AndroidVersion, ""));

                    // The list also holds rows from earlier sends the server did not acknowledge,
                    // since rows are deleted only by id from a reply.
                    List<Book> books = db.getAllBooks();
                    System.out.println("--db--" + db.getAllBooks());
                    int listsize = books.size();
                    System.out.println("--listsize in act checkin-" + listsize);

                    values = "";
                    // Each row becomes 13 fields joined by "#~#" and ended by "@~@": id, mobile,
                    // lat, lng, status, time, provider, acc, mobile again, speed, bearing, model
                    // and OS version. Two stored rows give two such records back to back.
                    for (int i = 0; i < listsize; i++) {
                        values += books.get(i).getId() + "#~#" + mobile + "#~#" + books.get(i).getLat() + "#~#" + books.get(i).
                                getLng() + "#~#" + books.get(i).getStart_status() + "#~#" + books.get(i).getTym() + "#~#" + books.get(i).
                                getProvider() + "#~#" + books.get(i).getAcc() + "#~#" + mobile + "#~#" + books.get(i).getSpeed() + "#~#" + books.get(i).
                                getBearing() + "#~#" + books.get(i).getModel() + "#~#" + books.get(i).getOs_version() + "@~@";

                    }

                    // The HTTP call blocks, so it runs on a new thread; the reply handling is sent
                    // back to the UI thread inside makePostRequestIn.
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                makePostRequestIn(values);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } else {
                // Offline: the start row is queued in PendingCheckIn, and after TIME_OUT the
                // service is bound and the switch set to ON. Unlike the onClick fallback,
                // startService is not called.
                System.out.println("--send checkin--");
                PendingCheckIn checkIn = new PendingCheckIn(getApplicationContext());
                // Inserting Books
                checkIn.addBook(new Book(String.valueOf(latitude), String.valueOf(longitude), formattedDate, "fused", "true", String.valueOf(acc), "start", "0.0", "0.0",
                        PhoneModel, AndroidVersion, ""));

                checkIn.getAllBooks();

                try {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Constants.what = "start";
                            Intent intent = new Intent(getApplicationContext(), LocationUpdatesService.class);
                            bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (serviceNotBound(this)) {
                                        return;
                                    }
                                    // Runs only after serviceNotBound has confirmed that
                                    // onServiceConnected set mService.
                                    mService.requestLocationUpdates();
                                }
                            }, 1000);
                            btn_checkin.setText("Duty ON");
                            btn_checkin.setEnabled(true);
                            btn_checkin.setChecked(true);
                             progressDialog.dismiss();}
                    }, TIME_OUT);
                    // Cleared at once so the next click is a check-out once the switch shows "Duty
                    // ON".
                    check_in = false;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        } else if (status.equals("checkout")) {
            c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String formattedDate = df.format(c.getTime());
            PhoneModel = Build.MODEL;
            product = Build.MANUFACTURER;
            PhoneModel = product + " " + PhoneModel;
            AndroidVersion = Build.VERSION.RELEASE;
            if (isConnectingToInternet()) {
                // Set before the post so the service sees "stop" whatever the reply.
                Constants.what = "stop";
                db = new CheckinHelper(getApplicationContext());
                // Inserting Books
                db.addBook(new Book(String.valueOf(latitude), String.valueOf(longitude), formattedDate, "fused", "true", String.valueOf(acc), "stop", "0.0", "0.0",
                        PhoneModel, AndroidVersion, ""));

                List<Book> books = db.getAllBooks();
                int listsize = books.size();
                System.out.println("--listsize in act in checkout-" + listsize);
                values = "";
                // Same 13-field record format as in the check-in branch, built from every row in
                // CheckinHelper.
                for (int i = 0; i < listsize; i++) {
                    values += books.get(i).getId() + "#~#" + mobile + "#~#" + books.get(i).getLat() + "#~#" + books.get(i).
                            getLng() + "#~#" + books.get(i).getStart_status() + "#~#" + books.get(i).getTym() + "#~#" + books.get(i).
                            getProvider() + "#~#" + books.get(i).getAcc() + "#~#" + mobile + "#~#" + books.get(i).getSpeed() + "#~#" + books.get(i).
                            getBearing() + "#~#" + books.get(i).getModel() + "#~#" + books.get(i).getOs_version() + "@~@";
                }
                try {
                    // The checkout post also runs on its own thread; makePostRequestout cancels
                    // the dialog when the reply arrives.
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                makePostRequestout(values);
                            } catch (Exception e) {
                                System.out.println("--error in post--");
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } else {
                // Offline: the stop row is queued, the switch goes to OFF at once, and the service
                // is unbound and stopped after TIME_OUT plus the bind wait.
                System.out.println("--send checkout--");
                // The time is taken again here, so the queued row carries the moment of this
                // branch.
                c = Calendar.getInstance();
                SimpleDateFormat checkOutDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String checkOutFormattedDate = checkOutDate.format(c.getTime());
                PendingCheckIn checkIn = new PendingCheckIn(getApplicationContext());
                // Inserting Books
                checkIn.addBook(new Book(String.valueOf(latitude), String.valueOf(longitude), checkOutFormattedDate, "fused", "true", String.valueOf(acc), "stop", "0.0", "0.0",
                        PhoneModel, AndroidVersion, ""));

                checkIn.getAllBooks();

                Constants.what = "stop";
                btn_checkin.setText("Duty OFF");
                btn_checkin.setChecked(false);
                check_in = true;
                btn_checkin.setEnabled(true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getApplicationContext(), LocationUpdatesService.class);
                        bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (serviceNotBound(this)) {
                                    return;
                                }
                                mService.removeLocationUpdates();
                                Intent in = new Intent();
                                in.setClass(getApplicationContext(), LocationUpdatesService.class);
                                stopService(in);
                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(),"Your Duty is OFF!!",Toast.LENGTH_SHORT).show();
                            }
                        }, 1000);


                    }
                }, TIME_OUT);
                // The dialog is dismissed and the toast shown right away, and again inside the
                // delayed stop step.
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(),"Your Duty is OFF!!",Toast.LENGTH_SHORT).show();

            }


        }


    }

    /**
     * True while onServiceConnected has not yet set mService; call then runs again 1000 ms later.
     */
    private boolean serviceNotBound(Runnable call) {
        // Retries keep going every 1000 ms for as long as mService stays null.
        if (mService == null) {
            new Handler().postDelayed(call, 1000);
            return true;
        }
        return false;
    }

    /**
     * Scans every running service the system reports (Integer.MAX_VALUE sets no cap) and compares
     * fully qualified class names.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * True as soon as any network reports CONNECTED. A null manager or a null network array counts
     * as offline.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }

            }


        }
        return false;
    }

    /**
     * Runs on a worker thread. It posts value as the single form field "value" to URL.DUTY_STATUS
     * and hands the JSON reply to the UI thread. It returns 1 once a reply is read and 4 on
     * failure; the caller ignores the code.
     */
    private int makePostRequestout(String value) throws UnknownHostException {

        HttpPost httpPost = new HttpPost(URL.DUTY_STATUS);
        HttpParams httpParameters = new BasicHttpParams();
        // Allows 20 s to connect and 55 s of silence on the socket before the call fails with an
        // IOException.
        int timeoutConnection = 20000;
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        int timeoutSocket = 55000;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
        DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
        System.out.println("--val on makePostRequestout in activity---" + value);
        // Capacity 2 is only a hint; exactly one pair is added.
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
        nameValuePairs.add(new BasicNameValuePair("value", value));
    /*Encoding POST data*/
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
        } catch (UnsupportedEncodingException e) {
            // log exception
            System.out.println("--errororor");
            e.printStackTrace();
        }
        try {
            HttpResponse response = httpClient.execute(httpPost);
            Log.d("Http Post Response:", response.toString());
            // The reply is read on the worker thread. Only the parsing moves to the UI thread,
            // because it touches the views and db.
            final String responseText = convertStreamToString(response.getEntity().getContent());
            System.out.println("--response in activity--" + responseText);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The dialog is cancelled first, so the failure branches below only toast.
                        progressDialog.cancel();
                        JSONObject jsonObject = new JSONObject(responseText);
                        // "response" lists accepted ids joined by "@~@". For example, "7@~@8@~@"
                        // splits into "7" and "8", deleting those rows so that only unacknowledged
                        // rows are sent again.
                        String queue = jsonObject.getString("response");
                        String result = jsonObject.getString("duty_status");
                        System.out.println("--duty_status--" + result);
                        // An empty value or the literal "String is blank" means there is nothing
                        // to delete.
                        if (!queue.equals("") && !queue.equals("String is blank")) {
                            String[] arr = queue.split("@~@");
                            for (String id : arr) {
                                db.deleteid(id);
                            }
                        }
                        db.getAllBooks();
                        // duty_status decides the switch even after a checkout post: status_start
                        // turns duty back on, and status_stop turns it off.
                        if (result.equals("status_start")) {
                            try {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Constants.what = "start";
                                        Intent intent = new Intent(getApplicationContext(), LocationUpdatesService.class);
                                        bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (serviceNotBound(this)) {
                                                    return;
                                                }
                                                mService.requestLocationUpdates();
                                            }
                                        }, 1000);
                                        btn_checkin.setText("Duty ON");
                                        btn_checkin.setEnabled(true);
                                        btn_checkin.setChecked(true);
                                        progressDialog.dismiss();
                                    }
                                }, TIME_OUT);
                                check_in = false;


                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else if (result.equals("status_stop")) {

                            // The service is torn down only when it is running; otherwise only the
                            // switch is reset.
                            if (isMyServiceRunning(LocationUpdatesService.class) == true) {
                                Constants.what = "stop";
                                btn_checkin.setText("Duty OFF");
                                btn_checkin.setChecked(false);
                                check_in = true;
                                btn_checkin.setEnabled(true);
                                c = Calendar.getInstance();
                                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                // Final so the delayed runnable can stamp the last stop row with
                                // the time of the reply rather than the time the runnable runs.
                                final String formattedDate = df.format(c.getTime());
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent = new Intent(getApplicationContext(), LocationUpdatesService.class);
                                        bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (serviceNotBound(this)) {
                                                    return;
                                                }
                                                mService.removeLocationUpdates();
                                                System.out.println("--ondes ac--");
                                                Intent in = new Intent();
                                                in.setClass(getApplicationContext(), LocationUpdatesService.class);
                                                stopService(in);
                                                // After the service stops, one last stop row goes
                                                // into MySQLiteHelper. Every row there is then sent
                                                // to makeRequestForStop with tim added as an extra
                                                // field.
                                                db1 = new MySQLiteHelper(getApplicationContext());
                                                //Storing the stop point in the local database
                                                db1.addBook(new Book(String.valueOf(latitude), String.valueOf(longitude), formattedDate, "fused", "false", String.valueOf(acc), "stop", Speed, bearing,
                                                        PhoneModel, AndroidVersion, ""));

                                                List<Book> books = db1.getAllBooks();
                                                int listsize = books.size();
                                                if (listsize != 0) {
                                                    //To iterate the books list size
                                                    values1 = "";
                                                    for (int i = 0; i < listsize; i++) {
                                                        values1 += books.get(i).getId() + "#~#" + mobile + "#~#" + books.get(i).getLat() + "#~#" + books.get(i).
                                                                getLng() + "#~#" + books.get(i).getStart_status() + "#~#" + books.get(i).getTym() + "#~#" + books.get(i).
                                                                getProvider() + "#~#" + books.get(i).getAcc() + "#~#" + mobile + "#~#" + books.get(i).getSpeed() + "#~#" + books.get(i).
                                                                getBearing() + "#~#" + books.get(i).getModel() + "#~#" + books.get(i).getOs_version() + "#~#" + LocationUpdatesService.tim + "@~@";
                                                        System.out.println("--status in ac0=" + books.get(i).getStart_status());
                                                    }
                                                    try {
                                                        // makeRequestForStop runs on its own thread, and the
                                                        // dialog and toast do not wait for its result.
                                                        new Thread(new Runnable() {
                                                            public void run() {
                                                                try {
                                                                    //Posting the stored points to the server
                                                                    makeRequestForStop(values1);
                                                                } catch (IOException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        }).start();
                                                        progressDialog.dismiss();
                                                        Toast.makeText(getApplicationContext(),"Your Duty is OFF!!",Toast.LENGTH_SHORT).show();
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                    }
                                                }
                                            }
                                        }, 1000);

                                    }
                                }, TIME_OUT);

                            } else {
                                btn_checkin.setText("Duty OFF");
                                btn_checkin.setChecked(false);
                                check_in = true;
                                btn_checkin.setEnabled(true);
                                progressDialog.dismiss();
                            }
                        } else if (result.equals("fail_start")) {
                            // The failure codes only toast; the switch keeps its state, and the
                            // dialog was already cancelled above.
                            Toast.makeText(getApplicationContext(), "Problem in checkingIn.Try again Later ", Toast.LENGTH_SHORT).show();

                        } else if (result.equals("fail_stop")) {
                            Toast.makeText(getApplicationContext(), "Problem in checkingOut.Try again Later", Toast.LENGTH_SHORT).show();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                    }

                }
            });
            return 1;

        } catch (IOException e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.cancel();
                    if (isMyServiceRunning(LocationUpdatesService.class) == true) {
                        Constants.what = "stop";
                        btn_checkin.setText("Duty OFF");
                        btn_checkin.setEnabled(true);
                        check_in = true;
                        btn_checkin.setChecked(false);


                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(getApplicationContext(), LocationUpdatesService.class);
                                bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (serviceNotBound(this)) {
                                            return;
                                        }
                                        mService.removeLocationUpdates();
                                        Intent in = new Intent();
                                        in.setClass(getApplicationContext(), LocationUpdatesService.class);
                                        stopService(in);
                                        progressDialog.dismiss();
                                        Toast.makeText(getApplicationContext(),"Your Duty is OFF!!",Toast.LENGTH_SHORT).show();
                                    }
                                }, 1000);
                            }
                        }, TIME_OUT);
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(),"Your Duty is OFF!!",Toast.LENGTH_SHORT).show();
                    } else {
                        btn_checkin.setText("Duty OFF");
                        btn_checkin.setChecked(false);
                        check_in = true;
                        btn_checkin.setEnabled(true);
                        progressDialog.dismiss();
                    }
                }
            });
            System.out.println("--error input out post--");

            return 4;
        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    progressDialog.cancel();
                }

            });
            System.out.println("--error printtask post--");

            return 4;
        }

    }

    /**
     * Reads the stream line by line and appends "\n" after each line, so a one-line reply "x"
     * becomes "x\n". The stream is closed in finally, and after a read error the text read so far
     * is returned.
     */
    public static String convertStreamToString(InputStream is) {
        String line = "";
        StringBuilder total = new StringBuilder();
        BufferedReader rd = new BufferedReader(new InputStreamReader(is));
        try {
            while ((line = rd.readLine()) != null) {
                total.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return total.toString();
    }

    /**
     * Check-in counterpart of makePostRequestout, with the same request, reply format and return
     * codes 1 and 4. It differs in handling the dialog and failures.
     */
    private int makePostRequestIn(String value) throws UnknownHostException {

        HttpPost httpPost = new HttpPost(URL.DUTY_STATUS);
        HttpParams httpParameters = new BasicHttpParams();
        int timeoutConnection = 20000;
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        int timeoutSocket = 55000;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
        DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
        System.out.println("--val on makePostRequestIn in activity---" + value);
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
        nameValuePairs.add(new BasicNameValuePair("value", value));
    /*Encoding POST data*/
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
        } catch (UnsupportedEncodingException e) {
            // log exception
            System.out.println("--errororor");
            e.printStackTrace();
        }
        try {
            HttpResponse response = httpClient.execute(httpPost);
            Log.d("Http Post Response:", response.toString());
            final String responseText = convertStreamToString(response.getEntity().getContent());
            System.out.println("--response in activity--" + responseText);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // No cancel happens before the branches here, so each branch below
                        // dismisses the dialog itself.
                        JSONObject jsonObject = new JSONObject(responseText);
                        String queue = jsonObject.getString("response");
                        String result = jsonObject.getString("duty_status");
                        System.out.println("--duty_status--" + result);
                        if (!queue.equals("") && !queue.equals("String is blank")) {
                            String[] arr = queue.split("@~@");
                            for (String id : arr) {
                                db.deleteid(id);
                            }
                        }
                        db.getAllBooks();
                        if (result.equals("status_start")) {
                            try {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Constants.what = "start";
                                        Intent intent = new Intent(getApplicationContext(), LocationUpdatesService.class);
                                        bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (serviceNotBound(this)) {
                                                    return;
                                                }
                                                mService.requestLocationUpdates();
                                            }
                                        }, 1000);
                                        btn_checkin.setText("Duty ON");
                                        btn_checkin.setEnabled(true);
                                        // Only the start reply of the check-in post confirms "Duty
                                        // ON" with a toast.
                                        Toast.makeText(getApplicationContext(), "Your Duty is ON!!", Toast.LENGTH_SHORT).show();
                                        btn_checkin.setChecked(true);
                                        progressDialog.dismiss();
                                    }
                                }, TIME_OUT);
                                check_in = false;


                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else if (result.equals("status_stop")) {

                            // A stop reply to a check-in post turns duty off. It tears down the
                            // service only when the service is running.
                            if (isMyServiceRunning(LocationUpdatesService.class) == true) {
                                Constants.what = "stop";
                                btn_checkin.setText("Duty OFF");
                                btn_checkin.setChecked(false);
                                check_in = true;
                                btn_checkin.setEnabled(true);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent = new Intent(getApplicationContext(), LocationUpdatesService.class);
                                        bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (serviceNotBound(this)) {
                                                    return;
                                                }
                                                mService.removeLocationUpdates();
                                                Intent in = new Intent();
                                                in.setClass(getApplicationContext(), LocationUpdatesService.class);
                                                stopService(in);
                                                progressDialog.dismiss();
                                                Toast.makeText(getApplicationContext(),"Your Duty is OFF!!",Toast.LENGTH_SHORT).show();
                                            }
                                        }, 1000);

                                    }
                                }, TIME_OUT);

                                progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(),"Your Duty is OFF!!",Toast.LENGTH_SHORT).show();
                            } else {
                                btn_checkin.setText("Duty OFF");
                                btn_checkin.setChecked(false);
                                check_in = true;
                                btn_checkin.setEnabled(true);
                                progressDialog.dismiss();
                            }
                        } else if (result.equals("fail_start")) {
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Problem in checkingIn.Try again Later ", Toast.LENGTH_SHORT).show();

                        } else if (result.equals("fail_stop")) {
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Problem in checkingOut.Try again Later", Toast.LENGTH_SHORT).show();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                    }

                }
            });
            return 1;

        } catch (IOException e) {
            // A network failure during check-in still turns duty on locally. After TIME_OUT the
            // service is bound and started and the switch shows ON, even without a server reply.
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    progressDialog.cancel();
                    try {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Constants.what = "start";
                                Intent intent = new Intent(getApplicationContext(), LocationUpdatesService.class);
                                bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (serviceNotBound(this)) {
                                            return;
                                        }
                                        mService.requestLocationUpdates();
                                    }
                                }, 1000);
                                btn_checkin.setText("Duty ON");
                                btn_checkin.setEnabled(true);
                                btn_checkin.setChecked(true);
                                progressDialog.dismiss();

                            }
                        }, TIME_OUT);
                        check_in = false;


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            System.out.println("--error input out post--");
            return 4;
        } catch (Exception e) {
            e.printStackTrace();
            // Any other failure only cancels the dialog; the switch and check_in stay as they
            // were.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    progressDialog.cancel();
                }

            });
            System.out.println("--error printtask post--");
            return 4;
        }

    }

    //1-ok,4 error
    private int makeRequestForStop(String value) throws IOException {

        // Posts the stop records to URL.LAT_LONG. Unlike the duty posts, it parses the reply on
        // this worker thread and touches no views.
        HttpPost httpPost = new HttpPost(URL.LAT_LONG);
        HttpParams httpParameters = new BasicHttpParams();
        int timeoutConnection = 20000;
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        int timeoutSocket = 55000;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
        DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
        System.out.println("--val on stop---" + value);
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
        nameValuePairs.add(new BasicNameValuePair("value", value));
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
        } catch (UnsupportedEncodingException e) {

            System.out.println("--errororor");
            e.printStackTrace();
        }
        try {
            HttpResponse response = httpClient.execute(httpPost);
            Log.d("Http Post Response:", response.toString());

            final String responseText = convertStreamToString(response.getEntity().getContent());
            JSONObject jsonObject = new JSONObject(responseText);
            // After the ids, the reply carries a minute count following the first "~!!~". For
            // example, "...~!!~10" sets tim to 10 and tim_milliseconds to 10 * 60 * 1000 = 600000.
            String queue = jsonObject.getString("response");
            System.out.println("--response on stop--" + queue);
            if(!queue.equals("") && !queue.equals("String is blank")) {
                // The ids are deleted before the minute count is parsed. A reply without "~!!~"
                // throws after the deletions and returns 4.
                String arr[] = queue.split("@~@");
                for (int i = 0; i < arr.length; i++) {
                    db1.deleteid(arr[i]);
                }
                db1.getAllBooks();
                String msg = queue.split("~!!~")[1];
                LocationUpdatesService.tim = Integer.parseInt(msg);
                System.out.println("--tim--" + LocationUpdatesService.tim);
                tim_milliseconds = LocationUpdatesService.tim * 60 * 1000;
                System.out.println("--tim--" + tim_milliseconds);
            }
            return 1;
        } catch (
                IOException e
                )

        {
            e.printStackTrace();
            return 4;
        } catch (
                Exception e
                )

        {
            e.printStackTrace();
            return 4;
        }
    }


    /**
     * MyRECEIVER TO RECEIVE DATA FROM LOCATION UPDATES SERVICE
     */
    class MyReceiver extends BroadcastReceiver {

        /**
         * Handles location broadcasts carried under the key "com.norrerio.esf_tracking.location". Only
         * acc is updated here. latitude and longitude, which onClick submits, come from
         * onLocationChanged alone.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra key must match the one the service puts on its broadcast; a missing extra
            // gives null and the update is ignored.
            Location location = intent.getParcelableExtra("com.norrerio.esf_tracking.location");

            if (location != null) {
                acc = String.valueOf(location.getAccuracy());
                final LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                System.out.println("--LatLng--" + latLng + acc);

                // The receiver is registered through LocalBroadcastManager, so it already runs on
                // the main thread, and runOnUiThread runs the map update straight away.
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (mMap == null) {
                            return;
                        }
                        mMap.clear();
                        mMap.addMarker(new MarkerOptions()
                                .position(latLng)
                                .title("You are here")
                                .draggable(true).snippet("Accuracy " +acc+" meters "));
                        // Builds from the current camera, so tilt and bearing are kept and only
                        // the target and zoom (17) change.
                        CameraPosition target1 = CameraPosition.builder(mMap.getCameraPosition())
                                .target(latLng)
                                .zoom(17)
                                .build();
                        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(target1));

                    }
                });


            }
        }
    }
}
