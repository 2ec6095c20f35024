/*
 * Dagger factory whose static provide asks ServiceModule for the Application's Readiness.
 */
package app.di3;

import android.app.Application;

import app.ride.Readiness;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class ProcessorFactory implements Factory<Readiness> {
    /**
     * Returns Readiness from provideNetworkUtils, passed through checkNotNullFromProvides.
     */
    public static Readiness provide(ServiceModule instance, Application application) {
        // A null Readiness from the module throws NullPointerException in
        // checkNotNullFromProvides.
        return Preconditions.checkNotNullFromProvides(instance.provideNetworkUtils(application));
    }
}
