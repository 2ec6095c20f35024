package app.di3;

import android.app.Application;

import upload.RideDataProvider;
import upload.UploadableRideProvider;
import app.ride.S3Uploader;
import app.elnovia.RideTracker;
import com.seltezo.prinevel.dataprovider.RealmStorage;
import D7.b_2;
import D7.d_2;

public final class SyncManagerFactory implements b_2<RideDataProvider> {
    /**
     * All five dependencies go unchanged to provideUploadCoordinator. The resulting
     * RideDataProvider is passed through d_2.e before being returned to the caller.
     */
    public static RideDataProvider provide(
            ServiceModule instance,
            Application application,
            UploadableRideProvider uploadableRideProvider,
            RideTracker rideTracker,
            S3Uploader s3Utils,
            RealmStorage realmStorage) {
        return d_2.e(
                instance.provideUploadCoordinator(
                        application,
                        uploadableRideProvider,
                        rideTracker,
                        s3Utils,
                        realmStorage));
    }
}
