package app.di3;

import android.content.Context;

import app.galdelia.GaldeLiaClassifier;
import app.elnovia.RideTracker;
import D7.b_2;
import D7.d_2;

public final class StorageFactory implements b_2<GaldeLiaClassifier> {
    /**
     * Passes context and rideTracker to provideGaldeLiaModel, then applies d_2.e to the result.
     */
    public static GaldeLiaClassifier provide(
            ServiceModule instance, Context context, RideTracker rideTracker) {
        return d_2.e(instance.provideGaldeLiaModel(context, rideTracker));
    }
}
