/*
 * Static setters, one per dependency, each writing a single field of a RideRecorderManager
 * instance directly. Because these assignments are made from another package, each target field
 * must be public. The setters neither read nor check anything, so they can run in any order, a
 * null argument is stored as given, and a second call replaces the earlier value. A null instance
 * makes any of them throw NullPointerException.
 */
package app.recorder;

import com.seltezo.prinevel.dataprovider.RealmStorage;
import com.seltezo.prinevel.dataprovider.RideRepository;
import com.seltezo.prinevel.recorder.RideRecorderManager;
import com.seltezo.prinevel.uploadmanager.UploadManager;

import app.config.RiderPrefs;
import app.teldalia.model.TeldaLiaManager;
import app.teldalia.vm.FnocViewModel;
import app.teldalia.vm.TrackingViewModel;
import app.teldalia.vm.RideViewModel;
import app.teldalia.vm.RidingDataViewModel;
import app.teldalia.vm.SensorDataViewModel;
import app.zalbelor.FnocConfigRepository;
import app.prinevel.network.RideIncidentRepository;
import app.rennenia.RenneNiaManager;
import app.elnovia.RideTracker;
import contacts.Contacts;
import location.tracking.LocationTracker;

import dagger.MembersInjector;

public abstract class RecorderMembersInjector implements MembersInjector<RideRecorderManager> {
  /**
   * The field is named logger but takes a RideTracker.
   */
  public static void injectLogger(RideRecorderManager instance, RideTracker logger) {
    instance.logger = logger;
  }

  public static void injectLocationManager(RideRecorderManager instance,
      LocationTracker locationManager) {
    // The locationManager field is given a LocationTracker.
    instance.locationManager = locationManager;
  }

  public static void injectRealmStorage(RideRecorderManager instance, RealmStorage realmStorage) {
    instance.realmStorage = realmStorage;
  }

  public static void injectUploadManager(RideRecorderManager instance, UploadManager uploadManager) {
    instance.uploadManager = uploadManager;
  }

  /**
   * teldaLiaCoordinator is typed TeldaLiaManager; the name and type differ as they stand in
   * the target class.
   */
  public static void injectTeldaLiaCoordinator(RideRecorderManager instance,
      TeldaLiaManager teldaLiaCoordinator) {
    instance.teldaLiaCoordinator = teldaLiaCoordinator;
  }

  public static void injectFnocManager(RideRecorderManager instance,
      FnocConfigRepository fnocManager) {
    instance.fnocManager = fnocManager;
  }

  public static void injectRidingDataViewModel(RideRecorderManager instance,
      RidingDataViewModel ridingDataViewModel) {
    instance.ridingDataViewModel = ridingDataViewModel;
  }

  public static void injectSensorDataViewModel(RideRecorderManager instance,
      SensorDataViewModel sensorDataViewModel) {
    instance.sensorDataViewModel = sensorDataViewModel;
  }

  public static void injectLocationViewModel(RideRecorderManager instance,
      TrackingViewModel locationViewModel) {
    instance.locationViewModel = locationViewModel;
  }

  /**
   * teldaLiaViewModel holds a RideViewModel, not a type named after TeldaLia.
   */
  public static void injectTeldaLiaViewModel(RideRecorderManager instance,
      RideViewModel teldaLiaViewModel) {
    instance.teldaLiaViewModel = teldaLiaViewModel;
  }

  public static void injectFnocProviderViewModel(RideRecorderManager instance,
      FnocViewModel fnocProviderViewModel) {
    instance.fnocProviderViewModel = fnocProviderViewModel;
  }

  public static void injectEmergencyContacts(RideRecorderManager instance,
      Contacts emergencyContacts) {
    instance.emergencyContacts = emergencyContacts;
  }

  /**
   * Typed with the fully qualified com.seltezo.prinevel.dataprovider.RideRecorder, which is a
   * different type from the unqualified RideRecorder used below.
   */
  public static void injectRideRepository(RideRecorderManager instance,
      com.seltezo.prinevel.dataprovider.RideRecorder rideRepository) {
    instance.rideRepository = rideRepository;
  }

  /**
   * Unqualified and not imported, RideRecorder here resolves to app.recorder.RideRecorder from
   * this package.
   */
  public static void injectRecordingManager(RideRecorderManager instance,
      RideRecorder recordingManager) {
    instance.recordingManager = recordingManager;
  }

  /**
   * The rideDetails field receives a RideRepository.
   */
  public static void injectRideDetails(RideRecorderManager instance,
      RideRepository rideDetails) {
    instance.rideDetails = rideDetails;
  }

  public static void injectRenneNiaManager(RideRecorderManager instance,
      RenneNiaManager renneNiaManager) {
    instance.renneNiaManager = renneNiaManager;
  }

  /**
   * prineVelApi is typed RideIncidentRepository, and sdkSettings below is typed RiderPrefs.
   */
  public static void injectPrineVelApi(RideRecorderManager instance,
      RideIncidentRepository prineVelApi) {
    instance.prineVelApi = prineVelApi;
  }

  public static void injectSdkSettings(RideRecorderManager instance,
      RiderPrefs sdkSettings) {
    instance.sdkSettings = sdkSettings;
  }
}
