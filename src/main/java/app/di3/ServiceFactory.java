package app.di3;

import android.app.Application;

import app.ride.Orientation;
import D7.b_2;
import D7.d_2;

public final class ServiceFactory implements b_2<Orientation> {
    /**
     * Returns Orientation from provideScreenUtils, passed through d_2.e.
     */
    public static Orientation provide(ServiceModule instance, Application application) {
        return d_2.e(instance.provideScreenUtils(application));
    }
}
