/*
 * Lets the user pick a point on a Google map and hands it back to the calling activity together
 * with its reverse-geocoded address. onCreate wires the views, asks the map fragment for its map
 * and checks GPS; onMapReady then shows a passed-in address or centres on the last known position,
 * installs the tap handler and starts device location updates. Taps and the first location fix go
 * through getAddressFromLatLng, which marks the point at once and geocodes it on a ThreadPool
 * thread before posting the answer back to the UI thread. Two fields are shared by these paths:
 * initialized, which stops location fixes and name lookups from replacing a choice once one exists
 * and is never reset here, and counter, which numbers every lookup so that only the newest result
 * is applied. The Select button returns the shown text, the Address and the latitude and longitude
 * as intent extras.
 */
package com.velnovel.singular.mobile.common.maps;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvitro.iotg.common.utils.ThreadPool;
import com.velnovel.singular.mobile.R;
import com.velnovel.singular.mobile.common.activity.BaseActivity;
import com.velnovel.singular.mobile.sdk.common.utils.Loglog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.InfoWindowAdapter;
import com.google.android.gms.maps.GoogleMap.OnMapClickListener;
import com.google.android.gms.maps.GoogleMap.OnMyLocationButtonClickListener;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Select location activity, users can select a location on the map.
 *
 * This activity defaults to the user's current location. If the user wants to
 * select another location, he can select it by clicking a point on the map.
 */
public class SelectLocationActivity extends BaseActivity implements OnClickListener,
        OnMyLocationButtonClickListener, OnMapReadyCallback, ActivityCompat.OnRequestPermissionsResultCallback {

    /** Application tag */
    private static final String TAG = "SelectLocationActivity";

    /** Select location activity return location key */
    public static final String LOCATION_KEY = "location";
    /** Select location activity return address key */
    public static final String ADDRESS_KEY = "address";
    /** Select location activity return latitude key */
    public static final String LATITUDE_KEY = "latitude";
    /** Select location activity return longitude key */
    public static final String LONGITUDE_KEY = "longitude";

    /** Map loads init flag */
    private boolean initialized = false;

    /** Use location manager */
    private LocationManager mLocationManager;

    /** Listener registered for device location updates */
    private LocationListener mLocationListener;

    /** Map use to show */
    private GoogleMap mMap;

    /**
     * Use to manager Google map UI.
     */
    private UiSettings mUiSettings;

    /** Search button */
    private Button mSearchBtn;
    /** Select button */
    private Button mSelectBtn;
    /** Cancel button */
    private Button mCancelBtn;
    /** Search content edit text */
    private EditText mSearchEt;
    /** Show address text view */
    private TextView mShowAddressTv;
    /** Loading progress bar */
    private ProgressBar mProgressBar;

    /** Geocoder used to convert address or latitude and longitude */
    private Geocoder mGeocoder;

    /** User select address */
    private Address mSelectedAddress;
    /** User select latitude and longitude */
    private LatLng mSelectedLatLng;
    /** User select marker */
    private Marker mSelectedMarker;

    /** Request counter */
    private int counter;

    /**
     * Sets up the screen in a fixed order: it checks Play Services, inflates the layout, finds the
     * views, registers the button handler, asks the map fragment for its map (answered later in
     * onMapReady) and finally checks whether GPS is on.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Check GooglePlayServices installed or not
        int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        // Any status other than SUCCESS means the map services can't run, so the user is told and
        // the activity is finished.
        if (result != ConnectionResult.SUCCESS) {
            makeToast(this, "Google Play Services is not Available!");
            finish();
        }

        setContentView(R.layout.activity_select_location);

        // counter numbers geocoder lookups; starting from zero, the first lookup takes number 1.
        counter = 0;

        // Get Geocoder now used to convert latitude and longitude to address
        mGeocoder = new Geocoder(this, Locale.getDefault());

        // Get view
        mSearchEt = (EditText) findViewById(R.id.select_location_search_text);
        mSearchBtn = (Button) findViewById(R.id.select_location_search_btn);
        mProgressBar = (ProgressBar) findViewById(R.id.select_location_show_progress);
        mShowAddressTv = (TextView) findViewById(R.id.select_location_show_text);
        mSelectBtn = (Button) findViewById(R.id.select_location_select);
        mCancelBtn = (Button) findViewById(R.id.select_location_cancel);

        // register button listener
        mSearchBtn.setOnClickListener(this);
        // All three buttons share onClick, which tells them apart by view id.
        mSelectBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);

        // Get map fragment
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.select_location_map);
        // getMapAsync delivers the map to onMapReady later, and mMap stays null until then, which
        // is why enableMyLocation checks it before use.
        mapFragment.getMapAsync(this);

        // Make sure gps enabled
        statusLocationCheck();
    }

    /**
     * Receives the map, then either restores a passed-in address or centres on the device's last
     * known position, and afterwards installs zoom controls, the info window adapter and the tap
     * handler before starting location updates.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // Use the address passed in, if any
        Address address = getIntent().getParcelableExtra(ADDRESS_KEY);

        // A passed-in address with coordinates wins over the device position, and setting
        // initialized stops later location fixes from replacing it. This branch sets the marker
        // and the address text.
        if (address != null && address.hasLatitude() && address.hasLongitude()) {
            initialized = true;

            // Make selected address
            mSelectedAddress = address;
            mSelectedLatLng = new LatLng(mSelectedAddress.getLatitude(),
                    mSelectedAddress.getLongitude());
            // Clearing the map removes any earlier marker, so only the selected point is ever
            // marked.
            mSelectedMarker = null;
            mMap.clear();
            mSelectedMarker = mMap.addMarker(new MarkerOptions()
                    .position(mSelectedLatLng));
            // The address text holds the first one or two address lines, as built by
            // getShowAddress.
            mShowAddressTv.setText(getShowAddress(mSelectedAddress));

            // Animate to the location
            mMap.animateCamera(
                    CameraUpdateFactory.newLatLngZoom(mSelectedLatLng, 14));

        } else {

            // With neither fine nor coarse permission the method returns here, so the zoom
            // controls, the info window adapter, the tap handler and enableMyLocation below are
            // all skipped.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
            // The last known fix only moves the camera; it sets no marker or selection, and a null
            // result, meaning no cached fix, leaves the camera where it is.
            mFusedLocationClient.getLastLocation()
                .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (location != null) {
                            LatLng locationLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(locationLatLng, 14));
                        }
                    }
                });
        }

        // Set zoom controller
        mUiSettings = mMap.getUiSettings();
        mUiSettings.setZoomControlsEnabled(true);
        mMap.setInfoWindowAdapter(new CustomInfoWindowAdapter());
        // A tap sets initialized so later location fixes can't overwrite the user's choice, then
        // marks and geocodes the tapped point and pans to it without changing the zoom.
        mMap.setOnMapClickListener(new OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                initialized = true;
                getAddressFromLatLng(latLng);
                mMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
            }
        });
        // Starts the location updates whose first fix selects the device position while nothing
        // else has been chosen.
        enableMyLocation();
    }

    /**
     * Get from location name
     *  @param name name pair
     */
    private void getFromLocationName(final String name) {
        // Pre-incrementing claims a new lookup number; any lookup started afterwards raises
        // counter, so this one's answer is ignored. For example, with lookups 3 and 4 in flight,
        // only the answer carrying 4 is applied.
        final int number = ++counter;
        mProgressBar.setVisibility(View.VISIBLE);
        // Geocoder lookups block on I/O, so the query runs on a pool thread and only the UI
        // changes are posted back.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Look up at most one address for the name in the current locale
                try {
                    // At most one match is requested, and it is the one used below.
                    final List<Address> addresses = mGeocoder.getFromLocationName(
                            name, 1);
                    if (addresses != null && addresses.size() > 0) {
                        for (Address a : addresses) {
                            Loglog.i(TAG, a.toString());
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The result is applied only while no selection exists yet and
                                // only if this is still the newest lookup.
                                if (!initialized) {
                                    if (number == counter) {
                                        initialized = true;
                                        mSelectedAddress = addresses.get(0);
                                        mSelectedLatLng = new LatLng(
                                                mSelectedAddress.getLatitude(),
                                                mSelectedAddress.getLongitude());
                                        mSelectedMarker = null;
                                        mMap.clear();
                                        // Unlike the passed-in address path, this marker gets the
                                        // locality as its title and all address lines as its
                                        // snippet, which the info window adapter shows.
                                        mSelectedMarker = mMap.addMarker(new MarkerOptions()
                                                .position(mSelectedLatLng));
                                        mSelectedMarker.setTitle(mSelectedAddress.getLocality());
                                        mSelectedMarker.setSnippet(getDetailAddress(mSelectedAddress));
                                        mShowAddressTv.setText(getShowAddress(mSelectedAddress));
                                        mProgressBar.setVisibility(View.GONE);
                                        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mSelectedLatLng, 14));
                                    }
                                }
                            }
                        });
                    }
                } catch (IOException e) {
                    // A failed lookup is only logged; nothing on screen changes here.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Enables My Location on maps
     */
    private void enableMyLocation() {
        // Only the fine location permission is checked here, so with coarse permission alone the
        // user gets a toast and no updates start.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // No permission, only inform the user
            makeToast(this, "no permission to get my location");
        } else {
            // Permission has already been granted
            if (mMap != null) {
                // This shows the device position dot and the my-location button, whose clicks
                // reach onMyLocationButtonClick.
                mMap.setMyLocationEnabled(true);
                mMap.setOnMyLocationButtonClickListener(this);

                mLocationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
                List<String> allProviders = mLocationManager.getAllProviders();

                // The network provider is preferred and GPS is the fallback; if the device lists
                // neither, the method logs and returns without registering a listener.
                String find_provider = "";
                if (allProviders.contains(LocationManager.NETWORK_PROVIDER)) {
                    find_provider = LocationManager.NETWORK_PROVIDER;
                } else if (allProviders.contains(LocationManager.GPS_PROVIDER)) {
                    find_provider = LocationManager.GPS_PROVIDER;
                } else {
                    Loglog.e(TAG, "No location provider available, please open GPS or Network");
                    return;
                }

                mLocationListener = new LocationListener() {
                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {
                    }

                    @Override
                    public void onProviderEnabled(String provider) {
                    }

                    @Override
                    public void onProviderDisabled(String provider) {
                    }

                    @Override
                    public void onLocationChanged(Location location) {

                        // Only the first fix taken before any choice is made becomes the
                        // selection; it is marked, geocoded and zoomed to.
                        if (!initialized) {
                            // When location change, update location to user selected
                            // location
                            LatLng current_Location = new LatLng(location.getLatitude(),
                                    location.getLongitude());
                            getAddressFromLatLng(current_Location);
                            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(current_Location, 14));
                        }

                        // The listener unregisters itself after its first fix while fine
                        // permission is still held, so it acts at most once per registration.
                        if (ContextCompat.checkSelfPermission(SelectLocationActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            mLocationManager.removeUpdates(this);
                        }
                    }
                };
                // Updates are asked for at most every 1000 ms with no minimum distance, but the
                // listener removes itself after its first call.
                mLocationManager.requestLocationUpdates(find_provider, 1000, 0, mLocationListener);
            }
        }
    }

    @Override
    public boolean onMyLocationButtonClick() {
        // Returning false lets the map run its default action of moving the camera to the device
        // position.
        Loglog.i(TAG, "MyLocation button clicked");
        // Return false so that we don't consume the event and the default
        // behavior still occurs
        return false;
    }

    @Override
    protected void onDestroy() {
        // Both fields stay null when enableMyLocation returned before registering, so updates are
        // removed only if a listener was really registered.
        if (mLocationManager != null && mLocationListener != null) {
            mLocationManager.removeUpdates(mLocationListener);
        }
        super.onDestroy();
    }

    /**
     * Hide the progress bar if the given lookup is still the newest
     */
    private void hideProgress(final int number) {
        // Callers run on pool threads, so the change is posted to the UI thread; comparing numbers
        // keeps an older failed lookup from hiding the bar of a newer one. Lookup 3 failing after
        // lookup 4 started sees 3 != 4 and leaves the bar visible.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (number == counter) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Routes the three button clicks by view id; clicks from any other view are ignored.
        switch (v.getId()) {
            case R.id.select_location_select:
                // Select needs visible address text as well as an address and a point; the address
                // text is set only after a lookup answers or from a passed-in address.
                if (!TextUtils.isEmpty(mShowAddressTv.getText())
                        && mSelectedAddress != null && mSelectedLatLng != null) {
                    Intent data = new Intent();

                    // Extras returned: the shown text under LOCATION_KEY, the whole Address as a
                    // Parcelable under ADDRESS_KEY, and the latitude and longitude as doubles.
                    data.putExtra(LOCATION_KEY, mShowAddressTv.getText());
                    data.putExtra(ADDRESS_KEY, mSelectedAddress);
                    data.putExtra(LATITUDE_KEY, mSelectedLatLng.latitude);
                    data.putExtra(LONGITUDE_KEY, mSelectedLatLng.longitude);
                    this.setResult(Activity.RESULT_OK, data);
                    finish();
                } else {
                    makeToast(this,
                            getString(R.string.select_location_select_error));
                }
                break;
            case R.id.select_location_cancel:
                // Cancel returns RESULT_CANCELED with no data.
                this.setResult(Activity.RESULT_CANCELED);
                this.finish();
                break;
            case R.id.select_location_search_btn:
                searchLocation();
                break;
            default:
                break;
        }
    }

    /**
     * Get address from latLng
     *
     * @param latLng latitude and longitude pair
     */
    private void getAddressFromLatLng(final LatLng latLng) {

        // The point and marker update at once, while the address is cleared until the lookup
        // answers. Until then Select fails its check, because the address is null and the text is
        // empty.
        mSelectedLatLng = latLng;
        mSelectedMarker = null;
        mMap.clear();
        mSelectedMarker = mMap.addMarker(new MarkerOptions().position(latLng));

        mSelectedAddress = null;
        // The lookup number is taken on the UI thread before the background work starts, so
        // counter is always raised in click and fix order.
        final int number = ++counter;
        mProgressBar.setVisibility(View.VISIBLE);
        mShowAddressTv.setText("");
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Look up at most one address for the point in the current locale
                try {
                    // Reverse geocoding asks for a single address at the tapped point.
                    final List<Address> addresses = mGeocoder.getFromLocation(
                            latLng.latitude, latLng.longitude, 1);
                    if (addresses != null && addresses.size() != 0
                            && addresses.get(0) != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A stale answer is dropped: after tapping A (number 3) and then B
                                // (number 4), A's answer carries 3, which no longer equals
                                // counter, so neither the text nor the marker change.
                                if (number == counter) {
                                    mSelectedAddress = addresses.get(0);
                                    mShowAddressTv
                                            .setText(getShowAddress(mSelectedAddress));
                                    mProgressBar.setVisibility(View.GONE);
                                    // The marker title and snippet are filled in only once the
                                    // address is known, so the info window is blank before that.
                                    if (mSelectedMarker != null) {
                                        mSelectedMarker
                                                .setTitle(mSelectedAddress.getLocality());
                                        mSelectedMarker
                                                .setSnippet(getDetailAddress(mSelectedAddress));
                                    }
                                }
                            }
                        });
                    } else {
                        // With no address found, the bar is hidden but the address stays null and
                        // the text empty, so Select reports its error until another point is
                        // chosen.
                        hideProgress(number);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    hideProgress(number);
                }
            }
        });
    }

    /**
     * Get the result depend on edit text
     */
    private void searchLocation() {
        // An empty search box does nothing.
        if (mSearchEt.getText().length() > 0) {
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {

                    final String name = mSearchEt.getText().toString();
                    // Look up at most ten addresses for the name in the
                    // current locale
                    try {
                        // Up to ten matches are requested for the typed name.
                        final List<Address> addresses = mGeocoder
                                .getFromLocationName(name, 10);
                        if (addresses != null && addresses.size() > 0) {
                            Loglog.i(TAG, "Get address list from name:"
                                    + name + ", size:" + addresses.size());
                            for (Address a : addresses) {
                                Loglog.i(TAG, a.toString());
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Only act if the search text is unchanged
                                    String editText = mSearchEt.getText()
                                            .toString();
                                    // The search text is compared ignoring case, so a result whose
                                    // text was edited meanwhile is skipped; even on a match this
                                    // only logs, and no marker or selection changes.
                                    if (editText.equalsIgnoreCase(name)) {
                                        Loglog.i(TAG, "Show address list");
                                    }
                                }
                            });
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Get detailed address text
     *
     * @param address Android address info
     * @return address text
     */
    private static String getDetailAddress(Address address) {
        // Joins every address line with newlines and returns null for a null address or one with
        // no lines (max index -1). Lines "A" and "B" give "A\nB".
        if (address == null) {
            return null;
        }
        String result = null;

        if (address.getMaxAddressLineIndex() >= 0) {
            result = address.getAddressLine(0);
        }

        for (int i = 1; i <= address.getMaxAddressLineIndex(); i++) {
            result += "\n" + address.getAddressLine(i);
        }

        return result;
    }

    /**
     * Get address text
     *
     * @param address Android address info
     * @return address text
     */
    private static String getShowAddress(Address address) {
        // Uses at most the first two address lines, joined by a comma and a space: lines "A", "B"
        // and "C" give "A, B", a single line is returned alone, and no lines gives null.
        if (address == null || address.getMaxAddressLineIndex() < 0) {
            return null;
        } else if (address.getMaxAddressLineIndex() == 0) {
            return address.getAddressLine(0);
        } else {
            return address.getAddressLine(0) + ", " + address.getAddressLine(1);
        }
    }

    /**
     * Check gps enabled or not, if gps is disabled, ask the user to enable it
     */
    public void statusLocationCheck() {
        // Only the GPS provider is checked, so the dialog appears when GPS is off even if network
        // location is on.
        final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // Called from onCreate on the main thread, runOnUiThread runs the dialog builder at
            // once rather than queuing it.
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    buildAlertMessageNoGps();
                }
            });
        }
    }

    /**
     * When gps is not enabled, send user to setting to turn on gps
     */
    private void buildAlertMessageNoGps() {
        // The dialog can't be dismissed with back or by tapping outside; Yes opens the system
        // location settings and No closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(
                getResources().getString(R.string.select_location_gps_error))
                .setCancelable(false)
                .setPositiveButton(
                        getResources().getString(
                                R.string.select_location_gps_yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    @SuppressWarnings("unused") final DialogInterface dialog,
                                    @SuppressWarnings("unused") final int id) {
                                Intent intent = new Intent(
                                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(intent);
                            }
                        })
                .setNegativeButton(
                        getResources().getString(
                                R.string.select_location_gps_no),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog,
                                                @SuppressWarnings("unused") final int id) {
                                dialog.cancel();
                            }
                        });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Extension of a layout that can be displayed when the user clicks on a map
     * marker
     */
    private class CustomInfoWindowAdapter implements InfoWindowAdapter {

        /** Window */
        private final View mWindow = getLayoutInflater().inflate(
                R.layout.location_info_window, null);

        /** Contents */
        private final View mContents = getLayoutInflater().inflate(
                R.layout.location_info_contents, null);

        /**
         * Fills marker info windows from each marker's title and snippet using two views inflated
         * once per adapter.
         */
        CustomInfoWindowAdapter() {
        }

        /**
         * Returning a non-null view makes the map use it as the whole window, so getInfoContents
         * is not called while this returns a view.
         */
        @Override
        public View getInfoWindow(Marker marker) {
            // The same view object is reused for every marker, so render must overwrite both
            // fields each time.
            render(marker, mWindow);
            return mWindow;
        }

        @Override
        public View getInfoContents(Marker marker) {
            render(marker, mContents);
            return mContents;
        }

        /**
         * Render marker info
         */
        private void render(Marker marker, View view) {
            // Title
            TextView title = ((TextView) view.findViewById(R.id.title));
            // A null title or snippet is shown as blank text instead of keeping the previous
            // marker's value.
            String titleStr = marker.getTitle();
            if (titleStr != null) {
                title.setText(titleStr);
            } else {
                title.setText("");
            }

            //Snippet
            TextView snippet = ((TextView) view.findViewById(R.id.snippet));
            String snippetStr = marker.getSnippet();
            if (snippetStr != null ) {
                snippet.setText(snippetStr);
            } else {
                snippet.setText("");
            }
        }
    }
}
