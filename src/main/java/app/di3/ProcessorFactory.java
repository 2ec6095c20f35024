package app.di3;

import android.app.Application;

import app.ride.Readiness;
import D7.b_2;
import D7.d_2;

public final class ProcessorFactory implements b_2<Readiness> {
    /**
     * Returns Readiness from provideNetworkUtils, passed through d_2.e.
     */
    public static Readiness provide(ServiceModule instance, Application application) {
        return d_2.e(instance.provideNetworkUtils(application));
    }
}
