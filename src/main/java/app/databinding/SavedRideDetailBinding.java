/*
 * Binds the saved-ride detail screen, rooted in a CoordinatorLayout. It holds a toolbar, six text
 * views for maximum speed, total distance and total duration with their units, and a bottom_sheet
 * child whose own views are bound by RideDetailBinding. bind finds the bottom sheet first and
 * hands it to RideDetailBinding.bind, then resolves the remaining views and builds the holder. The
 * nested binding is stored as the bottomSheet field, so its views are reached through it rather
 * than through this class.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;
import com.google.android.material.appbar.MaterialToolbar;

/**
 * View binding for the {@code fragment_saved_ride_detail} layout.
 *
 * <p>The {@code bottom_sheet} child is bound through its own {@link RideDetailBinding}.
 */
public final class SavedRideDetailBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout root;

  /**
   * Holds the nested binding object rather than the bottom_sheet View itself.
   */
  @NonNull
  public final RideDetailBinding bottomSheet;

  @NonNull
  public final TextView rideMaxSpeed;

  @NonNull
  public final TextView rideMaxSpeedUnit;

  @NonNull
  public final TextView rideTotalDistance;

  @NonNull
  public final TextView rideTotalDistanceUnit;

  @NonNull
  public final TextView rideTotalDuration;

  @NonNull
  public final TextView rideTotalDurationUnit;

  @NonNull
  public final MaterialToolbar toolbar;

  private SavedRideDetailBinding(@NonNull CoordinatorLayout root,
      @NonNull RideDetailBinding bottomSheet, @NonNull TextView rideMaxSpeed,
      @NonNull TextView rideMaxSpeedUnit, @NonNull TextView rideTotalDistance,
      @NonNull TextView rideTotalDistanceUnit, @NonNull TextView rideTotalDuration,
      @NonNull TextView rideTotalDurationUnit, @NonNull MaterialToolbar toolbar) {
    this.root = root;
    this.bottomSheet = bottomSheet;
    this.rideMaxSpeed = rideMaxSpeed;
    this.rideMaxSpeedUnit = rideMaxSpeedUnit;
    this.rideTotalDistance = rideTotalDistance;
    this.rideTotalDistanceUnit = rideTotalDistanceUnit;
    this.rideTotalDuration = rideTotalDuration;
    this.rideTotalDurationUnit = rideTotalDurationUnit;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return root;
  }

  @NonNull
  public static SavedRideDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_saved_ride_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SavedRideDetailBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block to report its resource name.
    int id;
    missingId: {
      id = R.id.bottom_sheet;
      // Looked up as a plain View because only RideDetailBinding needs its concrete type, so no
      // cast happens here.
      View bottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheet == null) {
        break missingId;
      }
      // Called before the remaining lookups. Anything RideDetailBinding.bind throws propagates out
      // of this method ahead of a missing speed or toolbar view, and does not go through the
      // message below.
      RideDetailBinding bindingBottomSheet = RideDetailBinding.bind(bottomSheet);

      // Each value TextView is checked right before its unit TextView. Example: with
      // ride_max_speed present and ride_max_speed_unit absent, the message names
      // ride_max_speed_unit.
      id = R.id.ride_max_speed;
      TextView rideMaxSpeed = ViewBindings.findChildViewById(rootView, id);
      if (rideMaxSpeed == null) {
        break missingId;
      }

      id = R.id.ride_max_speed_unit;
      TextView rideMaxSpeedUnit = ViewBindings.findChildViewById(rootView, id);
      if (rideMaxSpeedUnit == null) {
        break missingId;
      }

      id = R.id.ride_total_distance;
      TextView rideTotalDistance = ViewBindings.findChildViewById(rootView, id);
      if (rideTotalDistance == null) {
        break missingId;
      }

      id = R.id.ride_total_distance_unit;
      TextView rideTotalDistanceUnit = ViewBindings.findChildViewById(rootView, id);
      if (rideTotalDistanceUnit == null) {
        break missingId;
      }

      id = R.id.ride_total_duration;
      TextView rideTotalDuration = ViewBindings.findChildViewById(rootView, id);
      if (rideTotalDuration == null) {
        break missingId;
      }

      id = R.id.ride_total_duration_unit;
      TextView rideTotalDurationUnit = ViewBindings.findChildViewById(rootView, id);
      if (rideTotalDurationUnit == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The CoordinatorLayout cast is applied only after every child is found, and a root of
      // another class throws ClassCastException here.
      return new SavedRideDetailBinding((CoordinatorLayout) rootView, bindingBottomSheet,
          rideMaxSpeed, rideMaxSpeedUnit, rideTotalDistance, rideTotalDistanceUnit,
          rideTotalDuration, rideTotalDurationUnit, toolbar);
    }
    // id still holds the last ID assigned before the break, which is the one whose lookup returned
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
