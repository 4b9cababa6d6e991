package com.alvalin.vctb.utils.location;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.alvalin.vctb.network.model.location.WorkLocation;

import java.util.Locale;

/**
 * Location through Android's LocationManager: whether it is on, one fix, and the settings screen.
 * Callers hold the location permission before asking for a fix.
 */
public class LocationUtils {
    private static final long TIMEOUT_MS = 30000;

    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Asks for one fix, from the network provider when it is on, else from GPS. The callback gets
     * it on the main thread, or null when no provider is on or no fix comes within 30 s.
     */
    @SuppressLint("MissingPermission")
    public static void locate(Activity activity, final LocationCallback callback) {
        final LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        String provider = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                ? LocationManager.NETWORK_PROVIDER
                : manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER : null;
        if (provider == null) {
            callback.onLocateResult(null);
            return;
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        final LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                handler.removeCallbacksAndMessages(null);
                manager.removeUpdates(this);
                WorkLocation workLocation = new WorkLocation();
                workLocation.setLocation(String.format(Locale.US, "%.6f,%.6f",
                        location.getLatitude(), location.getLongitude()));
                callback.onLocateResult(workLocation);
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
        handler.postDelayed(() -> {
            manager.removeUpdates(listener);
            callback.onLocateResult(null);
        }, TIMEOUT_MS);
        manager.requestSingleUpdate(provider, listener, Looper.getMainLooper());
    }

    public static void openLocationSettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
