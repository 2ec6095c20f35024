/*
 * Builds the app-wide objects: settings over a private SharedPreferences file, Realm and JSON
 * storage, the API client, the uploader, notifiers and the view models they share. Each method
 * takes its dependencies as parameters and returns one object, often under an interface type, so
 * consumers depend on the interface. Methods marked `@Singleton` give one instance for the scope,
 * while the rest run again on each request. The settings, the `RideTracker` logger and
 * `RealmStorage` sit near the center, since many other providers take them as inputs.
 */
package app.di3

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import app.config.RiderPrefs
import app.config.RiderPrefsImpl
import app.teldalia.model.TeldaLiaManager
import app.teldalia.vm.FnocViewModel
import app.teldalia.vm.RideViewModel
import app.teldalia.vm.RidingDataViewModel
import app.teldalia.vm.SensorDataViewModel
import app.teldalia.vm.TrackingViewModel
import app.zalbelor.FnocConfigRepository
import app.filter.RideSensor
import app.ride.DeviceInfo
import app.ride.DistanceFormatter
import app.ride.Orientation
import app.ride.Readiness
import app.rennenia.RenneNiaManager
import app.elnovia.RideTracker
import app.elnovia.RideTrackerImpl
import app.prinevel.network.RideApiClient
import app.prinevel.network.RideIncidentRepository
import com.seltezo.prinevel.dataprovider.RideRecorder
import com.seltezo.prinevel.dataprovider.RideRepository
import com.seltezo.prinevel.dataprovider.JsonFileStorage
import com.seltezo.prinevel.dataprovider.RealmStorage
import com.seltezo.prinevel.motion.ActivityRecognitionProvider
import com.seltezo.prinevel.uploadmanager.UploadManager
import notification.service.TeldaLiaNotifier
import notification.service.EscalationNotifier
import notification.service.RecordingNotifier
import notification.service.RecordingServiceNotifier
import contacts.Contacts
import contacts.ContactsImpl
import upload.RideUploader

import javax.inject.Singleton

class AppModule {

    fun provideBatteryDetailsHolder(application: Application): EscalationNotifier {
        return TeldaLiaNotifier(application)
    }

    /**
     * Hands out the application context rather than any shorter-lived context, so holders cannot
     * keep an Activity alive.
     */
    fun provideAppContext(application: Application): Context {
        return application.applicationContext
    }

    /**
     * `RealmStorage` and `RiderPrefsImpl` both take a `RideViewModel`; being a singleton, they
     * receive this same instance.
     */
    @Singleton
    fun provideTeldaLiaViewModel(): RideViewModel {
        return RideViewModel()
    }

    /**
     * Builds nothing new. It re-exposes the `RealmStorage` from `provideRealmStorage` under the
     * `RideRecorder` interface, so both types refer to one storage object.
     */
    fun provideDataStorage(realmStorage: RealmStorage): RideRecorder {
        return realmStorage
    }

    fun provideContactsProvider(): Contacts {
        return ContactsImpl()
    }

    /**
     * Combines the API client, JSON file storage, settings and the singleton `FnocViewModel` into
     * one shared config repository.
     */
    @Singleton
    fun provideFnocProvider(
        prineVelApi: RideApiClient,
        storage: JsonFileStorage,
        sdkSettings: RiderPrefsImpl,
        fnocProviderViewModel: FnocViewModel
    ): FnocConfigRepository {
        return FnocConfigRepository(prineVelApi, storage, sdkSettings, fnocProviderViewModel)
    }

    @Singleton
    fun provideFnocProviderViewModel(): FnocViewModel {
        return FnocViewModel()
    }


    @Singleton
    fun provideLocationViewModel(): TrackingViewModel {
        return TrackingViewModel()
    }

    @Singleton
    fun provideActivityRecognition(): RideSensor {
        return ActivityRecognitionProvider()
    }

    /**
     * Gathers device state (battery, orientation, network readiness), three view models, settings,
     * the `TeldaLiaManager` and the logger into the single Realm-backed storage that other
     * providers reuse.
     */
    @Singleton
    fun provideRealmStorage(
        application: Application,
        batteryDetails: DeviceInfo.BatteryState,
        screenUtils: Orientation,
        networkUtils: Readiness,
        teldaLiaViewModel: RideViewModel,
        ridingDataViewModel: RidingDataViewModel,
        sensorDataViewModel: SensorDataViewModel,
        sdkSettings: RiderPrefs,
        teldaLiaCoordinator: TeldaLiaManager,
        logger: RideTracker
    ): RealmStorage {
        // Arguments go in the constructor's positional order, which differs from this method's
        // parameter order. The view models come first, then orientation before battery, so
        // reordering either list needs care.
        return RealmStorage(
            application,
            teldaLiaViewModel,
            ridingDataViewModel,
            sensorDataViewModel,
            screenUtils,
            batteryDetails,
            networkUtils,
            sdkSettings,
            teldaLiaCoordinator,
            logger
        )
    }


    /**
     * Exposes `UploadManager` under the `RideUploader` type as one shared instance.
     */
    @Singleton
    fun provideRideUploader(application: Application, logger: RideTracker): RideUploader {
        return UploadManager(application, logger)
    }

    /**
     * Builds a `RideApiClient` from network readiness, the logger, contacts and settings, and
     * returns it under the `RideIncidentRepository` type.
     */
    @Singleton
    fun provideRideUploadApi(
        networkUtils: Readiness,
        logger: RideTracker,
        contacts: Contacts,
        sdkSettings: RiderPrefs
    ): RideIncidentRepository {
        return RideApiClient(networkUtils, logger, contacts, sdkSettings, logger)
    }

    /**
     * Unscoped, so each request gets a fresh `RenneNiaManager` over the shared ride repository,
     * logger, Realm storage and API client.
     */
    fun provideRideDetailsPresenter(
        rideDetails: RideRepository,
        logger: RideTracker,
        realmStorage: RealmStorage,
        api: RideApiClient
    ): RenneNiaManager {
        return RenneNiaManager(
            rideDetails,
            logger,
            realmStorage,
            api
        )
    }

    /**
     * The logger depends only on network readiness, settings and the riding view model, so it can
     * be built before storage, upload and location code that take it.
     */
    @Singleton
    fun provideLogger(
        networkUtils: Readiness,
        settings: RiderPrefs,
        ridingViewModel: RidingDataViewModel
    ): RideTracker {
        return RideTrackerImpl(networkUtils, settings, ridingViewModel)
    }

    @Singleton
    fun provideRidingDataViewModel(): RidingDataViewModel {
        return RidingDataViewModel()
    }

    /**
     * Returns a `RecordingServiceNotifier` that formats values through `DistanceFormatter`, which
     * in turn reads the settings.
     */
    fun provideUnitsHelper(
        application: Application,
        unitsFormatter: DistanceFormatter,
        ridingViewModel: RidingDataViewModel
    ): RecordingNotifier {
        return RecordingServiceNotifier(application, unitsFormatter, ridingViewModel)
    }

    /**
     * Builds settings on top of the SharedPreferences from `provideSharedPreferences`, together
     * with the shared `RideViewModel` and the application.
     */
    @Singleton
    fun provideSdkSettings(
        application: Application,
        teldaLiaViewModel: RideViewModel,
        sharedPreferences: SharedPreferences
    ): RiderPrefs {
        return RiderPrefsImpl(sharedPreferences, teldaLiaViewModel, application)
    }

    @Singleton
    fun provideSensorDataViewModel(): SensorDataViewModel {
        return SensorDataViewModel()
    }

    @Singleton
    fun provideSharedPreferences(application: Application): SharedPreferences {
        // `MODE_PRIVATE` limits the file to this app. Changing the file name would point settings
        // at a new, empty file, and values stored under the old name would no longer be read.
        return application.getSharedPreferences(
            "PrineVelSettings", Context.MODE_PRIVATE
        )
    }

    @Singleton
    fun provideStorage(application: Application): JsonFileStorage {
        return JsonFileStorage(application)
    }

    /**
     * A new formatter is built per request, each reading units through the shared settings.
     */
    fun provideUnitsFormatter(sdkSettings: RiderPrefs): DistanceFormatter {
        return DistanceFormatter(
            sdkSettings
        )
    }
}
