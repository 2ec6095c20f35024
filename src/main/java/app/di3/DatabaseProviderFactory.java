package app.di3;

import android.app.Application;

import f4.j_2;
import D7.b_2;
import D7.d_2;

public final class DatabaseProviderFactory implements b_2<j_2> {
    /**
     * Returns the j_2 from provideFusedLocationClient, passed through d_2.e.
     */
    public static j_2 provide(ServiceModule instance, Application application) {
        return d_2.e(instance.provideFusedLocationClient(application));
    }
}
