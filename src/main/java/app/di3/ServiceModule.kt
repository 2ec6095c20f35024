/*
 * Builds the device-facing and upload services: battery state, the fused location client and
 * tracker, network readiness, an S3 uploader, the classifier, sensor point repositories, the
 * sensor sampler and the upload manager. Sensor data flows from the sampler into a Realm-backed
 * repository that uses the classifier. The upload side reads rides through
 * `RideUploadDataProvider` over the same Realm storage and the repository interface. The logger
 * and `RealmStorage` come from `AppModule`.
 */
package app.di3

import android.app.Application
import android.content.Context
import app.teldalia.vm.RidingDataViewModel
import app.teldalia.vm.SensorDataViewModel
import app.teldalia.vm.TrackingViewModel
import app.galdelia.GaldeLiaClassifier
import app.ride.DeviceInfo
import app.ride.NetworkUtilsImpl
import app.ride.Orientation
import app.ride.Readiness
import app.ride.S3Uploader
import app.elnovia.RideTracker
import app.filter.RideSensorSampler
import app.filter.SensorSampler
import location.tracking.LocationService
import location.tracking.LocationTracker
import com.seltezo.prinevel.dataprovider.RealmSensorPointRepository
import com.seltezo.prinevel.dataprovider.RealmStorage
import com.seltezo.prinevel.dataprovider.RideUploadDataProvider
import com.seltezo.prinevel.dataprovider.SensorPointRepository
import com.seltezo.prinevel.uploadmanager.RideUploadManager
import upload.RideDataProvider
import upload.UploadableRideProvider
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices

import javax.inject.Singleton

class ServiceModule {
    /**
     * Battery state is read through the application, and one instance serves the whole scope.
     */
    @Singleton
    fun provideBatteryDetailsBuilder(application: Application): DeviceInfo.BatteryState {
        return DeviceInfo.BatteryState(application)
    }

    /**
     * Gets the fused location client from Google Play services `LocationServices`; one client is
     * shared by the location tracker.
     */
    @Singleton
    fun provideFusedLocationClient(application: Application): FusedLocationProviderClient {
        return LocationServices.getFusedLocationProviderClient(application)
    }

    /**
     * Wires the fused client, the logger and the tracking and riding view models into a
     * `LocationService`, exposed under the `LocationTracker` interface.
     */
    @Singleton
    fun provideLocationProvider(
        locationProvider: FusedLocationProviderClient,
        logger: RideTracker,
        locationViewModel: TrackingViewModel,
        ridingDataViewModel: RidingDataViewModel
    ): LocationTracker {
        return LocationService(locationProvider, logger, locationViewModel, ridingDataViewModel)
    }

    /**
     * Accepts any `Context` but passes its application context on, so the classifier never holds a
     * shorter-lived context.
     */
    fun provideGaldeLiaModel(application: Context, logger: RideTracker): GaldeLiaClassifier {
        return GaldeLiaClassifier(application.applicationContext, logger)
    }

    /**
     * Unscoped, so each consumer of `Readiness` gets its own `NetworkUtilsImpl`.
     */
    fun provideNetworkUtils(application: Application): Readiness {
        return NetworkUtilsImpl(application)
    }


    @Singleton
    fun provideS3Utils(
        application: Application
    ): S3Uploader {
        // One S3 uploader is shared by the upload manager for the scope.
        return S3Uploader( application)
    }

    fun provideScreenUtils(application: Application): Orientation {
        return Orientation(application)
    }

    /**
     * Builds the same `RealmSensorPointRepository` from the same three inputs as
     * `provideGaldeLiaRepository`. The difference is that this one is returned under the concrete
     * type, which is the type `provideSensorDataService` asks for.
     */
    fun provideSensorDataRepository(
        realmStorage: RealmStorage,
        galdeLiaCNNInference: GaldeLiaClassifier,
        ridingDataViewModel: RidingDataViewModel
    ): RealmSensorPointRepository {
        return RealmSensorPointRepository(
            realmStorage,
            galdeLiaCNNInference,
            ridingDataViewModel
        )
    }

    /**
     * Same construction as `provideSensorDataRepository`, but returned under the
     * `SensorPointRepository` interface. Changing one method without the other lets the sampler
     * and the upload side see differently built repositories.
     */
    fun provideGaldeLiaRepository(
        realmStorage: RealmStorage,
        galdeLiaModel: GaldeLiaClassifier,
        ridingDataViewModel: RidingDataViewModel
    ): SensorPointRepository {
        return RealmSensorPointRepository(
            realmStorage,
            galdeLiaModel,
            ridingDataViewModel
        )
    }

    /**
     * Asks for the concrete RealmSensorPointRepository type, so it is served by
     * provideSensorDataRepository and not by provideGaldeLiaRepository.
     */
    fun provideSensorDataService(
        application: Application,
        sensorDataRepository: RealmSensorPointRepository,
        sensorViewModel: SensorDataViewModel,
        ridingDataViewModel: RidingDataViewModel
    ): SensorSampler {
        return RideSensorSampler(
            application,
            sensorDataRepository,
            sensorViewModel,
            ridingDataViewModel
        )
    }

    /**
     * Asks for the SensorPointRepository interface, so it is served by provideGaldeLiaRepository.
     */
    fun provideUploadableRideProvider(
        realmStorage: RealmStorage,
        sensorPointRepository: SensorPointRepository
    ): UploadableRideProvider {
        return RideUploadDataProvider(realmStorage, sensorPointRepository)
    }

    /**
     * The upload manager reads ride data through `UploadableRideProvider`, sends files with the S3
     * uploader, and takes the shared `RealmStorage` and logger. It is exposed as
     * `RideDataProvider`.
     */
    fun provideUploadCoordinator(
        application: Application,
        uploadableRideProvider: UploadableRideProvider,
        logger: RideTracker,
        s3Utils: S3Uploader,
        realmStorage: RealmStorage
    ): RideDataProvider {
        // Passes the application context rather than the `Application` itself, matching the
        // constructor's `Context` parameter.
        return RideUploadManager(
            application.applicationContext,
            uploadableRideProvider,
            logger,
            s3Utils,
            realmStorage
        )
    }
}
