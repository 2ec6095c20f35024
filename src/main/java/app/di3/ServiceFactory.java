/*
 * Dagger factory whose static provide asks ServiceModule for the Application's Orientation.
 */
package app.di3;

import android.app.Application;

import app.ride.Orientation;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class ServiceFactory implements Factory<Orientation> {
    /**
     * Returns Orientation from provideScreenUtils, passed through checkNotNullFromProvides.
     */
    public static Orientation provide(ServiceModule instance, Application application) {
        // A null Orientation from provideScreenUtils throws NullPointerException in
        // checkNotNullFromProvides.
        return Preconditions.checkNotNullFromProvides(instance.provideScreenUtils(application));
    }
}
