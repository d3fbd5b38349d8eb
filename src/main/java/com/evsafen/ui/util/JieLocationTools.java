package com.evsafen.ui.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.evsafen.ui.activity.JieActivity;
import com.evsafen.ui.handler.JieCallback;

public class JieLocationTools {

    /**
     * Calls back with the last known network location, or null when there is none or the
     * permission is not granted.
     */
    public static void getLocation(JieCallback callback) {
        Location location = null;
        if (JieActivity.currentActivity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager locationManager = (LocationManager) JieActivity.currentActivity.getSystemService(Context.LOCATION_SERVICE);
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        callback.onComplete(location);
    }
}
