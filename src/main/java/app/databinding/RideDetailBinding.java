/*
 * Binds a ride detail layout whose root is a LinearLayout, exposing as typed fields its
 * current-value panels for duration, elevation, lean and speed, the summary value texts, a
 * LineChart and a circular speedometer. Only bind is offered, so the caller must supply an already
 * inflated view hierarchy by its root. bind looks up twenty-six children by ID in a fixed order
 * and throws a NullPointerException naming the first that is absent. The root itself fills two
 * fields, rootView and rideDetailLayout, so in every instance they refer to the same LinearLayout.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;
import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class RideDetailBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind sets it and rideDetailLayout from casts of the same incoming view.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout currentDurationLayout;

  @NonNull
  public final LinearLayout currentElevationLayout;

  /**
   * The view under this ID must be a ConstraintLayout, unlike the two LinearLayout panels above. A
   * view of a different class makes bind fail with a ClassCastException instead of the
   * missing-view exception.
   */
  @NonNull
  public final ConstraintLayout currentLeanLayout;

  @NonNull
  public final ConstraintLayout currentSpeedLayout;

  @NonNull
  public final TextView rideCurrentDate;

  @NonNull
  public final TextView rideCurrentDuration;

  @NonNull
  public final TextView rideCurrentElevation;

  @NonNull
  public final TextView rideCurrentElevationUnit;

  @NonNull
  public final CircularProgressIndicator rideCurrentLeanProgress;

  @NonNull
  public final TextView rideCurrentLeanText;

  @NonNull
  public final TextView rideCurrentLeanUnit;

  @NonNull
  public final TextView rideDetailAvgElevationValue;

  @NonNull
  public final TextView rideDetailAvgSpeedValue;

  /**
   * Not looked up by ID: bind assigns the root view itself here, so it is the same object that
   * getRoot returns.
   */
  @NonNull
  public final LinearLayout rideDetailLayout;

  @NonNull
  public final LineChart rideDetailGraph;

  @NonNull
  public final TextView rideDetailMaxElevationValue;

  @NonNull
  public final TextView rideDetailMaxLeftLeanValue;

  @NonNull
  public final TextView rideDetailMaxRightLeanValue;

  @NonNull
  public final TextView rideDetailMaxSpeedValue;

  /**
   * The summary icons are typed as TextView, so the views under these IDs must be TextViews or
   * subclasses of it; an ImageView there would fail the assignment in bind.
   */
  @NonNull
  public final TextView rideDetailSummaryElevationIcon;

  @NonNull
  public final TextView rideDetailSummaryElevationUnit;

  @NonNull
  public final TextView rideDetailSummaryLeanIcon;

  @NonNull
  public final TextView rideDetailSummarySpeedIcon;

  @NonNull
  public final TextView rideDetailSummarySpeedUnit;

  @NonNull
  public final CircularProgressIndicator speedometer;

  @NonNull
  public final TextView speedometerText;

  @NonNull
  public final TextView speedometerUnit;

  /**
   * Private, so bind is the only way to build an instance. The parameters follow field order, with
   * rideDetailLayout sitting between the average-speed text and the graph.
   */
  private RideDetailBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout currentDurationLayout,
      @NonNull LinearLayout currentElevationLayout, @NonNull ConstraintLayout currentLeanLayout,
      @NonNull ConstraintLayout currentSpeedLayout, @NonNull TextView rideCurrentDate,
      @NonNull TextView rideCurrentDuration, @NonNull TextView rideCurrentElevation,
      @NonNull TextView rideCurrentElevationUnit,
      @NonNull CircularProgressIndicator rideCurrentLeanProgress,
      @NonNull TextView rideCurrentLeanText, @NonNull TextView rideCurrentLeanUnit,
      @NonNull TextView rideDetailAvgElevationValue, @NonNull TextView rideDetailAvgSpeedValue,
      @NonNull LinearLayout rideDetailLayout, @NonNull LineChart rideDetailGraph,
      @NonNull TextView rideDetailMaxElevationValue, @NonNull TextView rideDetailMaxLeftLeanValue,
      @NonNull TextView rideDetailMaxRightLeanValue, @NonNull TextView rideDetailMaxSpeedValue,
      @NonNull TextView rideDetailSummaryElevationIcon,
      @NonNull TextView rideDetailSummaryElevationUnit,
      @NonNull TextView rideDetailSummaryLeanIcon, @NonNull TextView rideDetailSummarySpeedIcon,
      @NonNull TextView rideDetailSummarySpeedUnit,
      @NonNull CircularProgressIndicator speedometer, @NonNull TextView speedometerText,
      @NonNull TextView speedometerUnit) {
    this.rootView = rootView;
    this.currentDurationLayout = currentDurationLayout;
    this.currentElevationLayout = currentElevationLayout;
    this.currentLeanLayout = currentLeanLayout;
    this.currentSpeedLayout = currentSpeedLayout;
    this.rideCurrentDate = rideCurrentDate;
    this.rideCurrentDuration = rideCurrentDuration;
    this.rideCurrentElevation = rideCurrentElevation;
    this.rideCurrentElevationUnit = rideCurrentElevationUnit;
    this.rideCurrentLeanProgress = rideCurrentLeanProgress;
    this.rideCurrentLeanText = rideCurrentLeanText;
    this.rideCurrentLeanUnit = rideCurrentLeanUnit;
    this.rideDetailAvgElevationValue = rideDetailAvgElevationValue;
    this.rideDetailAvgSpeedValue = rideDetailAvgSpeedValue;
    this.rideDetailLayout = rideDetailLayout;
    this.rideDetailGraph = rideDetailGraph;
    this.rideDetailMaxElevationValue = rideDetailMaxElevationValue;
    this.rideDetailMaxLeftLeanValue = rideDetailMaxLeftLeanValue;
    this.rideDetailMaxRightLeanValue = rideDetailMaxRightLeanValue;
    this.rideDetailMaxSpeedValue = rideDetailMaxSpeedValue;
    this.rideDetailSummaryElevationIcon = rideDetailSummaryElevationIcon;
    this.rideDetailSummaryElevationUnit = rideDetailSummaryElevationUnit;
    this.rideDetailSummaryLeanIcon = rideDetailSummaryLeanIcon;
    this.rideDetailSummarySpeedIcon = rideDetailSummarySpeedIcon;
    this.rideDetailSummarySpeedUnit = rideDetailSummarySpeedUnit;
    this.speedometer = speedometer;
    this.speedometerText = speedometerText;
    this.speedometerUnit = speedometerUnit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be a LinearLayout with every listed descendant present. The lookups search only
   * below rootView, so a view with a listed ID on the root itself would not satisfy them. If
   * rootView is not a ViewGroup, the first lookup returns null and the error names
   * current_duration_layout.
   */
  @NonNull
  public static RideDetailBinding bind(@NonNull View rootView) {
    // Breaking out leaves id set to the first view that was not found.
    int id;
    missingId: {
      // The order of these checks is also the order of reporting: when several views are absent,
      // only the earliest one in this sequence is named.
      id = R.id.current_duration_layout;
      LinearLayout currentDurationLayout = ViewBindings.findChildViewById(rootView, id);
      if (currentDurationLayout == null) {
        break missingId;
      }

      id = R.id.current_elevation_layout;
      LinearLayout currentElevationLayout = ViewBindings.findChildViewById(rootView, id);
      if (currentElevationLayout == null) {
        break missingId;
      }

      id = R.id.current_lean_layout;
      ConstraintLayout currentLeanLayout = ViewBindings.findChildViewById(rootView, id);
      if (currentLeanLayout == null) {
        break missingId;
      }

      id = R.id.current_speed_layout;
      ConstraintLayout currentSpeedLayout = ViewBindings.findChildViewById(rootView, id);
      if (currentSpeedLayout == null) {
        break missingId;
      }

      id = R.id.ride_current_date;
      TextView rideCurrentDate = ViewBindings.findChildViewById(rootView, id);
      if (rideCurrentDate == null) {
        break missingId;
      }

      id = R.id.ride_current_duration;
      TextView rideCurrentDuration = ViewBindings.findChildViewById(rootView, id);
      if (rideCurrentDuration == null) {
        break missingId;
      }

      id = R.id.ride_current_elevation;
      TextView rideCurrentElevation = ViewBindings.findChildViewById(rootView, id);
      if (rideCurrentElevation == null) {
        break missingId;
      }

      id = R.id.ride_current_elevation_unit;
      TextView rideCurrentElevationUnit = ViewBindings.findChildViewById(rootView, id);
      if (rideCurrentElevationUnit == null) {
        break missingId;
      }

      id = R.id.ride_current_lean_progress;
      // The type must match exactly in kind: a plain ProgressBar or TextView under this ID throws
      // ClassCastException here instead of taking the break.
      CircularProgressIndicator rideCurrentLeanProgress = ViewBindings.findChildViewById(rootView, id);
      if (rideCurrentLeanProgress == null) {
        break missingId;
      }

      id = R.id.ride_current_lean_text;
      TextView rideCurrentLeanText = ViewBindings.findChildViewById(rootView, id);
      if (rideCurrentLeanText == null) {
        break missingId;
      }

      id = R.id.ride_current_lean_unit;
      TextView rideCurrentLeanUnit = ViewBindings.findChildViewById(rootView, id);
      if (rideCurrentLeanUnit == null) {
        break missingId;
      }

      id = R.id.ride_detail_avg_elevation_value;
      TextView rideDetailAvgElevationValue = ViewBindings.findChildViewById(rootView, id);
      if (rideDetailAvgElevationValue == null) {
        break missingId;
      }

      id = R.id.ride_detail_avg_speed_value;
      TextView rideDetailAvgSpeedValue = ViewBindings.findChildViewById(rootView, id);
      if (rideDetailAvgSpeedValue == null) {
        break missingId;
      }

      // Cast without a lookup and without touching id, so it can never cause a break. If rootView
      // is some other ViewGroup that passed the thirteen lookups above, this cast throws
      // ClassCastException before the remaining lookups run.
      LinearLayout rideDetailLayout = (LinearLayout) rootView;

      id = R.id.ride_detail_graph;
      // The chart must be a LineChart from the charting library; a view of another class under
      // this ID fails the assignment instead of breaking.
      LineChart rideDetailGraph = ViewBindings.findChildViewById(rootView, id);
      if (rideDetailGraph == null) {
        break missingId;
      }

      id = R.id.ride_detail_max_elevation_value;
      TextView rideDetailMaxElevationValue = ViewBindings.findChildViewById(rootView, id);
      if (rideDetailMaxElevationValue == null) {
        break missingId;
      }

      id = R.id.ride_detail_max_left_lean_value;
      TextView rideDetailMaxLeftLeanValue = ViewBindings.findChildViewById(rootView, id);
      if (rideDetailMaxLeftLeanValue == null) {
        break missingId;
      }

      id = R.id.ride_detail_max_right_lean_value;
      TextView rideDetailMaxRightLeanValue = ViewBindings.findChildViewById(rootView, id);
      if (rideDetailMaxRightLeanValue == null) {
        break missingId;
      }

      id = R.id.ride_detail_max_speed_value;
      TextView rideDetailMaxSpeedValue = ViewBindings.findChildViewById(rootView, id);
      if (rideDetailMaxSpeedValue == null) {
        break missingId;
      }

      id = R.id.ride_detail_summary_elevation_icon;
      TextView rideDetailSummaryElevationIcon = ViewBindings.findChildViewById(rootView, id);
      if (rideDetailSummaryElevationIcon == null) {
        break missingId;
      }

      id = R.id.ride_detail_summary_elevation_unit;
      TextView rideDetailSummaryElevationUnit = ViewBindings.findChildViewById(rootView, id);
      if (rideDetailSummaryElevationUnit == null) {
        break missingId;
      }

      id = R.id.ride_detail_summary_lean_icon;
      TextView rideDetailSummaryLeanIcon = ViewBindings.findChildViewById(rootView, id);
      if (rideDetailSummaryLeanIcon == null) {
        break missingId;
      }

      id = R.id.ride_detail_summary_speed_icon;
      TextView rideDetailSummarySpeedIcon = ViewBindings.findChildViewById(rootView, id);
      if (rideDetailSummarySpeedIcon == null) {
        break missingId;
      }

      id = R.id.ride_detail_summary_speed_unit;
      TextView rideDetailSummarySpeedUnit = ViewBindings.findChildViewById(rootView, id);
      if (rideDetailSummarySpeedUnit == null) {
        break missingId;
      }

      // Like the lean indicator, the speedometer is a CircularProgressIndicator, with its value
      // and unit held in the two TextViews looked up next.
      id = R.id.speedometer;
      CircularProgressIndicator speedometer = ViewBindings.findChildViewById(rootView, id);
      if (speedometer == null) {
        break missingId;
      }

      id = R.id.speedometer_text;
      TextView speedometerText = ViewBindings.findChildViewById(rootView, id);
      if (speedometerText == null) {
        break missingId;
      }

      id = R.id.speedometer_unit;
      TextView speedometerUnit = ViewBindings.findChildViewById(rootView, id);
      if (speedometerUnit == null) {
        break missingId;
      }

      // Passes a second cast of rootView and rideDetailLayout, the earlier cast of the same
      // object, so both constructor slots receive one view. Argument order must track the
      // constructor, since most neighbours are TextViews and a swap still compiles.
      return new RideDetailBinding((LinearLayout) rootView, currentDurationLayout,
          currentElevationLayout, currentLeanLayout, currentSpeedLayout, rideCurrentDate,
          rideCurrentDuration, rideCurrentElevation, rideCurrentElevationUnit,
          rideCurrentLeanProgress, rideCurrentLeanText, rideCurrentLeanUnit,
          rideDetailAvgElevationValue, rideDetailAvgSpeedValue, rideDetailLayout, rideDetailGraph,
          rideDetailMaxElevationValue, rideDetailMaxLeftLeanValue, rideDetailMaxRightLeanValue,
          rideDetailMaxSpeedValue, rideDetailSummaryElevationIcon, rideDetailSummaryElevationUnit,
          rideDetailSummaryLeanIcon, rideDetailSummarySpeedIcon, rideDetailSummarySpeedUnit,
          speedometer, speedometerText, speedometerUnit);
    }
    // Worked example: a layout lacking only ride_detail_max_speed_value passes seventeen lookups
    // and breaks at the eighteenth with id set to that ID, and the message reports its resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
