// Stand-in for Google Play services' fused location (com.google.android.gms:play-services-location),
// whose client needs Play services on the device and fails under Robolectric: the fixes come from
// the platform's LocationManager (GPS provider) instead. Only the members this project calls,
// written from its callers.
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Location fixes for the app, delivered to LocationCallbacks. The caller checks the permission. */
public class FusedLocationProviderClient {
    private final LocationManager locationManager;
    private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Each fix of the GPS provider reaches the callback on the looper, no more often than the
     * request's fastest interval and distance allow (fused location hands on fixes faster than the
     * asked-for interval, up to the fastest one).
     */
    @SuppressLint("MissingPermission")
    public synchronized Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        LocationListener listener = location -> callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getMinUpdateIntervalMillis(),
                request.getMinUpdateDistanceMeters(), listener, looper);
        listeners.put(callback, listener);
        return Tasks.forResult(null);
    }

    /** The GPS provider's last known fix, or null when it has none. */
    @SuppressLint("MissingPermission")
    public Task<Location> getLastLocation() {
        return Tasks.forResult(locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
    }

    public synchronized Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = listeners.remove(callback);
        if (listener != null) locationManager.removeUpdates(listener);
        return Tasks.forResult(null);
    }
}
