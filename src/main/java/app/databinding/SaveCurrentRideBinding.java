/*
 * Resolves and holds every view of the save-current-ride form, rooted in a LinearLayout. These are
 * an app bar with a toolbar, three chip groups each with a horizontal scroller and title text,
 * distance and duration readouts with icons and labels, an overview ConstraintLayout with a
 * guideline, a ride name text field, and save and delete buttons. inflate creates the tree, and
 * bind looks up all 24 children in a fixed order before constructing the holder. Callers get
 * either an object whose fields are all set and non-null, or an exception naming the first child
 * that could not be found.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * View binding for the {@code fragment_save_current_ride} layout.
 */
public final class SaveCurrentRideBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, whose return type narrows the interface's View to LinearLayout.
   */
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final AppBarLayout appBarLayout;

  /**
   * Each ChipGroup here is paired with a HorizontalScrollView field. Both are bound separately, so
   * either can be used without walking the view hierarchy.
   */
  @NonNull
  public final ChipGroup teldaliaGroup;

  @NonNull
  public final HorizontalScrollView teldaliaGroupScroll;

  @NonNull
  public final TextView teldaliaGroupSubtitle;

  @NonNull
  public final TextView teldaliaGroupTitle;

  @NonNull
  public final MaterialButton deleteButton;

  @NonNull
  public final ChipGroup deviceLocationGroup;

  @NonNull
  public final HorizontalScrollView deviceLocationGroupScroll;

  @NonNull
  public final TextView deviceLocationTitle;

  @NonNull
  public final TextView distance;

  @NonNull
  public final ImageView distanceIcon;

  @NonNull
  public final TextView distanceLabel;

  @NonNull
  public final TextView duration;

  @NonNull
  public final ImageView durationIcon;

  @NonNull
  public final TextView durationLabel;

  @NonNull
  public final ConstraintLayout overview;

  /**
   * A Guideline draws nothing. Binding it lets code read it or move the line at runtime through
   * Guideline's own setters.
   */
  @NonNull
  public final Guideline overviewMidline;

  @NonNull
  public final TextInputEditText rideName;

  @NonNull
  public final TextInputLayout rideNameLayout;

  /**
   * saveButton and deleteButton are separate MaterialButton fields. Nothing here attaches a
   * listener, so callers add any behaviour after bind.
   */
  @NonNull
  public final MaterialButton saveButton;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final ChipGroup vehicleGroup;

  @NonNull
  public final HorizontalScrollView vehicleGroupScroll;

  @NonNull
  public final TextView vehicleGroupTitle;

  /**
   * Arguments are positional and many share a type, so swapping two TextView or ChipGroup
   * parameters still compiles but assigns the wrong fields. The call at the end of bind must match
   * this order exactly.
   */
  private SaveCurrentRideBinding(@NonNull LinearLayout root, @NonNull AppBarLayout appBarLayout,
      @NonNull ChipGroup teldaliaGroup, @NonNull HorizontalScrollView teldaliaGroupScroll,
      @NonNull TextView teldaliaGroupSubtitle, @NonNull TextView teldaliaGroupTitle,
      @NonNull MaterialButton deleteButton, @NonNull ChipGroup deviceLocationGroup,
      @NonNull HorizontalScrollView deviceLocationGroupScroll,
      @NonNull TextView deviceLocationTitle, @NonNull TextView distance,
      @NonNull ImageView distanceIcon, @NonNull TextView distanceLabel, @NonNull TextView duration,
      @NonNull ImageView durationIcon, @NonNull TextView durationLabel,
      @NonNull ConstraintLayout overview, @NonNull Guideline overviewMidline,
      @NonNull TextInputEditText rideName, @NonNull TextInputLayout rideNameLayout,
      @NonNull MaterialButton saveButton, @NonNull MaterialToolbar toolbar,
      @NonNull ChipGroup vehicleGroup, @NonNull HorizontalScrollView vehicleGroupScroll,
      @NonNull TextView vehicleGroupTitle) {
    this.root = root;
    this.appBarLayout = appBarLayout;
    this.teldaliaGroup = teldaliaGroup;
    this.teldaliaGroupScroll = teldaliaGroupScroll;
    this.teldaliaGroupSubtitle = teldaliaGroupSubtitle;
    this.teldaliaGroupTitle = teldaliaGroupTitle;
    this.deleteButton = deleteButton;
    this.deviceLocationGroup = deviceLocationGroup;
    this.deviceLocationGroupScroll = deviceLocationGroupScroll;
    this.deviceLocationTitle = deviceLocationTitle;
    this.distance = distance;
    this.distanceIcon = distanceIcon;
    this.distanceLabel = distanceLabel;
    this.duration = duration;
    this.durationIcon = durationIcon;
    this.durationLabel = durationLabel;
    this.overview = overview;
    this.overviewMidline = overviewMidline;
    this.rideName = rideName;
    this.rideNameLayout = rideNameLayout;
    this.saveButton = saveButton;
    this.toolbar = toolbar;
    this.vehicleGroup = vehicleGroup;
    this.vehicleGroupScroll = vehicleGroupScroll;
    this.vehicleGroupTitle = vehicleGroupTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static SaveCurrentRideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is built unattached and added to parent only when attachToParent is true. In that
    // case parent must not be null, because addView is called on it directly.
    View root = inflater.inflate(R.layout.fragment_save_current_ride, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SaveCurrentRideBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block to report its resource name.
    int id;
    // Lookups run in field-declaration order and each one ends the block on the first null. This
    // leaves id naming the view that failed when control reaches the message below.
    missingId: {
      id = R.id.app_bar_layout;
      // If a view with this ID is present but of another class, the assignment's implicit cast
      // throws ClassCastException rather than taking the missing-view path.
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      // Example: with teldalia_group present but teldalia_group_scroll absent, id stays at
      // teldalia_group_scroll and the exception names it, even if later views are also absent.
      id = R.id.teldalia_group;
      ChipGroup teldaliaGroup = ViewBindings.findChildViewById(rootView, id);
      if (teldaliaGroup == null) {
        break missingId;
      }

      id = R.id.teldalia_group_scroll;
      HorizontalScrollView teldaliaGroupScroll = ViewBindings.findChildViewById(rootView, id);
      if (teldaliaGroupScroll == null) {
        break missingId;
      }

      id = R.id.teldalia_group_subtitle;
      TextView teldaliaGroupSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (teldaliaGroupSubtitle == null) {
        break missingId;
      }

      id = R.id.teldalia_group_title;
      TextView teldaliaGroupTitle = ViewBindings.findChildViewById(rootView, id);
      if (teldaliaGroupTitle == null) {
        break missingId;
      }

      id = R.id.delete_button;
      MaterialButton deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.device_location_group;
      ChipGroup deviceLocationGroup = ViewBindings.findChildViewById(rootView, id);
      if (deviceLocationGroup == null) {
        break missingId;
      }

      id = R.id.device_location_group_scroll;
      HorizontalScrollView deviceLocationGroupScroll = ViewBindings.findChildViewById(rootView, id);
      if (deviceLocationGroupScroll == null) {
        break missingId;
      }

      id = R.id.device_location_title;
      TextView deviceLocationTitle = ViewBindings.findChildViewById(rootView, id);
      if (deviceLocationTitle == null) {
        break missingId;
      }

      // The distance and duration readouts each need a value, an icon and a label. All six views
      // are required, so a layout without an icon fails binding rather than leaving a null field.
      id = R.id.distance;
      TextView distance = ViewBindings.findChildViewById(rootView, id);
      if (distance == null) {
        break missingId;
      }

      id = R.id.distance_icon;
      ImageView distanceIcon = ViewBindings.findChildViewById(rootView, id);
      if (distanceIcon == null) {
        break missingId;
      }

      id = R.id.distance_label;
      TextView distanceLabel = ViewBindings.findChildViewById(rootView, id);
      if (distanceLabel == null) {
        break missingId;
      }

      id = R.id.duration;
      TextView duration = ViewBindings.findChildViewById(rootView, id);
      if (duration == null) {
        break missingId;
      }

      id = R.id.duration_icon;
      ImageView durationIcon = ViewBindings.findChildViewById(rootView, id);
      if (durationIcon == null) {
        break missingId;
      }

      id = R.id.duration_label;
      TextView durationLabel = ViewBindings.findChildViewById(rootView, id);
      if (durationLabel == null) {
        break missingId;
      }

      // overview and overview_midline are both found through rootView like the rest, not through
      // each other, so the midline is located wherever it sits beneath the root.
      id = R.id.overview;
      ConstraintLayout overview = ViewBindings.findChildViewById(rootView, id);
      if (overview == null) {
        break missingId;
      }

      id = R.id.overview_midline;
      Guideline overviewMidline = ViewBindings.findChildViewById(rootView, id);
      if (overviewMidline == null) {
        break missingId;
      }

      // rideName and rideNameLayout are separate lookups, which gives callers both the editable
      // text and its TextInputLayout.
      id = R.id.ride_name;
      TextInputEditText rideName = ViewBindings.findChildViewById(rootView, id);
      if (rideName == null) {
        break missingId;
      }

      id = R.id.ride_name_layout;
      TextInputLayout rideNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (rideNameLayout == null) {
        break missingId;
      }

      id = R.id.save_button;
      MaterialButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      // The toolbar is looked up directly from the root, not through appBarLayout.
      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.vehicle_group;
      ChipGroup vehicleGroup = ViewBindings.findChildViewById(rootView, id);
      if (vehicleGroup == null) {
        break missingId;
      }

      id = R.id.vehicle_group_scroll;
      HorizontalScrollView vehicleGroupScroll = ViewBindings.findChildViewById(rootView, id);
      if (vehicleGroupScroll == null) {
        break missingId;
      }

      id = R.id.vehicle_group_title;
      TextView vehicleGroupTitle = ViewBindings.findChildViewById(rootView, id);
      if (vehicleGroupTitle == null) {
        break missingId;
      }

      // The root cast comes last, after all 24 children are found. A missing child is therefore
      // reported even when the root is not a LinearLayout; otherwise a root of another class
      // throws ClassCastException here.
      return new SaveCurrentRideBinding((LinearLayout) rootView, appBarLayout, teldaliaGroup,
          teldaliaGroupScroll, teldaliaGroupSubtitle, teldaliaGroupTitle, deleteButton,
          deviceLocationGroup, deviceLocationGroupScroll, deviceLocationTitle, distance,
          distanceIcon, distanceLabel, duration, durationIcon, durationLabel, overview,
          overviewMidline, rideName, rideNameLayout, saveButton, toolbar, vehicleGroup,
          vehicleGroupScroll, vehicleGroupTitle);
    }
    // Reached only through a break. getResourceName turns id into package:id/name form for the
    // message, and the thrown NullPointerException carries that text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
