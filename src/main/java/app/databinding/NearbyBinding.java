/*
 * Binds fragment_nearby into typed fields: a map fragment container, a place picker, a close
 * button, a my-location image, a redo-search chip, a results list frame, a midline guideline and
 * an optional results pane. inflate creates the hierarchy and calls bind. bind requires seven
 * children, throwing a NullPointerException that names the first absent id, and looks up the pane
 * without requiring it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;
import com.seltezo.esrandroid.features.hendrix.view.locationpicker.PlacePickerView;
import com.google.android.material.chip.Chip;
import com.google.android.material.imageview.ShapeableImageView;

public final class NearbyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView closeButton;

  @NonNull
  public final FragmentContainerView map;

  @NonNull
  public final Guideline midline;

  /**
   * Stored under a different id than its name suggests: bind finds it with
   * R.id.autocomplete_places.
   */
  @NonNull
  public final PlacePickerView placePicker;

  @NonNull
  public final ImageView myLocation;

  @NonNull
  public final Chip redoSearch;

  @NonNull
  public final FrameLayout resultsList;

  /**
   * The only nullable field: bind stores whatever the results_pane lookup returns, so it is null
   * when the root holds no view with that id and callers must check before use.
   */
  @Nullable
  public final ConstraintLayout resultsPane;

  private NearbyBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView closeButton, @NonNull FragmentContainerView map,
      @NonNull Guideline midline, @NonNull PlacePickerView placePicker,
      @NonNull ImageView myLocation, @NonNull Chip redoSearch, @NonNull FrameLayout resultsList,
      @Nullable ConstraintLayout resultsPane) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.map = map;
    this.midline = midline;
    this.placePicker = placePicker;
    this.myLocation = myLocation;
    this.redoSearch = redoSearch;
    this.resultsList = resultsList;
    this.resultsPane = resultsPane;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NearbyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with false returns the fragment's own root for bind; attachToParent with a null
    // parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_nearby, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NearbyBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // autocomplete_places is checked first, so when the place picker and any other required view
    // are both absent, the error names autocomplete_places.
    missingId: {
      id = R.id.autocomplete_places;
      PlacePickerView placePicker = ViewBindings.findChildViewById(rootView, id);
      if (placePicker == null) {
        break missingId;
      }

      id = R.id.close_button;
      ShapeableImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.map;
      FragmentContainerView map = ViewBindings.findChildViewById(rootView, id);
      if (map == null) {
        break missingId;
      }

      id = R.id.midline;
      Guideline midline = ViewBindings.findChildViewById(rootView, id);
      if (midline == null) {
        break missingId;
      }

      id = R.id.my_location;
      ImageView myLocation = ViewBindings.findChildViewById(rootView, id);
      if (myLocation == null) {
        break missingId;
      }

      id = R.id.redo_search;
      Chip redoSearch = ViewBindings.findChildViewById(rootView, id);
      if (redoSearch == null) {
        break missingId;
      }

      id = R.id.results_list;
      FrameLayout resultsList = ViewBindings.findChildViewById(rootView, id);
      if (resultsList == null) {
        break missingId;
      }

      id = R.id.results_pane;
      // No null check follows, so an absent pane neither breaks out nor throws; id keeps this
      // value but is not read again on the success path.
      ConstraintLayout resultsPane = ViewBindings.findChildViewById(rootView, id);

      // The root cast is the last step that can fail. placePicker is passed in the constructor's
      // slot after midline, not in lookup order.
      return new NearbyBinding((ConstraintLayout) rootView, closeButton, map, midline, placePicker,
          myLocation, redoSearch, resultsList, resultsPane);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
