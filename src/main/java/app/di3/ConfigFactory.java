package app.di3;

import android.app.Application;

import app.ride.DeviceInfo;
import D7.b_2;
import D7.d_2;

public final class ConfigFactory implements b_2<DeviceInfo.BatteryState> {
    /**
     * Builds BatteryState from provideBatteryDetailsBuilder, passing the result through d_2.e.
     */
    public static DeviceInfo.BatteryState provide(ServiceModule instance, Application application) {
        return d_2.e(instance.provideBatteryDetailsBuilder(application));
    }
}
