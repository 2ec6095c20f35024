/*
 * Static setters, each writing one field of an ActivityRecognitionProvider; the two are
 * independent, so they can be called in either order.
 */
package app.filter;

import android.app.Application;
import app.teldalia.vm.RidingDataViewModel;
import com.seltezo.prinevel.motion.ActivityRecognitionProvider;

import dagger.MembersInjector;

/**
 * Sets the activity provider's application and ride view model.
 */
public abstract class ActivityRecognitionProviderMembersInjector implements MembersInjector<ActivityRecognitionProvider> {
  public static void injectApplication(ActivityRecognitionProvider instance, Application application) {
    // A plain field write with no null check, so a null application is stored as is.
    instance.application = application;
  }

  public static void injectRidingDataViewModel(ActivityRecognitionProvider instance, RidingDataViewModel ridingDataViewModel) {
    // Overwrites any view model set earlier on this instance.
    instance.ridingDataViewModel = ridingDataViewModel;
  }
}
