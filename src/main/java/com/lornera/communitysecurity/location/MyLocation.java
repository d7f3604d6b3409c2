/*
 * Registers one listener with each enabled provider and posts a timeout on a Handler. The first
 * fix cancels the timeout, unregisters the listener and is handed on. If the timeout fires first,
 * it unregisters instead and hands on the newer of the providers' last-known fixes, or null. At
 * most one result is delivered per request.
 */
package com.lornera.communitysecurity.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

/**
 * Asks the enabled providers for one fix and hands the first that comes to the
 * {@link LocationResult}. If none comes within the wait, the newest last-known fix is handed on
 * instead, or null when there is none.
 */
public class MyLocation {
    /**
     * 20000 ms, so the last-known fallback runs 20 seconds after the request.
     */
    static final long WAIT_MILLIS = 20000;

    LocationManager locationManager;
    LocationResult locationResult;
    boolean gpsEnabled, networkEnabled;
    /**
     * Created with the object, so the timeout runs on the looper of the thread that built it.
     */
    Handler timer = new Handler();

    public boolean getLocation(Context context, LocationResult result) {
        locationResult = result;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Both flags are kept so the timeout asks only the providers that were enabled when the
        // request was made.
        gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // With neither provider on, false is returned and the result is never called.
        if (!gpsEnabled && !networkEnabled) {
            return false;
        }
        if (gpsEnabled) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
        }
        if (networkEnabled) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
        }
        timer.postDelayed(getLastLocation, WAIT_MILLIS);
        return true;
    }

    LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // The timeout is cancelled first, so it cannot deliver a second result after this fix.
            timer.removeCallbacks(getLastLocation);
            locationManager.removeUpdates(this);
            locationResult.gotLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    Runnable getLastLocation = new Runnable() {
        @Override
        public void run() {
            locationManager.removeUpdates(locationListener);
            Location gpsLocation = gpsEnabled ? locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
            Location networkLocation = networkEnabled ? locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) : null;
            // The newer fix wins: a GPS time of 1000 against a network time of 900 hands on the
            // GPS fix. If both are null, null is handed on.
            if (gpsLocation != null && networkLocation != null) {
                locationResult.gotLocation(gpsLocation.getTime() > networkLocation.getTime() ? gpsLocation : networkLocation);
            } else {
                locationResult.gotLocation(gpsLocation != null ? gpsLocation : networkLocation);
            }
        }
    };
}
