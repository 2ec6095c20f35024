// Stand-in for Google Play services' Activity Recognition (com.google.android.gms:play-services-location),
// whose client needs Play services on the device and fails under Robolectric: the real library
// stays on the class path for its other classes (ActivityTransitionResult...), and this entry
// point hands out the platform-fed client. Only the members this project calls.
package com.google.android.gms.location;

import android.content.Context;

/** Hands out activity recognition clients. */
public class ActivityRecognition {
    private ActivityRecognition() {
    }

    public static ActivityRecognitionClient getClient(Context context) {
        return new ActivityRecognitionClient(context.getApplicationContext());
    }
}
