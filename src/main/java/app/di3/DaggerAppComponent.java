/*
 * Assembles the object graph that the recording services, upload workers and models receive:
 * builder().setApplication(app).build() creates one component with its own AppModule and
 * ServiceModule. Nineteen bindings are DoubleCheck wrappers around a single SwitchingProvider
 * class, so each is built on its first get() and the same instance is then returned for the life
 * of the component. Everything else, such as RideRepository, UploadManager, SensorSampler and
 * Readiness, comes from private methods that call their factory or constructor again on every use.
 * The inject methods copy these objects into the fields of the instance they receive, pulling
 * cached bindings and uncached objects in the order written.
 */
package app.di3;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import app.config.RiderPrefs;
import app.config.RiderPrefsImpl;
import app.teldalia.model.TeldaLiaManager;
import app.teldalia.vm.FnocViewModel;
import app.teldalia.vm.RideViewModel;
import app.teldalia.vm.RidingDataViewModel;
import app.teldalia.vm.SensorDataViewModel;
import app.teldalia.vm.TrackingViewModel;
import app.filter.ActivityRecognitionProviderMembersInjector;
import app.filter.RideSensor;
import app.filter.SensorSampler;
import app.zalbelor.FnocConfigRepository;
import app.galdelia.GaldeLiaClassifier;
import app.recorder.RecorderMembersInjector;
import app.recorder.RecordingServiceMembersInjector;
import app.recorder.RideRecorder;
import app.ride.DeviceInfo;
import app.ride.DistanceFormatter;
import app.ride.Orientation;
import app.ride.Readiness;
import app.ride.S3Uploader;
import app.rennenia.RenneNiaManager;
import app.elnovia.RideTracker;
import app.prinevel.network.RideApiClient;
import app.prinevel.network.RideIncidentRepository;
import com.seltezo.prinevel.data.models.v6.Trip;
import com.seltezo.prinevel.dataprovider.JsonFileStorage;
import com.seltezo.prinevel.dataprovider.RealmSensorPointRepository;
import com.seltezo.prinevel.dataprovider.RealmStorage;
import com.seltezo.prinevel.dataprovider.RideRepository;
import com.seltezo.prinevel.dataprovider.RideUploadSession;
import com.seltezo.prinevel.dataprovider.RideUploadSessionMembersInjector;
import com.seltezo.prinevel.dataprovider.SensorPointRepository;
import com.seltezo.prinevel.motion.ActivityRecognitionProvider;
import com.seltezo.prinevel.recorder.RecordingService;
import com.seltezo.prinevel.recorder.RecorderService;
import com.seltezo.prinevel.dataprovider.RideProvider;
import com.seltezo.prinevel.utility.timer.RidePointTimer;
import com.seltezo.prinevel.recorder.RideRecorderManager;
import com.seltezo.prinevel.uploadmanager.ArchiveRawSensorRealmWorkerMembersInjector;
import com.seltezo.prinevel.uploadmanager.ArchiveRideFileWorkerMembersInjector;
import com.seltezo.prinevel.uploadmanager.PackageRideFileWorkerMembersInjector;
import com.seltezo.prinevel.uploadmanager.RawSensorRealmUploadWorkerMembersInjector;
import com.seltezo.prinevel.uploadmanager.RegisterRideWorkerMembersInjector;
import com.seltezo.prinevel.uploadmanager.UploadManager;
import com.seltezo.prinevel.uploadmanager.UploadRideFileWorkerMembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import com.google.android.gms.location.FusedLocationProviderClient;
import location.tracking.LocationTracker;
import notification.service.EscalationNotifier;
import notification.service.RecordingNotifier;
import trip.TripMembersInjector;
import upload.RideDataProvider;
import upload.RideUploader;
import upload.UploadableRideProvider;

/**
 * Only builder() is reachable from outside; the implementation is private, so callers see the
 * component only through AppComponent.
 */
public final class DaggerAppComponent {
  /**
   * Each call returns a new Builder, so two builds produce two components whose cached objects are
   * independent.
   */
  public static AppComponent.Builder builder() {
    return new Builder();
  }

  private static final class Builder implements AppComponent.Builder {
    /**
     * Stays null until setApplication runs; build() refuses to continue while it is null.
     */
    private Application application;

    @Override
    public AppComponent.Builder setApplication(Application application) {
      // A null argument fails here with NullPointerException rather than at build(); calling again
      // replaces the stored Application.
      this.application = Preconditions.checkNotNull(application);
      return this;
    }

    @Override
    public AppComponent build() {
      // Throws IllegalStateException if setApplication was never called.
      Preconditions.checkBuilderRequirement(application, Application.class);
      // Both modules are created with their no-argument constructors here, so every component owns
      // its own module instances and no cached object is shared between components.
      return new DaggerAppComponentImpl(new AppModule(), new ServiceModule(), application);
    }
  }

  private static final class DaggerAppComponentImpl implements AppComponent {
    /**
     * Handed to every SwitchingProvider so a case can reach this component's fields and private
     * methods through the static getters at the end of the class.
     */
    private final DaggerAppComponentImpl impl = this;

    /**
     * Every Provider field below is assigned only in initialize() and holds DoubleCheck over a
     * SwitchingProvider, which caches the first result and returns it on later get() calls for the
     * life of this component.
     */
    private Provider<RideViewModel> rideViewModelProvider;

    private Provider<SharedPreferences> sharedPreferencesProvider;

    private Provider<RiderPrefs> riderPrefsProvider;

    private Provider<RidingDataViewModel> ridingDataViewModelProvider;

    private Provider<TrackingViewModel> trackingViewModelProvider;

    /**
     * One RideTracker per component: RideRepository, UploadManager, RideApiClient,
     * GaldeLiaClassifier and five of the six upload workers all receive this cached instance.
     */
    private Provider<RideTracker> rideTrackerProvider;

    private Provider<DeviceInfo.BatteryState> batteryStateProvider;

    private Provider<SensorDataViewModel> sensorDataViewModelProvider;

    private Provider<RideIncidentRepository> rideIncidentRepositoryProvider;

    private Provider<FnocViewModel> fnocViewModelProvider;

    private Provider<TeldaLiaManager> teldaLiaManagerProvider;

    /**
     * One RealmStorage per component, shared by RideRepository, the dataprovider RideRecorder,
     * both sensor-point repositories, UploadableRideProvider, RideDataProvider and
     * RenneNiaManager.
     */
    private Provider<RealmStorage> realmStorageProvider;

    private Provider<S3Uploader> s3UploaderProvider;

    private Provider<FusedLocationProviderClient> fusedLocationClientProvider;

    private Provider<LocationTracker> locationTrackerProvider;

    private Provider<FnocConfigRepository> fnocConfigRepositoryProvider;

    private Provider<JsonFileStorage> jsonFileStorageProvider;

    private Provider<RideUploader> rideUploaderProvider;

    private Provider<RideSensor> rideSensorProvider;

    /**
     * Assigned only in the constructor; SwitchingProvider reads it through getApplication(), while
     * the private builder methods read it directly.
     */
    private Application application;

    private AppModule appModule;

    /**
     * Backs cached bindings 7, 12, 13 and 14 plus the uncached Readiness, Orientation,
     * SensorSampler, GaldeLiaClassifier, both sensor-point repositories, UploadableRideProvider
     * and RideDataProvider.
     */
    private ServiceModule serviceModule;

    private DaggerAppComponentImpl(AppModule appModuleParam,
        ServiceModule serviceModuleParam, Application applicationParam) {
      this.appModule = appModuleParam;
      this.application = applicationParam;
      this.serviceModule = serviceModuleParam;
      initialize(appModuleParam, serviceModuleParam, applicationParam);

    }

    /**
     * Assignment order does not matter, because no factory runs until the first get(). All fields
     * must still be set before the first injection. Ids do not follow field order: 0 is
     * RiderPrefs, 6 RealmStorage, 9 TeldaLiaManager.
     */
    private void initialize(final AppModule appModuleParam, final ServiceModule serviceModuleParam,
        final Application applicationParam) {
      this.rideViewModelProvider = DoubleCheck.provider(new SwitchingProvider<RideViewModel>(impl, 1));
      this.sharedPreferencesProvider = DoubleCheck.provider(new SwitchingProvider<SharedPreferences>(impl, 2));
      this.riderPrefsProvider = DoubleCheck.provider(new SwitchingProvider<RiderPrefs>(impl, 0));
      this.ridingDataViewModelProvider = DoubleCheck.provider(new SwitchingProvider<RidingDataViewModel>(impl, 3));
      this.trackingViewModelProvider = DoubleCheck.provider(new SwitchingProvider<TrackingViewModel>(impl, 4));
      this.rideTrackerProvider = DoubleCheck.provider(new SwitchingProvider<RideTracker>(impl, 5));
      this.batteryStateProvider = DoubleCheck.provider(new SwitchingProvider<DeviceInfo.BatteryState>(impl, 7));
      this.sensorDataViewModelProvider = DoubleCheck.provider(new SwitchingProvider<SensorDataViewModel>(impl, 8));
      this.rideIncidentRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<RideIncidentRepository>(impl, 10));
      this.fnocViewModelProvider = DoubleCheck.provider(new SwitchingProvider<FnocViewModel>(impl, 11));
      this.teldaLiaManagerProvider = DoubleCheck.provider(new SwitchingProvider<TeldaLiaManager>(impl, 9));
      // The first get() of RealmStorage builds BatteryState, TeldaLiaManager, RideTracker and
      // the view models first. None of those may depend back on RealmStorage.
      this.realmStorageProvider = DoubleCheck.provider(new SwitchingProvider<RealmStorage>(impl, 6));
      // S3Uploader (12) is read by UploadRideFileWorker injection and by rideDataProvider(), so
      // both get the same instance.
      this.s3UploaderProvider = DoubleCheck.provider(new SwitchingProvider<S3Uploader>(impl, 12));
      this.fusedLocationClientProvider = DoubleCheck.provider(new SwitchingProvider<FusedLocationProviderClient>(impl, 14));
      // LocationTracker (13) reads the FusedLocationProviderClient (14) assigned on the next line,
      // plus RideTracker and two view models, all at get() time.
      this.locationTrackerProvider = DoubleCheck.provider(new SwitchingProvider<LocationTracker>(impl, 13));
      // FnocConfigRepository (15) is read only during RideRecorderManager injection.
      this.fnocConfigRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<FnocConfigRepository>(impl, 15));
      this.jsonFileStorageProvider = DoubleCheck.provider(new SwitchingProvider<JsonFileStorage>(impl, 16));
      // RideUploader and RideSensor are read only by recordRideRecorder().
      this.rideUploaderProvider = DoubleCheck.provider(new SwitchingProvider<RideUploader>(impl, 17));
      this.rideSensorProvider = DoubleCheck.provider(new SwitchingProvider<RideSensor>(impl, 18));

    }

    /**
     * Delegates to injectRideRecorderManagerMembers; the returned reference is dropped because the
     * same object is filled in place.
     */
    @Override
    public void injectServiceManager(RideRecorderManager instance) {
      injectRideRecorderManagerMembers(instance);
    }

    @Override
    public void injectRecordingService(RecordingService instance) {
      injectRecordingServiceMembers(instance);
    }

    /** The older recording service: one sensor sampler serves its motion and sensor fields. */
    @Override
    public void injectRecorderService(RecorderService instance) {
      // getSensorSampler() goes back through TrackerFactory and realmSensorPointRepository(),
      // which also requests a new GaldeLiaClassifier, so it is called once here and the result
      // reused.
      SensorSampler sensorSampler = getSensorSampler();
      instance.ridePointUpdateTimer = new RidePointTimer();
      instance.motionManager = sensorSampler;
      // Created directly and not passed through injectActivityRecognitionProviderMembers here, so
      // the fields that method sets are not filled by this injection.
      instance.activityRecorderService = new ActivityRecognitionProvider();
      instance.teldaLia = teldaLiaManagerProvider.get();
      instance.locationClient = fusedLocationClientProvider.get();
      instance.locationManager = locationTrackerProvider.get();
      // RideProvider wraps the dataprovider RideRecorder from rideRecorder(), requested anew for
      // this injection over the cached RealmStorage.
      instance.rideProvider = new RideProvider(rideRecorder());
      // recordingNotifier() calls unitsFormatter() internally, and the next line calls it again,
      // so PreferencesFactory runs twice for one RecorderService.
      instance.systemNotification = recordingNotifier();
      instance.unitsFormatter = unitsFormatter();
      instance.sensorLogger = sensorSampler;
      instance.logger = rideTrackerProvider.get();
    }

    @Override
    public void injectActivityRecognitionProvider(ActivityRecognitionProvider instance) {
      injectActivityRecognitionProviderMembers(instance);
    }

    @Override
    public void injectTrip(Trip instance) {
      injectTripMembers(instance);
    }

    @Override
    public void injectRideDetailProvider(RideRepository instance) {
      // RideRepository has no injected members.
    }

    @Override
    public void injectArchiveRawSensorRealmWorker(
        UploadManager.ArchiveRawSensorRealmWorker instance) {
      injectArchiveRawSensorRealmWorkerMembers(instance);
    }

    @Override
    public void injectArchiveRideFileWorker(UploadManager.ArchiveRideFileWorker instance) {
      injectArchiveRideFileWorkerMembers(instance);
    }

    @Override
    public void injectPackageRideFileWorker(UploadManager.PackageRideFileWorker instance) {
      injectPackageRideFileWorkerMembers(instance);
    }

    @Override
    public void injectRawSensorRealmUploadWorker(
        UploadManager.RawSensorRealmUploadWorker instance) {
      injectRawSensorRealmUploadWorkerMembers(instance);
    }

    @Override
    public void injectRegisterRideWorker(UploadManager.RegisterRideWorker instance) {
      injectRegisterRideWorkerMembers(instance);
    }

    @Override
    public void injectUploadRideFileWorker(UploadManager.UploadRideFileWorker instance) {
      injectUploadRideFileWorkerMembers(instance);
    }

    @Override
    public void injectUploadRideProvider(RideUploadSession instance) {
      injectUploadRideSessionMembers(instance);
    }

    /**
     * Fills the manager's fields in the listed order; on a fresh component the cached bindings are
     * built in the order this method first requests them, not by id.
     */
    private RideRecorderManager injectRideRecorderManagerMembers(
        RideRecorderManager instance) {
      // On a fresh component this get() runs case 5, which first runs case 0 (pulling
      // RideViewModel from case 1 and SharedPreferences from case 2) and case 3, then requests a
      // Readiness; the next line then finds RiderPrefs already cached.
      RecorderMembersInjector.injectLogger(instance, rideTrackerProvider.get());
      RecorderMembersInjector.injectSdkSettings(instance, riderPrefsProvider.get());
      RecorderMembersInjector.injectEmergencyContacts(instance, EventBusFactory.provide(appModule));
      // uploadManager() constructs a new UploadManager for each injected manager.
      RecorderMembersInjector.injectUploadManager(instance, uploadManager());
      // The first LocationTracker get() also builds FusedLocationProviderClient (14) and
      // TrackingViewModel (4).
      RecorderMembersInjector.injectLocationManager(instance, locationTrackerProvider.get());
      // RideIncidentRepository (10) reuses the RideTracker and RiderPrefs already cached by the
      // earlier lines.
      RecorderMembersInjector.injectPrineVelApi(instance, rideIncidentRepositoryProvider.get());
      RecorderMembersInjector.injectRealmStorage(instance, realmStorageProvider.get());
      // TeldaLiaManager is already cached by now, because building RealmStorage on the line above
      // required it.
      RecorderMembersInjector.injectTeldaLiaCoordinator(instance, teldaLiaManagerProvider.get());
      // renneNiaManager() below builds its own RideRepository. The manager therefore holds two
      // distinct repositories sharing one RealmStorage and one RideTracker.
      RecorderMembersInjector.injectRideDetails(instance, rideRepository());
      // renneNiaManager() also requests its own RideApiClient, which calls ProcessorFactory and
      // EventBusFactory again.
      RecorderMembersInjector.injectRenneNiaManager(instance, renneNiaManager());
      // Receives the dataprovider RideRecorder type, whereas injectRecordingManager below receives
      // app.recorder.RideRecorder; the two share only a simple name.
      RecorderMembersInjector.injectRideRepository(instance, rideRecorder());
      RecorderMembersInjector.injectSensorDataViewModel(instance, sensorDataViewModelProvider.get());
      RecorderMembersInjector.injectRidingDataViewModel(instance, ridingDataViewModelProvider.get());
      RecorderMembersInjector.injectLocationViewModel(instance, trackingViewModelProvider.get());
      RecorderMembersInjector.injectTeldaLiaViewModel(instance, rideViewModelProvider.get());
      RecorderMembersInjector.injectFnocProviderViewModel(instance, fnocViewModelProvider.get());
      RecorderMembersInjector.injectFnocManager(instance, fnocConfigRepositoryProvider.get());
      // recordRideRecorder() calls rideRecorder() and getSensorSampler() again rather than reusing
      // the objects passed on earlier lines.
      RecorderMembersInjector.injectRecordingManager(instance, recordRideRecorder());
      return instance;
    }

    private RecordingService injectRecordingServiceMembers(
        RecordingService instance) {
      // recordingNotifier() runs on each RecordingService injection, with its own unitsFormatter()
      // call.
      RecordingServiceMembersInjector.injectRidingNotificationProvider(instance, recordingNotifier());
      RecordingServiceMembersInjector.injectRidingDataViewModel(instance, ridingDataViewModelProvider.get());
      RecordingServiceMembersInjector.injectLocationViewModel(instance, trackingViewModelProvider.get());
      return instance;
    }

    private ActivityRecognitionProvider injectActivityRecognitionProviderMembers(
        ActivityRecognitionProvider instance) {
      // Receives the component's stored Application as is, not the Context from appContext().
      ActivityRecognitionProviderMembersInjector.injectApplication(instance, application);
      ActivityRecognitionProviderMembersInjector.injectRidingDataViewModel(instance, ridingDataViewModelProvider.get());
      return instance;
    }

    private Trip injectTripMembers(Trip instance) {
      TripMembersInjector.injectSensorDataViewModel(instance, sensorDataViewModelProvider.get());
      TripMembersInjector.injectRiderPrefs(instance, riderPrefsProvider.get());
      return instance;
    }

    private UploadManager.ArchiveRawSensorRealmWorker injectArchiveRawSensorRealmWorkerMembers(
        UploadManager.ArchiveRawSensorRealmWorker instance) {
      ArchiveRawSensorRealmWorkerMembersInjector.injectRideTracker(instance, rideTrackerProvider.get());
      // rideDataProvider() goes back through SyncManagerFactory, SyncFactory, RecordStoreFactory
      // and StorageFactory on each worker injection, so nothing in that chain is cached by the
      // component.
      ArchiveRawSensorRealmWorkerMembersInjector.injectRideDataProvider(instance, rideDataProvider());
      ArchiveRawSensorRealmWorkerMembersInjector.injectSensorDataViewModel(instance, sensorDataViewModelProvider.get());
      return instance;
    }

    private UploadManager.ArchiveRideFileWorker injectArchiveRideFileWorkerMembers(
        UploadManager.ArchiveRideFileWorker instance) {
      ArchiveRideFileWorkerMembersInjector.injectRideTracker(instance, rideTrackerProvider.get());
      ArchiveRideFileWorkerMembersInjector.injectRideDataProvider(instance, rideDataProvider());
      return instance;
    }

    private UploadManager.PackageRideFileWorker injectPackageRideFileWorkerMembers(
        UploadManager.PackageRideFileWorker instance) {
      PackageRideFileWorkerMembersInjector.injectRideTracker(instance, rideTrackerProvider.get());
      return instance;
    }

    private UploadManager.RawSensorRealmUploadWorker injectRawSensorRealmUploadWorkerMembers(
        UploadManager.RawSensorRealmUploadWorker instance) {
      // The RealmStorage injected on the next line is the same cached instance that
      // rideDataProvider() passes into the provider it builds.
      RawSensorRealmUploadWorkerMembersInjector.injectRideDataProvider(instance, rideDataProvider());
      RawSensorRealmUploadWorkerMembersInjector.injectRealmStorage(instance, realmStorageProvider.get());
      return instance;
    }

    private UploadManager.RegisterRideWorker injectRegisterRideWorkerMembers(
        UploadManager.RegisterRideWorker instance) {
      RegisterRideWorkerMembersInjector.injectRideIncidentRepository(instance, rideIncidentRepositoryProvider.get());
      RegisterRideWorkerMembersInjector.injectRideTracker(instance, rideTrackerProvider.get());
      return instance;
    }

    private UploadManager.UploadRideFileWorker injectUploadRideFileWorkerMembers(
        UploadManager.UploadRideFileWorker instance) {
      UploadRideFileWorkerMembersInjector.injectS3Uploader(instance, s3UploaderProvider.get());
      UploadRideFileWorkerMembersInjector.injectRideTracker(instance, rideTrackerProvider.get());
      return instance;
    }

    private RideUploadSession injectUploadRideSessionMembers(RideUploadSession instance) {
      // Only RealmStorage is set; on a fresh component the first RideUploadSession injection
      // builds the whole RealmStorage chain.
      RideUploadSessionMembersInjector.injectRealmStorage(instance, realmStorageProvider.get());
      return instance;
    }

    /**
     * Unscoped. It is reached only through the TeldaLiaManager binding (id 9), so per component
     * it runs once along that path.
     */
    private EscalationNotifier escalationNotifier() {
      return ApplicationModuleFactory.provide(appModule, application);
    }

    /**
     * Fully qualified because the simple name RideRecorder is imported for
     * app.recorder.RideRecorder; this is the dataprovider type from AppModule.provideDataStorage,
     * not cached by the component.
     */
    private com.seltezo.prinevel.dataprovider.RideRecorder rideRecorder() {
      return RealmStorageFactory.provide(appModule, realmStorageProvider.get());
    }

    private RideRepository rideRepository() {
      // Constructed with new on each call over the cached RealmStorage and RideTracker.
      return new RideRepository(realmStorageProvider.get(), rideTrackerProvider.get());
    }

    private RideApiClient rideApiClient() {
      // Not cached: each call requests a new Readiness and Contacts and reads RideTracker and
      // RiderPrefs from their cached bindings; used by renneNiaManager() and case 15.
      return new RideApiClient(readiness(), rideTrackerProvider.get(), EventBusFactory.provide(appModule), riderPrefsProvider.get(), rideTrackerProvider.get());
    }

    private RenneNiaManager renneNiaManager() {
      // Used only by injectRideRecorderManagerMembers, so it runs once per RideRecorderManager
      // injection.
      return NetworkFactory.provide(appModule, rideRepository(), rideTrackerProvider.get(), realmStorageProvider.get(), rideApiClient());
    }

    private Readiness readiness() {
      // Called by cases 5, 6 and 10 and by rideApiClient(); the component keeps no copy, so each
      // caller gets whatever ProcessorFactory returns at that moment.
      return ProcessorFactory.provide(serviceModule, application);
    }

    private RecordingNotifier recordingNotifier() {
      return ActivityFactory.provide(appModule, application, unitsFormatter(), ridingDataViewModelProvider.get());
    }

    private Orientation orientation() {
      // Needed only by RealmStorage (case 6), through getOrientation().
      return ServiceFactory.provide(serviceModule, application);
    }

    private RideRecorder recordRideRecorder() {
      // Ten constructor inputs: getSensorSampler() and rideRecorder() are requested anew, the
      // other eight come from cached bindings.
      return new RideRecorder(rideUploaderProvider.get(), getSensorSampler(), teldaLiaManagerProvider.get(), rideSensorProvider.get(), rideTrackerProvider.get(), rideRecorder(), ridingDataViewModelProvider.get(), trackingViewModelProvider.get(), sensorDataViewModelProvider.get(), locationTrackerProvider.get());
    }

    private RiderPrefsImpl riderPrefsImpl() {
      // Built with new over the cached SharedPreferences and RideViewModel, separate from the
      // RiderPrefs binding (0), which goes through AppModule.provideSdkSettings; only case 15 uses
      // it.
      return new RiderPrefsImpl(sharedPreferencesProvider.get(), rideViewModelProvider.get(), application);
    }

    /**
     * Takes the same inputs as sensorPointRepository() but goes through a different ServiceModule
     * method. Each call builds its own GaldeLiaClassifier.
     */
    private RealmSensorPointRepository realmSensorPointRepository() {
      return RecordRepositoryFactory.provide(serviceModule, realmStorageProvider.get(), galdeLiaClassifier(), ridingDataViewModelProvider.get());
    }

    private SensorPointRepository sensorPointRepository() {
      // Used only by uploadableRideProvider(), so only the upload path reaches RecordStoreFactory.
      return RecordStoreFactory.provide(serviceModule, realmStorageProvider.get(), galdeLiaClassifier(), ridingDataViewModelProvider.get());
    }

    private SensorSampler getSensorSampler() {
      // Used by injectRecorderService and recordRideRecorder; each call also requests a new
      // RealmSensorPointRepository and GaldeLiaClassifier.
      return TrackerFactory.provide(serviceModule, application, realmSensorPointRepository(), sensorDataViewModelProvider.get(), ridingDataViewModelProvider.get());
    }

    private DistanceFormatter unitsFormatter() {
      // Not cached; reads the cached RiderPrefs, so every formatter is built from the same
      // preferences object.
      return PreferencesFactory.provide(appModule, riderPrefsProvider.get());
    }

    private UploadManager uploadManager() {
      return new UploadManager(application, rideTrackerProvider.get());
    }

    private RideDataProvider rideDataProvider() {
      // Not cached; combines a newly requested UploadableRideProvider with the cached RideTracker,
      // S3Uploader and RealmStorage, and three worker injections call it.
      return SyncManagerFactory.provide(serviceModule, application, uploadableRideProvider(), rideTrackerProvider.get(), s3UploaderProvider.get(), realmStorageProvider.get());
    }

    private UploadableRideProvider uploadableRideProvider() {
      return SyncFactory.provide(serviceModule, realmStorageProvider.get(), sensorPointRepository());
    }

    private GaldeLiaClassifier galdeLiaClassifier() {
      // The classifier gets the Context from appContext(), which goes through
      // AppModule.provideAppContext, rather than the raw Application.
      return StorageFactory.provide(serviceModule, appContext(), rideTrackerProvider.get());
    }

    private Context appContext() {
      return ContextFactory.provide(appModule, application);
    }

    /**
     * One Provider class serves all nineteen cached bindings and id picks the case; the (T) casts
     * are unchecked, so an id paired with the wrong type argument in initialize() compiles and
     * fails only with ClassCastException where the caller uses the result.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final DaggerAppComponentImpl impl;

      private final int id;

      SwitchingProvider(DaggerAppComponentImpl impl, int id) {
        this.impl = impl;
        this.id = id;
      }

      @Override
      public T get() {
        // Each case fetches its dependencies through the component's own providers, so a cached
        // dependency is shared rather than rebuilt, while uncached ones such as Readiness are
        // requested again per case.
        switch (id) {
          case 0: {
            final DaggerAppComponentImpl component = impl;
            // On first get() this pulls RideViewModel (case 1) and SharedPreferences (case 2)
            // before calling ClockFactory; a second get() on the DoubleCheck returns the cached
            // RiderPrefs without touching AppModule.
            return (T) ClockFactory.provide(DaggerAppComponentImpl.getAppModule(component), DaggerAppComponentImpl.getApplication(component), (RideViewModel) DaggerAppComponentImpl.getRideViewModelProvider(component).get(), (SharedPreferences) DaggerAppComponentImpl.getSharedPreferencesProvider(impl).get());    }
          case 1: {
            return (T) SettingsFactory.provide(DaggerAppComponentImpl.getAppModule(impl));    }
          case 2: {
            final DaggerAppComponentImpl component = impl;
            // SharedPreferences come from AppModule with the Application; read by case 0 and by
            // riderPrefsImpl().
            return (T) StorageFactory2.provide(DaggerAppComponentImpl.getAppModule(component), DaggerAppComponentImpl.getApplication(component));    }
          case 3: {
            return (T) TrackingFactory.provide(DaggerAppComponentImpl.getAppModule(impl));    }
          case 4: {
            return (T) DatabaseFactory.provide(DaggerAppComponentImpl.getAppModule(impl));    }
          case 5: {
            final DaggerAppComponentImpl component = impl;
            // RideTracker needs RiderPrefs (0), RidingDataViewModel (3) and a Readiness requested
            // for this call; cases 6, 9, 10, 13 and 17 all depend on it.
            return (T) RecordingServiceFactory.provide(DaggerAppComponentImpl.getAppModule(component), DaggerAppComponentImpl.getReadiness(component), (RiderPrefs) DaggerAppComponentImpl.getRiderPrefsProvider(impl).get(), (RidingDataViewModel) DaggerAppComponentImpl.getRidingDataViewModelProvider(impl).get());    }
          case 6: {
            final DaggerAppComponentImpl component = impl;
            // Orientation and Readiness are requested fresh for this call; the other arguments
            // after the module are the stored Application and seven cached bindings.
            return (T) SyncFactory2.provide(DaggerAppComponentImpl.getAppModule(component), DaggerAppComponentImpl.getApplication(component), (DeviceInfo.BatteryState) DaggerAppComponentImpl.getBatteryStateProvider(component).get(), DaggerAppComponentImpl.getOrientation(impl), DaggerAppComponentImpl.getReadiness(impl), (RideViewModel) DaggerAppComponentImpl.getRideViewModelProvider(impl).get(), (RidingDataViewModel) DaggerAppComponentImpl.getRidingDataViewModelProvider(impl).get(), (SensorDataViewModel) DaggerAppComponentImpl.getSensorDataViewModelProvider(impl).get(), (RiderPrefs) DaggerAppComponentImpl.getRiderPrefsProvider(impl).get(), (TeldaLiaManager) DaggerAppComponentImpl.getTeldaLiaManagerProvider(impl).get(), (RideTracker) DaggerAppComponentImpl.getRideTrackerProvider(impl).get());    }
          case 7: {
            final DaggerAppComponentImpl component = impl;
            // BatteryState comes from ServiceModule with the Application alone, and case 6 is its
            // only reader.
            return (T) ConfigFactory.provide(DaggerAppComponentImpl.getServiceModule(component), DaggerAppComponentImpl.getApplication(component));    }
          case 8: {
            return (T) AlarmFactory.provide(DaggerAppComponentImpl.getAppModule(impl));    }
          case 9: {
            // Constructed directly rather than through a module method; its first get() runs case
            // 10 (which needs RideTracker) before the view model cases, then requests a Contacts
            // and an EscalationNotifier.
            return (T) new TeldaLiaManager((RideIncidentRepository) DaggerAppComponentImpl.getRideIncidentRepositoryProvider(impl).get(), EventBusFactory.provide(DaggerAppComponentImpl.getAppModule(impl)), (RiderPrefs) DaggerAppComponentImpl.getRiderPrefsProvider(impl).get(), (RideViewModel) DaggerAppComponentImpl.getRideViewModelProvider(impl).get(), (RidingDataViewModel) DaggerAppComponentImpl.getRidingDataViewModelProvider(impl).get(), (SensorDataViewModel) DaggerAppComponentImpl.getSensorDataViewModelProvider(impl).get(), (TrackingViewModel) DaggerAppComponentImpl.getTrackingViewModelProvider(impl).get(), (FnocViewModel) DaggerAppComponentImpl.getFnocViewModelProvider(impl).get(), DaggerAppComponentImpl.getEscalationNotifier(impl), (RideTracker) DaggerAppComponentImpl.getRideTrackerProvider(impl).get());    }
          case 10: {
            final DaggerAppComponentImpl component = impl;
            // RideIncidentRepository reads RideTracker (5) and RiderPrefs (0) and requests a fresh
            // Readiness and Contacts.
            return (T) SensorFactory.provide(DaggerAppComponentImpl.getAppModule(component), DaggerAppComponentImpl.getReadiness(component), (RideTracker) DaggerAppComponentImpl.getRideTrackerProvider(impl).get(), EventBusFactory.provide(DaggerAppComponentImpl.getAppModule(impl)), (RiderPrefs) DaggerAppComponentImpl.getRiderPrefsProvider(impl).get());    }
          case 11: {
            return (T) SharedPreferencesFactory.provide(DaggerAppComponentImpl.getAppModule(impl));    }
          case 12: {
            final DaggerAppComponentImpl component = impl;
            return (T) RepositoryFactory.provide(DaggerAppComponentImpl.getServiceModule(component), DaggerAppComponentImpl.getApplication(component));    }
          case 13: {
            final DaggerAppComponentImpl component = impl;
            // LocationTracker pulls FusedLocationProviderClient (14) first, then RideTracker and
            // the tracking and riding-data view models.
            return (T) ManagerFactory.provide(DaggerAppComponentImpl.getServiceModule(component), (FusedLocationProviderClient) DaggerAppComponentImpl.getFusedLocationClientProvider(component).get(), (RideTracker) DaggerAppComponentImpl.getRideTrackerProvider(impl).get(), (TrackingViewModel) DaggerAppComponentImpl.getTrackingViewModelProvider(impl).get(), (RidingDataViewModel) DaggerAppComponentImpl.getRidingDataViewModelProvider(impl).get());    }
          case 14: {
            final DaggerAppComponentImpl component = impl;
            return (T) DatabaseProviderFactory.provide(DaggerAppComponentImpl.getServiceModule(component), DaggerAppComponentImpl.getApplication(component));    }
          case 15: {
            final DaggerAppComponentImpl component = impl;
            // Uses getRiderPrefs(), a newly built RiderPrefsImpl, instead of the cached
            // RiderPrefs, along with a fresh RideApiClient and the cached JsonFileStorage (16) and
            // FnocViewModel (11).
            return (T) TripDaoFactory.provide(DaggerAppComponentImpl.getAppModule(component), DaggerAppComponentImpl.getRideApiClient(component), (JsonFileStorage) DaggerAppComponentImpl.getJsonFileStorageProvider(impl).get(), DaggerAppComponentImpl.getRiderPrefs(impl), (FnocViewModel) DaggerAppComponentImpl.getFnocViewModelProvider(impl).get());    }
          case 16: {
            final DaggerAppComponentImpl component = impl;
            return (T) RouteFactory.provide(DaggerAppComponentImpl.getAppModule(component), DaggerAppComponentImpl.getApplication(component));    }
          case 17: {
            final DaggerAppComponentImpl component = impl;
            // RideUploader takes the stored Application and the cached RideTracker.
            return (T) UploadFactory.provide(DaggerAppComponentImpl.getAppModule(component), DaggerAppComponentImpl.getApplication(component), (RideTracker) DaggerAppComponentImpl.getRideTrackerProvider(component).get());    }
          case 18: {
            return (T) UserProfileFactory.provide(DaggerAppComponentImpl.getAppModule(impl));    }
          // Reached only for an id outside 0 to 18; initialize() assigns none, so reaching it
          // means initialize() and this switch disagree.
          default: throw new AssertionError(id);
        }
      }
    }

    /**
     * Getters that call a private method (this one, getEscalationNotifier, getReadiness,
     * getRideApiClient, getOrientation) build or request an object on each call; the rest return
     * stored fields.
     */
    private static RiderPrefsImpl getRiderPrefs(DaggerAppComponentImpl instance) {
      return instance.riderPrefsImpl();
    }

    private static AppModule getAppModule(DaggerAppComponentImpl instance) {
      return instance.appModule;
    }

    private static Application getApplication(DaggerAppComponentImpl instance) {
      return instance.application;
    }

    private static ServiceModule getServiceModule(DaggerAppComponentImpl instance) {
      return instance.serviceModule;
    }

    /**
     * The raw Provider return type makes get() yield Object, which is why every case casts what it
     * fetches.
     */
    private static Provider getRideViewModelProvider(DaggerAppComponentImpl instance) {
      return instance.rideViewModelProvider;
    }

    private static Provider getSharedPreferencesProvider(DaggerAppComponentImpl instance) {
      return instance.sharedPreferencesProvider;
    }

    private static Provider getRiderPrefsProvider(DaggerAppComponentImpl instance) {
      return instance.riderPrefsProvider;
    }

    private static Provider getRidingDataViewModelProvider(DaggerAppComponentImpl instance) {
      return instance.ridingDataViewModelProvider;
    }

    private static Provider getTrackingViewModelProvider(DaggerAppComponentImpl instance) {
      return instance.trackingViewModelProvider;
    }

    private static Provider getRideTrackerProvider(DaggerAppComponentImpl instance) {
      return instance.rideTrackerProvider;
    }

    private static Provider getBatteryStateProvider(DaggerAppComponentImpl instance) {
      return instance.batteryStateProvider;
    }

    private static Provider getSensorDataViewModelProvider(DaggerAppComponentImpl instance) {
      return instance.sensorDataViewModelProvider;
    }

    private static Provider getRideIncidentRepositoryProvider(DaggerAppComponentImpl instance) {
      return instance.rideIncidentRepositoryProvider;
    }

    private static Provider getFnocViewModelProvider(DaggerAppComponentImpl instance) {
      return instance.fnocViewModelProvider;
    }

    private static Provider getTeldaLiaManagerProvider(DaggerAppComponentImpl instance) {
      return instance.teldaLiaManagerProvider;
    }

    private static Provider getFusedLocationClientProvider(DaggerAppComponentImpl instance) {
      return instance.fusedLocationClientProvider;
    }

    private static Provider getJsonFileStorageProvider(DaggerAppComponentImpl instance) {
      return instance.jsonFileStorageProvider;
    }

    private static EscalationNotifier getEscalationNotifier(DaggerAppComponentImpl instance) {
      return instance.escalationNotifier();
    }

    private static Readiness getReadiness(DaggerAppComponentImpl instance) {
      return instance.readiness();
    }

    private static RideApiClient getRideApiClient(DaggerAppComponentImpl instance) {
      return instance.rideApiClient();
    }

    private static Orientation getOrientation(DaggerAppComponentImpl instance) {
      return instance.orientation();
    }
  }
}
