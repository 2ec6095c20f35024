/*
 * Dagger factory whose static provide asks ServiceModule for the Application's S3Uploader.
 */
package app.di3;

import android.app.Application;

import app.ride.S3Uploader;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class RepositoryFactory implements Factory<S3Uploader> {
    /**
     * Returns S3Uploader from provideS3Utils, passed through checkNotNullFromProvides.
     */
    public static S3Uploader provide(ServiceModule instance, Application application) {
        // A null uploader from the module throws NullPointerException in checkNotNullFromProvides.
        return Preconditions.checkNotNullFromProvides(instance.provideS3Utils(application));
    }
}
