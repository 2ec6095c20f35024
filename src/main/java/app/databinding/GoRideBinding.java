/*
 * Binds the fragment_goride layout, exposing its two fragment containers, action buttons,
 * configuration group, error label and an included chip as typed fields on a ConstraintLayout
 * root. inflate creates the tree and hands its root to bind. bind resolves each required child by
 * ID in a fixed order and stops at the first absent one with a NullPointerException naming it. The
 * included error chip is stored as a nested ChipBinding rather than as a raw view. One guideline
 * is looked up without a check, so it is the only field that may be null after a successful bind.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;
import com.seltezo.esrandroid.uicomponents.ProgressIndicatorButton;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class GoRideBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton addPlaceButton;

  @NonNull
  public final MaterialButton configButton;

  @NonNull
  public final Group configGroup;

  /**
   * Stores the ChipBinding built from the view with ID error_chip, not that view itself.
   */
  @NonNull
  public final ChipBinding errorChip;

  @NonNull
  public final TextView errorLabel;

  @NonNull
  public final MaterialButton groupButton;

  /**
   * The sole nullable field: bind leaves it null when no mid_line view is found, so any code using
   * it must check first.
   */
  @Nullable
  public final Guideline midLine;

  @NonNull
  public final FloatingActionButton myLocation;

  @NonNull
  public final FloatingActionButton nearbyButton;

  @NonNull
  public final FragmentContainerView newGoRideMap;

  @NonNull
  public final ProgressIndicatorButton progressButton;

  @NonNull
  public final AppCompatImageButton recordButton;

  @NonNull
  public final FragmentContainerView ridePanel;

  @NonNull
  public final Button saveButton;

  private GoRideBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton addPlaceButton,
      @NonNull MaterialButton configButton, @NonNull Group configGroup,
      @NonNull ChipBinding errorChip, @NonNull TextView errorLabel,
      @NonNull MaterialButton groupButton, @Nullable Guideline midLine,
      @NonNull FloatingActionButton myLocation, @NonNull FloatingActionButton nearbyButton,
      @NonNull FragmentContainerView newGoRideMap, @NonNull ProgressIndicatorButton progressButton,
      @NonNull AppCompatImageButton recordButton, @NonNull FragmentContainerView ridePanel,
      @NonNull Button saveButton) {
    this.rootView = rootView;
    this.addPlaceButton = addPlaceButton;
    this.configButton = configButton;
    this.configGroup = configGroup;
    this.errorChip = errorChip;
    this.errorLabel = errorLabel;
    this.groupButton = groupButton;
    this.midLine = midLine;
    this.myLocation = myLocation;
    this.nearbyButton = nearbyButton;
    this.newGoRideMap = newGoRideMap;
    this.progressButton = progressButton;
    this.recordButton = recordButton;
    this.ridePanel = ridePanel;
    this.saveButton = saveButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GoRideBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Not attached during inflation, so the parent only supplies layout params. A true
    // attachToParent then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_goride, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GoRideBinding bind(@NonNull View rootView) {
    // Breaking out leaves id set to the first view that was not found.
    int id;
    missingId: {
      id = R.id.add_place_button;
      MaterialButton addPlaceButton = ViewBindings.findChildViewById(rootView, id);
      if (addPlaceButton == null) {
        break missingId;
      }

      id = R.id.config_button;
      MaterialButton configButton = ViewBindings.findChildViewById(rootView, id);
      if (configButton == null) {
        break missingId;
      }

      id = R.id.config_group;
      Group configGroup = ViewBindings.findChildViewById(rootView, id);
      if (configGroup == null) {
        break missingId;
      }

      id = R.id.error_chip;
      View errorChip = ViewBindings.findChildViewById(rootView, id);
      if (errorChip == null) {
        break missingId;
      }
      // The wrapping happens right after the null check, so ChipBinding.bind always receives a
      // non-null view. The resulting binding, not the raw view, is what the constructor takes.
      ChipBinding binding_errorChip = ChipBinding.bind(errorChip);

      id = R.id.error_label;
      TextView errorLabel = ViewBindings.findChildViewById(rootView, id);
      if (errorLabel == null) {
        break missingId;
      }

      id = R.id.group_button;
      MaterialButton groupButton = ViewBindings.findChildViewById(rootView, id);
      if (groupButton == null) {
        break missingId;
      }

      // Optional: only some layout variants contain this guideline.
      Guideline midLine = ViewBindings.findChildViewById(rootView, R.id.mid_line);

      // The optional lookup above neither assigns id nor breaks, so mid_line can never appear in
      // the error message; checking resumes with my_location.
      id = R.id.my_location;
      FloatingActionButton myLocation = ViewBindings.findChildViewById(rootView, id);
      if (myLocation == null) {
        break missingId;
      }

      id = R.id.nearby_button;
      FloatingActionButton nearbyButton = ViewBindings.findChildViewById(rootView, id);
      if (nearbyButton == null) {
        break missingId;
      }

      id = R.id.new_goride_map;
      FragmentContainerView newGoRideMap = ViewBindings.findChildViewById(rootView, id);
      if (newGoRideMap == null) {
        break missingId;
      }

      id = R.id.progress_button;
      ProgressIndicatorButton progressButton = ViewBindings.findChildViewById(rootView, id);
      if (progressButton == null) {
        break missingId;
      }

      id = R.id.record_button;
      AppCompatImageButton recordButton = ViewBindings.findChildViewById(rootView, id);
      if (recordButton == null) {
        break missingId;
      }

      id = R.id.ride_panel;
      FragmentContainerView ridePanel = ViewBindings.findChildViewById(rootView, id);
      if (ridePanel == null) {
        break missingId;
      }

      id = R.id.save_button;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      // Argument order must match the constructor exactly. Several neighbours share a type, such
      // as the three MaterialButtons, the two FloatingActionButtons and the two
      // FragmentContainerViews, so a swap would still compile.
      return new GoRideBinding((ConstraintLayout) rootView, addPlaceButton, configButton,
          configGroup, binding_errorChip, errorLabel, groupButton, midLine, myLocation,
          nearbyButton, newGoRideMap, progressButton, recordButton, ridePanel, saveButton);
    }
    // For example, if every earlier view exists but nearby_button does not, id holds
    // R.id.nearby_button and the exception names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
