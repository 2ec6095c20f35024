// Stand-in for Google Play services' Activity Recognition (com.google.android.gms:play-services-location),
// whose client needs Play services on the device and fails under Robolectric: the rider's
// activity is told from the speed of the platform LocationManager's GPS fixes instead of the
// motion sensors. Only the members this project calls, written from its callers.
package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Activity transitions, sent to the PendingIntent of each request as Play services sends them. */
public class ActivityRecognitionClient {
    private static final String EXTRA_RESULT = "com.google.android.location.internal.EXTRA_ACTIVITY_TRANSITION_RESULT";
    private static final Map<PendingIntent, LocationListener> LISTENERS = new HashMap<>();

    private final Context context;
    private final LocationManager locationManager;

    ActivityRecognitionClient(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The activity a speed in m/s tells: standing, walking, cycling or in a vehicle. */
    static int activityOf(float speed) {
        if (speed < 0.5f) return DetectedActivity.STILL;
        if (speed < 2.5f) return DetectedActivity.WALKING;
        if (speed < 7f) return DetectedActivity.ON_BICYCLE;
        return DetectedActivity.IN_VEHICLE;
    }

    /**
     * From the next fix on, each change of activity is sent as an exit of the old one and an enter
     * of the new one. The caller checks the permission.
     */
    @SuppressLint("MissingPermission")
    public synchronized Task<Void> requestActivityTransitionUpdates(ActivityTransitionRequest request, PendingIntent pendingIntent) {
        removeActivityTransitionUpdates(pendingIntent);
        LocationListener listener = new LocationListener() {
            private Integer current;

            @Override
            public void onLocationChanged(Location location) {
                int activity = activityOf(location.hasSpeed() ? location.getSpeed() : 0f);
                if (current != null && current == activity) return;
                List<ActivityTransitionEvent> events = new ArrayList<>();
                long time = location.getElapsedRealtimeNanos();
                if (current != null) {
                    events.add(new ActivityTransitionEvent(current, ActivityTransition.ACTIVITY_TRANSITION_EXIT, time));
                }
                events.add(new ActivityTransitionEvent(activity, ActivityTransition.ACTIVITY_TRANSITION_ENTER, time));
                current = activity;
                Intent result = new Intent();
                SafeParcelableSerializer.serializeToIntentExtra(new ActivityTransitionResult(events), result, EXTRA_RESULT);
                try {
                    pendingIntent.send(context, 0, result);
                } catch (PendingIntent.CanceledException e) {
                    removeActivityTransitionUpdates(pendingIntent);
                }
            }
        };
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, listener, Looper.getMainLooper());
        LISTENERS.put(pendingIntent, listener);
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> removeActivityTransitionUpdates(PendingIntent pendingIntent) {
        LocationListener listener = LISTENERS.remove(pendingIntent);
        if (listener != null) locationManager.removeUpdates(listener);
        return Tasks.forResult(null);
    }
}
