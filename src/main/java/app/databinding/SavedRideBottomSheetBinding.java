/*
 * Gives typed access to the saved ride bottom sheet: a NestedScrollView root and thirty required
 * child views, covering distance, duration, elevation, speed and lean readouts plus buttons, a map
 * container, guidelines and a separator. inflate builds the tree from the layout resource and
 * passes its root to bind. bind looks up the thirty ids one after another and stops at the first
 * that is absent, throwing with that id's resource name. When every lookup succeeds, the private
 * constructor stores them all in public final fields, so a caller either gets a complete binding
 * or none.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.imageview.ShapeableImageView;

public final class SavedRideBottomSheetBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Row container typed as LinearLayout; the text it shows is bound separately as
   * speedAverageValue, so a caller can reach both the row and its value.
   */
  @NonNull
  public final LinearLayout averageSpeedGroup;

  @NonNull
  public final TextView category;

  @NonNull
  public final ShapeableImageView closeButton;

  @NonNull
  public final MaterialButton createButton;

  /**
   * Must be a Material Chip under distance_away; a different view type makes the assignment in
   * bind throw ClassCastException.
   */
  @NonNull
  public final Chip distanceAway;

  /**
   * Both icon fields are ShapeableImageView, so the layout must use that class or a subclass under
   * distance_icon and duration_icon.
   */
  @NonNull
  public final ShapeableImageView distanceIcon;

  @NonNull
  public final TextView distanceLabel;

  @NonNull
  public final TextView distanceValue;

  @NonNull
  public final ShapeableImageView durationIcon;

  @NonNull
  public final TextView durationLabel;

  @NonNull
  public final TextView durationValue;

  /**
   * Unlike the minimum, the maximum elevation value and its group are bound under differently
   * patterned ids (elevation_max_value and elevation_msx_group), so code that pairs them must use
   * these names as they stand.
   */
  @NonNull
  public final TextView elevationMaxValue;

  @NonNull
  public final LinearLayout elevationMinGroup;

  @NonNull
  public final TextView elevationMinValue;

  /**
   * The field and its id share the spelling elevation_msx_group; renaming one means renaming the
   * other in step.
   */
  @NonNull
  public final LinearLayout elevationMsxGroup;

  @NonNull
  public final MaterialButton expandButton;

  @NonNull
  public final TextView informationHeading;

  @NonNull
  public final TextView leanLeftValue;

  @NonNull
  public final TextView leanRightValue;

  @NonNull
  public final LinearLayout leftLeanGroup;

  /**
   * Typed as FrameLayout, so the view under the map id must be a FrameLayout or a subclass, or
   * bind fails with ClassCastException.
   */
  @NonNull
  public final FrameLayout map;

  @NonNull
  public final LinearLayout maxSpeedGroup;

  /**
   * midline and tripMidline are both ConstraintLayout Guidelines; bind only requires that one is
   * declared under each id.
   */
  @NonNull
  public final Guideline midline;

  @NonNull
  public final LinearLayout rightLeanGroup;

  /**
   * Typed as plain View, so any view class under the separator id is accepted and this lookup
   * cannot fail on type.
   */
  @NonNull
  public final View separator;

  @NonNull
  public final TextView speedAverageValue;

  @NonNull
  public final TextView speedMaxValue;

  @NonNull
  public final TextView title;

  /**
   * Typed as ConstraintLayout; the view under trip_details must be that class or a subclass.
   */
  @NonNull
  public final ConstraintLayout tripDetails;

  @NonNull
  public final Guideline tripMidline;

  /**
   * Private, so bind is the only caller, and only after all thirty lookups have returned non-null
   * views.
   */
  private SavedRideBottomSheetBinding(@NonNull NestedScrollView rootView,
      @NonNull LinearLayout averageSpeedGroup, @NonNull TextView category,
      @NonNull ShapeableImageView closeButton, @NonNull MaterialButton createButton,
      @NonNull Chip distanceAway, @NonNull ShapeableImageView distanceIcon,
      @NonNull TextView distanceLabel, @NonNull TextView distanceValue,
      @NonNull ShapeableImageView durationIcon, @NonNull TextView durationLabel,
      @NonNull TextView durationValue, @NonNull TextView elevationMaxValue,
      @NonNull LinearLayout elevationMinGroup, @NonNull TextView elevationMinValue,
      @NonNull LinearLayout elevationMsxGroup, @NonNull MaterialButton expandButton,
      @NonNull TextView informationHeading, @NonNull TextView leanLeftValue,
      @NonNull TextView leanRightValue, @NonNull LinearLayout leftLeanGroup,
      @NonNull FrameLayout map, @NonNull LinearLayout maxSpeedGroup, @NonNull Guideline midline,
      @NonNull LinearLayout rightLeanGroup, @NonNull View separator,
      @NonNull TextView speedAverageValue, @NonNull TextView speedMaxValue,
      @NonNull TextView title, @NonNull ConstraintLayout tripDetails,
      @NonNull Guideline tripMidline) {
    this.rootView = rootView;
    this.averageSpeedGroup = averageSpeedGroup;
    this.category = category;
    this.closeButton = closeButton;
    this.createButton = createButton;
    this.distanceAway = distanceAway;
    this.distanceIcon = distanceIcon;
    this.distanceLabel = distanceLabel;
    this.distanceValue = distanceValue;
    this.durationIcon = durationIcon;
    this.durationLabel = durationLabel;
    this.durationValue = durationValue;
    this.elevationMaxValue = elevationMaxValue;
    this.elevationMinGroup = elevationMinGroup;
    this.elevationMinValue = elevationMinValue;
    this.elevationMsxGroup = elevationMsxGroup;
    this.expandButton = expandButton;
    this.informationHeading = informationHeading;
    this.leanLeftValue = leanLeftValue;
    this.leanRightValue = leanRightValue;
    this.leftLeanGroup = leftLeanGroup;
    this.map = map;
    this.maxSpeedGroup = maxSpeedGroup;
    this.midline = midline;
    this.rightLeanGroup = rightLeanGroup;
    this.separator = separator;
    this.speedAverageValue = speedAverageValue;
    this.speedMaxValue = speedMaxValue;
    this.title = title;
    this.tripDetails = tripDetails;
    this.tripMidline = tripMidline;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SavedRideBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the layout's own root rather than parent, which bind needs; parent is
    // used only for layout parameters.
    View root = inflater.inflate(R.layout.bottomsheet_savedride, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SavedRideBottomSheetBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Thirty ids are checked in alphabetical order, from average_speed_group to trip_midline. Each
    // step sets id before its lookup, so at a break, id always names the view that was just found
    // missing. If several are missing, the first in this order is reported.
    missingId: {
      id = R.id.average_speed_group;
      LinearLayout averageSpeedGroup = ViewBindings.findChildViewById(rootView, id);
      if (averageSpeedGroup == null) {
        break missingId;
      }

      id = R.id.category;
      TextView category = ViewBindings.findChildViewById(rootView, id);
      if (category == null) {
        break missingId;
      }

      id = R.id.close_button;
      ShapeableImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.create_button;
      MaterialButton createButton = ViewBindings.findChildViewById(rootView, id);
      if (createButton == null) {
        break missingId;
      }

      id = R.id.distance_away;
      Chip distanceAway = ViewBindings.findChildViewById(rootView, id);
      if (distanceAway == null) {
        break missingId;
      }

      id = R.id.distance_icon;
      ShapeableImageView distanceIcon = ViewBindings.findChildViewById(rootView, id);
      if (distanceIcon == null) {
        break missingId;
      }

      id = R.id.distance_label;
      TextView distanceLabel = ViewBindings.findChildViewById(rootView, id);
      if (distanceLabel == null) {
        break missingId;
      }

      id = R.id.distance_value;
      TextView distanceValue = ViewBindings.findChildViewById(rootView, id);
      if (distanceValue == null) {
        break missingId;
      }

      id = R.id.duration_icon;
      ShapeableImageView durationIcon = ViewBindings.findChildViewById(rootView, id);
      if (durationIcon == null) {
        break missingId;
      }

      id = R.id.duration_label;
      TextView durationLabel = ViewBindings.findChildViewById(rootView, id);
      if (durationLabel == null) {
        break missingId;
      }

      id = R.id.duration_value;
      TextView durationValue = ViewBindings.findChildViewById(rootView, id);
      if (durationValue == null) {
        break missingId;
      }

      id = R.id.elevation_max_value;
      TextView elevationMaxValue = ViewBindings.findChildViewById(rootView, id);
      if (elevationMaxValue == null) {
        break missingId;
      }

      id = R.id.elevation_min_group;
      LinearLayout elevationMinGroup = ViewBindings.findChildViewById(rootView, id);
      if (elevationMinGroup == null) {
        break missingId;
      }

      id = R.id.elevation_min_value;
      TextView elevationMinValue = ViewBindings.findChildViewById(rootView, id);
      if (elevationMinValue == null) {
        break missingId;
      }

      id = R.id.elevation_msx_group;
      LinearLayout elevationMsxGroup = ViewBindings.findChildViewById(rootView, id);
      if (elevationMsxGroup == null) {
        break missingId;
      }

      id = R.id.expand_button;
      MaterialButton expandButton = ViewBindings.findChildViewById(rootView, id);
      if (expandButton == null) {
        break missingId;
      }

      id = R.id.information_heading;
      TextView informationHeading = ViewBindings.findChildViewById(rootView, id);
      if (informationHeading == null) {
        break missingId;
      }

      id = R.id.lean_left_value;
      TextView leanLeftValue = ViewBindings.findChildViewById(rootView, id);
      if (leanLeftValue == null) {
        break missingId;
      }

      id = R.id.lean_right_value;
      TextView leanRightValue = ViewBindings.findChildViewById(rootView, id);
      if (leanRightValue == null) {
        break missingId;
      }

      id = R.id.left_lean_group;
      LinearLayout leftLeanGroup = ViewBindings.findChildViewById(rootView, id);
      if (leftLeanGroup == null) {
        break missingId;
      }

      id = R.id.map;
      FrameLayout map = ViewBindings.findChildViewById(rootView, id);
      if (map == null) {
        break missingId;
      }

      id = R.id.max_speed_group;
      LinearLayout maxSpeedGroup = ViewBindings.findChildViewById(rootView, id);
      if (maxSpeedGroup == null) {
        break missingId;
      }

      id = R.id.midline;
      Guideline midline = ViewBindings.findChildViewById(rootView, id);
      if (midline == null) {
        break missingId;
      }

      id = R.id.right_lean_group;
      LinearLayout rightLeanGroup = ViewBindings.findChildViewById(rootView, id);
      if (rightLeanGroup == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.speed_average_value;
      TextView speedAverageValue = ViewBindings.findChildViewById(rootView, id);
      if (speedAverageValue == null) {
        break missingId;
      }

      id = R.id.speed_max_value;
      TextView speedMaxValue = ViewBindings.findChildViewById(rootView, id);
      if (speedMaxValue == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.trip_details;
      ConstraintLayout tripDetails = ViewBindings.findChildViewById(rootView, id);
      if (tripDetails == null) {
        break missingId;
      }

      id = R.id.trip_midline;
      Guideline tripMidline = ViewBindings.findChildViewById(rootView, id);
      if (tripMidline == null) {
        break missingId;
      }

      // The root view must be a NestedScrollView, or this cast throws ClassCastException after all
      // lookups have passed.
      return new SavedRideBottomSheetBinding((NestedScrollView) rootView, averageSpeedGroup,
          category, closeButton, createButton, distanceAway, distanceIcon, distanceLabel,
          distanceValue, durationIcon, durationLabel, durationValue, elevationMaxValue,
          elevationMinGroup, elevationMinValue, elevationMsxGroup, expandButton,
          informationHeading, leanLeftValue, leanRightValue, leftLeanGroup, map, maxSpeedGroup,
          midline, rightLeanGroup, separator, speedAverageValue, speedMaxValue, title, tripDetails,
          tripMidline);
    }
    // Example: the first twenty-nine lookups succeed and trip_midline is absent, so id holds
    // R.id.trip_midline and the message carries its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
