package app.di3;

import android.app.Application;

import app.ride.S3Uploader;
import D7.b_2;
import D7.d_2;

public final class RepositoryFactory implements b_2<S3Uploader> {
    /**
     * Returns S3Uploader from provideS3Utils, passed through d_2.e.
     */
    public static S3Uploader provide(ServiceModule instance, Application application) {
        return d_2.e(instance.provideS3Utils(application));
    }
}
