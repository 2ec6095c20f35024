/*
 * Dagger factory that gets the RideDataProvider from the module's provideUploadCoordinator, from
 * the Application, uploadable-ride provider, ride tracker, S3 uploader and Realm storage.
 */
package app.di3;

import android.app.Application;

import upload.RideDataProvider;
import upload.UploadableRideProvider;
import app.ride.S3Uploader;
import app.elnovia.RideTracker;
import com.seltezo.prinevel.dataprovider.RealmStorage;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class SyncManagerFactory implements Factory<RideDataProvider> {
    /**
     * All five dependencies go unchanged to provideUploadCoordinator. The resulting
     * RideDataProvider is passed through checkNotNullFromProvides before being returned to the caller.
     */
    public static RideDataProvider provide(
            ServiceModule instance,
            Application application,
            UploadableRideProvider uploadableRideProvider,
            RideTracker rideTracker,
            S3Uploader s3Utils,
            RealmStorage realmStorage) {
        // The arguments follow the parameter order of provideUploadCoordinator. This class keeps
        // no instance, so every call builds through the module again. A null return throws
        // NullPointerException from checkNotNullFromProvides.
        return Preconditions.checkNotNullFromProvides(
                instance.provideUploadCoordinator(
                        application,
                        uploadableRideProvider,
                        rideTracker,
                        s3Utils,
                        realmStorage));
    }
}
