/*
 * Static setters that assign three public fields of RecordingService: a RecordingNotifier, a
 * RidingDataViewModel and a TrackingViewModel. Each does one unchecked assignment, so they can run
 * in any order and a later call replaces the earlier value.
 */
package app.recorder;

import com.seltezo.prinevel.recorder.RecordingService;

import notification.service.RecordingNotifier;
import app.teldalia.vm.RidingDataViewModel;
import app.teldalia.vm.TrackingViewModel;

import dagger.MembersInjector;

public abstract class RecordingServiceMembersInjector implements MembersInjector<RecordingService> {
  public static void injectRidingNotificationProvider(RecordingService instance,
      RecordingNotifier ridingNotificationProvider) {
    instance.ridingNotificationProvider = ridingNotificationProvider;
  }

  public static void injectRidingDataViewModel(RecordingService instance,
      RidingDataViewModel ridingDataViewModel) {
    instance.ridingDataViewModel = ridingDataViewModel;
  }

  public static void injectLocationViewModel(RecordingService instance,
      TrackingViewModel locationViewModel) {
    instance.locationViewModel = locationViewModel;
  }
}
