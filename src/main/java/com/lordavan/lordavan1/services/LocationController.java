/*
 * Turns fused location fixes from Google Play services into stored Timespace records and announces
 * each one. The constructor builds the GoogleApiClient and starts connecting at once.
 * startTrackingLocation and stopTrackingLocation set requestingLocationUpdates and then request or
 * remove updates, but the fused API is called just while the client is connected. If tracking
 * starts before the connection completes, onConnected reads the flag and makes the request then,
 * so the flag links the two possible call orders. Every non-null fix is saved as not uploaded, and
 * then a LocationCapturedEvent is posted.
 */
package com.lordavan.lordavan1.services;

import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.lordavan.lordavan1.data.LocationStorage;
import com.lordavan.lordavan1.data.Timespace;
import com.lordavan.lordavan1.eventbus.LocationCapturedEvent;
import com.lordavan.lordavan1.utils.EventHelper;

import java.util.Date;

public class LocationController implements
        GoogleApiClient.ConnectionCallbacks,
        LocationListener {

    /**
     * Minimum movement in metres, since LocationRequest.setSmallestDisplacement takes metres; a
     * fix closer than 15 m to the last one is not delivered.
     */
    public static final int UPDATES_MIN_DISPLACEMENT = 15;
    /**
     * Interval in milliseconds (5 s); createLocationRequest also derives the fastest interval from
     * it as 5000 / 2 = 2500 ms.
     */
    public static final int UPDATES_MIN_TIME = 5000;
    private String TAG = "LOCATION_CONTROLLER";

    protected GoogleApiClient googleApiClient;
    private BackgroundService service;
    private LocationStorage locationStorage;
    /**
     * Records whether the caller wants updates, independent of connection state, so that
     * onConnected can honour a start that came too early.
     */
    private boolean requestingLocationUpdates;

    public LocationController(BackgroundService service, LocationStorage locationStorage) {
        this.service = service;
        this.locationStorage = locationStorage;
        this.requestingLocationUpdates = false;
        // Must run before connect(), which dereferences the field this assigns.
        buildGoogleApiClient();

        googleApiClient.connect();
    }

    public void startTrackingLocation() {
        requestingLocationUpdates = true;
        requestLocationUpdates();
    }

    public void stopTrackingLocation() {
        requestingLocationUpdates = false;
        removeLocationUpdates();
    }

    private void requestLocationUpdates() {
        // While disconnected the request is skipped without error; the flag set beforehand makes
        // onConnected repeat it later.
        if (googleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, createLocationRequest(), this);
        }
    }

    private void removeLocationUpdates() {
        // If the client is not connected nothing is removed, but the cleared flag still keeps
        // onConnected from registering again.
        if (googleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
        }
    }

    protected synchronized void buildGoogleApiClient() {
        // The service is the Context, and this object receives both connection callbacks and
        // location fixes.
        googleApiClient = new GoogleApiClient.Builder(service)
                .addConnectionCallbacks(this)
                .addApi(LocationServices.API)
                .build();
    }

    protected LocationRequest createLocationRequest() {
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(UPDATES_MIN_TIME);
        locationRequest.setSmallestDisplacement(UPDATES_MIN_DISPLACEMENT);
        locationRequest.setFastestInterval(UPDATES_MIN_TIME / 2);
        // High accuracy asks for the most precise fixes available, typically GPS.
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        return locationRequest;
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // A reconnect with tracking still enabled registers the listener again; with tracking
        // stopped it does nothing.
        if (requestingLocationUpdates) {
            requestLocationUpdates();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onLocationChanged(Location location) {
        // Null fixes are ignored, so no record is stored and no event is posted.
        if (location != null) {
            Log.i(TAG, "Saved new location: " + location.toString());
            Timespace timespace = new Timespace();
            timespace.setLat(location.getLatitude());
            timespace.setLon(location.getLongitude());
            // Accuracy and bearing are widened from float to double to suit the Timespace setters;
            // speed scales by 3.6, so 10 m/s is stored as 36.0 km/h.
            timespace.setAccuracy((double) location.getAccuracy());
            // m/s to km/h
            timespace.setSpeed(location.getSpeed() * 3.6);
            timespace.setHeading((double) location.getBearing());
            // Location.getTime() is milliseconds since the epoch, which is what the Date
            // constructor takes.
            timespace.setDate(new Date(location.getTime()));
            // New records start as not uploaded, which makes them eligible for
            // LocationStorage.findAllToUpload in the uploader.
            timespace.setUploaded(false);
            locationStorage.addNew(timespace);
            // The event is posted after the record is stored, so listeners that read storage will
            // find the new fix.
            EventHelper.post(new LocationCapturedEvent());
        }
    }
}
