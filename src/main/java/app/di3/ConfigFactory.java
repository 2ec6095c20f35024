/*
 * Dagger factory whose static provide asks ServiceModule for the battery state of the given
 * Application.
 */
package app.di3;

import android.app.Application;

import app.ride.DeviceInfo;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class ConfigFactory implements Factory<DeviceInfo.BatteryState> {
    /**
     * Builds BatteryState from provideBatteryDetailsBuilder, passing the result through checkNotNullFromProvides.
     */
    public static DeviceInfo.BatteryState provide(ServiceModule instance, Application application) {
        // If the module method returns null, checkNotNullFromProvides throws NullPointerException
        // instead of passing the null on.
        return Preconditions.checkNotNullFromProvides(instance.provideBatteryDetailsBuilder(application));
    }
}
