/*
 * Returns a DistanceFormatter made by AppModule.provideUnitsFormatter from RiderPrefs and rejects
 * null; unitsFormatter() calls it afresh on each use.
 */
package app.di3;

import app.config.RiderPrefs;
import app.ride.DistanceFormatter;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class PreferencesFactory implements Factory<DistanceFormatter> {
  public static DistanceFormatter provide(AppModule module, RiderPrefs riderPrefs) {
    return Preconditions.checkNotNullFromProvides(module.provideUnitsFormatter(riderPrefs));
  }
}
