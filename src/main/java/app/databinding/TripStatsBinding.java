/*
 * Binds a trip-statistics layout, rooted in a ConstraintLayout, to value and unit labels for
 * distance, duration and speed plus two Guidelines. It has no inflate method, so callers pass bind
 * a view that already contains this layout. bind resolves the eight children in order, returning a
 * complete binding or throwing on the first one absent.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;

public final class TripStatsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final TextView distance;

  @NonNull
  public final TextView distanceUnits;

  @NonNull
  public final TextView duration;

  @NonNull
  public final TextView durationUnits;

  /**
   * The Guidelines are looked up like the labels, so a layout without leftline or rightline fails
   * to bind even though guidelines draw nothing.
   */
  @NonNull
  public final Guideline leftGuideline;

  @NonNull
  public final Guideline rightGuideline;

  @NonNull
  public final TextView speed;

  @NonNull
  public final TextView speedUnits;

  private TripStatsBinding(@NonNull ConstraintLayout root, @NonNull TextView distance,
      @NonNull TextView distanceUnits, @NonNull TextView duration, @NonNull TextView durationUnits,
      @NonNull Guideline leftGuideline, @NonNull Guideline rightGuideline, @NonNull TextView speed,
      @NonNull TextView speedUnits) {
    this.root = root;
    this.distance = distance;
    this.distanceUnits = distanceUnits;
    this.duration = duration;
    this.durationUnits = durationUnits;
    this.leftGuideline = leftGuideline;
    this.rightGuideline = rightGuideline;
    this.speed = speed;
    this.speedUnits = speedUnits;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static TripStatsBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing child view can be reported by name.
    int id;
    // Any break leaves the block with id set to the failing lookup's id; only falling through to
    // the return builds a binding.
    missingId: {
      id = R.id.distance;
      TextView distance = ViewBindings.findChildViewById(rootView, id);
      if (distance == null) {
        break missingId;
      }

      id = R.id.distance_units;
      TextView distanceUnits = ViewBindings.findChildViewById(rootView, id);
      if (distanceUnits == null) {
        break missingId;
      }

      id = R.id.duration;
      TextView duration = ViewBindings.findChildViewById(rootView, id);
      if (duration == null) {
        break missingId;
      }

      id = R.id.duration_units;
      TextView durationUnits = ViewBindings.findChildViewById(rootView, id);
      if (durationUnits == null) {
        break missingId;
      }

      id = R.id.leftline;
      Guideline leftGuideline = ViewBindings.findChildViewById(rootView, id);
      if (leftGuideline == null) {
        break missingId;
      }

      id = R.id.rightline;
      Guideline rightGuideline = ViewBindings.findChildViewById(rootView, id);
      if (rightGuideline == null) {
        break missingId;
      }

      id = R.id.speed;
      TextView speed = ViewBindings.findChildViewById(rootView, id);
      if (speed == null) {
        break missingId;
      }

      id = R.id.speed_units;
      TextView speedUnits = ViewBindings.findChildViewById(rootView, id);
      if (speedUnits == null) {
        break missingId;
      }

      // rootView itself becomes the root, so the view passed in must be the ConstraintLayout at
      // the top of this layout; an enclosing view of another type fails this cast.
      return new TripStatsBinding((ConstraintLayout) rootView, distance, distanceUnits, duration,
          durationUnits, leftGuideline, rightGuideline, speed, speedUnits);
    }
    // For example, binding a view missing duration_units passes the distance, distance_units and
    // duration lookups and then reports duration_units.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
