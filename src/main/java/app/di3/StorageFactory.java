package app.di3;

import android.content.Context;

import app.galdelia.GaldeLiaClassifier;
import app.elnovia.RideTracker;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class StorageFactory implements Factory<GaldeLiaClassifier> {
    /**
     * Passes context and rideTracker to provideGaldeLiaModel, then applies checkNotNullFromProvides to the result.
     */
    public static GaldeLiaClassifier provide(
            ServiceModule instance, Context context, RideTracker rideTracker) {
        return Preconditions.checkNotNullFromProvides(instance.provideGaldeLiaModel(context, rideTracker));
    }
}
