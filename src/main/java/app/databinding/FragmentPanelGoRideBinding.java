/*
 * Binds the ride panel layout, which holds two included sub-layouts rather than simple views. bind
 * finds the root of each include by id under this layout's root and wraps it at once in that
 * sub-layout's own binding class. The fields therefore expose TripStatsBinding and
 * SilentCrashBinding instead of raw views. inflate builds the layout and then delegates to bind.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;

public final class FragmentPanelGoRideBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Nested binding; the included layout's views are reached through this object, not through
   * fields of this class.
   */
  @NonNull
  public final TripStatsBinding ridePanelDetails;

  @NonNull
  public final SilentCrashBinding silentCrashed;

  private FragmentPanelGoRideBinding(@NonNull ConstraintLayout rootView,
      @NonNull TripStatsBinding ridePanelDetails, @NonNull SilentCrashBinding silentCrashed) {
    this.rootView = rootView;
    this.ridePanelDetails = ridePanelDetails;
    this.silentCrashed = silentCrashed;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPanelGoRideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout parameters here; with attachToParent true it must be non-null
    // for the addView call.
    View root = inflater.inflate(R.layout.fragment_panel_goride, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPanelGoRideBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.ride_panel_details;
      View ridePanelDetails = ViewBindings.findChildViewById(rootView, id);
      if (ridePanelDetails == null) {
        break missingId;
      }
      // Bound at once, before silent_crashed is looked up, so anything raised inside
      // TripStatsBinding.bind comes before a missing silent_crashed is detected.
      TripStatsBinding binding_ridePanelDetails = TripStatsBinding.bind(ridePanelDetails);

      id = R.id.silent_crashed;
      View silentCrashed = ViewBindings.findChildViewById(rootView, id);
      if (silentCrashed == null) {
        break missingId;
      }
      SilentCrashBinding binding_silentCrashed = SilentCrashBinding.bind(silentCrashed);

      // The two nested bindings are stored, not the raw include roots found above.
      return new FragmentPanelGoRideBinding((ConstraintLayout) rootView, binding_ridePanelDetails,
          binding_silentCrashed);
    }
    // id is set only by this method's own lookups; lookups inside the nested bind calls do not
    // change it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
