/*
 * Gives typed access to the views of fragment_location_picker: an address input with place
 * suggestions, a displayed address, a map area built from a container, a transparent overlay and a
 * map layout, two gutter guidelines, a title with divider, and buttons for close, home, current
 * location, update and remove. inflate builds the hierarchy and calls bind. bind resolves each
 * child by id in a fixed order, stops at the first absent one with a NullPointerException naming
 * it, and otherwise passes all views to the private constructor, so every field of a built
 * instance is set.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;

public final class LocationPickerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextInputLayout address;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ImageButton currentLocation;

  @NonNull
  public final TextView displayAddress;

  @NonNull
  public final ImageButton home;

  /**
   * leftGutter and rightGutter are ConstraintLayout guidelines: other views constrain to them, but
   * they draw nothing themselves.
   */
  @NonNull
  public final Guideline leftGutter;

  /**
   * Not a separate child: bind assigns the root itself here, so this is the same object getRoot()
   * returns.
   */
  @NonNull
  public final ConstraintLayout locationPickerLayout;

  @NonNull
  public final FrameLayout mapContainer;

  /**
   * Typed only as View, so callers that need anything beyond View methods must cast it themselves.
   */
  @NonNull
  public final View mapTransparentOverlay;

  @NonNull
  public final RelativeLayout mapView;

  @NonNull
  public final AutoCompleteTextView placeSuggestions;

  @NonNull
  public final Button removeLocation;

  @NonNull
  public final Guideline rightGutter;

  @NonNull
  public final MaterialTextView title;

  @NonNull
  public final View titleDivider;

  @NonNull
  public final Button updateLocation;

  private LocationPickerBinding(@NonNull ConstraintLayout rootView, @NonNull TextInputLayout address,
      @NonNull ImageView closeButton, @NonNull ImageButton currentLocation,
      @NonNull TextView displayAddress, @NonNull ImageButton home, @NonNull Guideline leftGutter,
      @NonNull ConstraintLayout locationPickerLayout, @NonNull FrameLayout mapContainer,
      @NonNull View mapTransparentOverlay, @NonNull RelativeLayout mapView,
      @NonNull AutoCompleteTextView placeSuggestions, @NonNull Button removeLocation,
      @NonNull Guideline rightGutter, @NonNull MaterialTextView title,
      @NonNull View titleDivider, @NonNull Button updateLocation) {
    this.rootView = rootView;
    this.address = address;
    this.closeButton = closeButton;
    this.currentLocation = currentLocation;
    this.displayAddress = displayAddress;
    this.home = home;
    this.leftGutter = leftGutter;
    this.locationPickerLayout = locationPickerLayout;
    this.mapContainer = mapContainer;
    this.mapTransparentOverlay = mapTransparentOverlay;
    this.mapView = mapView;
    this.placeSuggestions = placeSuggestions;
    this.removeLocation = removeLocation;
    this.rightGutter = rightGutter;
    this.title = title;
    this.titleDivider = titleDivider;
    this.updateLocation = updateLocation;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LocationPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the fragment's own root instead of parent, so bind always
    // receives that root; attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_location_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LocationPickerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Ids are checked in the order written below, so if both home and title are absent, the error
    // names home because it comes first.
    missingId: {
      id = R.id.address;
      TextInputLayout address = ViewBindings.findChildViewById(rootView, id);
      if (address == null) {
        break missingId;
      }

      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.current_location;
      ImageButton currentLocation = ViewBindings.findChildViewById(rootView, id);
      if (currentLocation == null) {
        break missingId;
      }

      id = R.id.display_address;
      TextView displayAddress = ViewBindings.findChildViewById(rootView, id);
      if (displayAddress == null) {
        break missingId;
      }

      id = R.id.home;
      ImageButton home = ViewBindings.findChildViewById(rootView, id);
      if (home == null) {
        break missingId;
      }

      id = R.id.left_gutter;
      Guideline leftGutter = ViewBindings.findChildViewById(rootView, id);
      if (leftGutter == null) {
        break missingId;
      }

      // This cast runs midway, after the first six lookups and before mapContainer, so a root that
      // is not a ConstraintLayout throws ClassCastException here even when a later view such as
      // update_location is also absent.
      ConstraintLayout locationPickerLayout = (ConstraintLayout) rootView;

      // From here to mapView the ids are camel case rather than underscored, and the fields match
      // them exactly, e.g. R.id.mapContainer becomes mapContainer; a rename in the layout must be
      // made here too.
      id = R.id.mapContainer;
      FrameLayout mapContainer = ViewBindings.findChildViewById(rootView, id);
      if (mapContainer == null) {
        break missingId;
      }

      id = R.id.mapTransparentOverlay;
      View mapTransparentOverlay = ViewBindings.findChildViewById(rootView, id);
      if (mapTransparentOverlay == null) {
        break missingId;
      }

      id = R.id.mapView;
      RelativeLayout mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.place_suggestions;
      AutoCompleteTextView placeSuggestions = ViewBindings.findChildViewById(rootView, id);
      if (placeSuggestions == null) {
        break missingId;
      }

      id = R.id.remove_location;
      Button removeLocation = ViewBindings.findChildViewById(rootView, id);
      if (removeLocation == null) {
        break missingId;
      }

      id = R.id.right_gutter;
      Guideline rightGutter = ViewBindings.findChildViewById(rootView, id);
      if (rightGutter == null) {
        break missingId;
      }

      id = R.id.title;
      MaterialTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_divider;
      View titleDivider = ViewBindings.findChildViewById(rootView, id);
      if (titleDivider == null) {
        break missingId;
      }

      id = R.id.update_location;
      Button updateLocation = ViewBindings.findChildViewById(rootView, id);
      if (updateLocation == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups found their view; rootView and locationPickerLayout
      // go in as the same object.
      return new LocationPickerBinding((ConstraintLayout) rootView, address, closeButton,
          currentLocation, displayAddress, home, leftGutter, locationPickerLayout, mapContainer,
          mapTransparentOverlay, mapView, placeSuggestions, removeLocation, rightGutter, title,
          titleDivider, updateLocation);
    }
    // getResourceName turns the int id left by the block into its full resource name, so the
    // message names the view instead of showing a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
