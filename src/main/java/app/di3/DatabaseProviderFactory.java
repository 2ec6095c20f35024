/*
 * Dagger factory whose static provide gets a FusedLocationProviderClient from ServiceModule for
 * the given Application.
 */
package app.di3;

import android.app.Application;

import com.google.android.gms.location.FusedLocationProviderClient;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class DatabaseProviderFactory implements Factory<FusedLocationProviderClient> {
    /**
     * Returns the FusedLocationProviderClient from provideFusedLocationClient, passed through checkNotNullFromProvides.
     */
    public static FusedLocationProviderClient provide(ServiceModule instance, Application application) {
        // A null from provideFusedLocationClient ends in a NullPointerException from
        // checkNotNullFromProvides, so callers never receive null.
        return Preconditions.checkNotNullFromProvides(instance.provideFusedLocationClient(application));
    }
}
