/*
 * Gives typed access to the rider bottom sheet, rooted at a NestedScrollView and holding twelve
 * required child views. inflate turns the layout resource into a view tree and passes its root to
 * bind. bind resolves each child id in turn and throws at the first one that is absent; otherwise
 * it hands every reference to the private constructor. The public fields are final and set only
 * there, so a binding never holds a partly filled set of views.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.imageview.ShapeableImageView;

public final class RiderBottomSheetBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ShapeableImageView avatar;

  /**
   * Typed as ShapeableImageView rather than a button class, so the view under close_button must be
   * that image view or a subclass.
   */
  @NonNull
  public final ShapeableImageView closeButton;

  @NonNull
  public final TextView currentLocationLabel;

  @NonNull
  public final TextView currentLocationValue;

  /**
   * A Material Chip; if the view under distance_away is of another type, the assignment in bind
   * throws ClassCastException.
   */
  @NonNull
  public final Chip distanceAway;

  @NonNull
  public final MaterialButton followButton;

  @NonNull
  public final TextView homeLocation;

  @NonNull
  public final TextView lastSeenLabel;

  @NonNull
  public final TextView lastSeenValue;

  @NonNull
  public final MaterialButton messageUser;

  /**
   * A ConstraintLayout Guideline; the only requirement bind places on it is that the layout
   * declares a Guideline under midline.
   */
  @NonNull
  public final Guideline midline;

  @NonNull
  public final TextView username;

  /**
   * Private, so instances exist only after bind has found all twelve views; every argument is
   * therefore non-null.
   */
  private RiderBottomSheetBinding(@NonNull NestedScrollView rootView,
      @NonNull ShapeableImageView avatar, @NonNull ShapeableImageView closeButton,
      @NonNull TextView currentLocationLabel, @NonNull TextView currentLocationValue,
      @NonNull Chip distanceAway, @NonNull MaterialButton followButton,
      @NonNull TextView homeLocation, @NonNull TextView lastSeenLabel,
      @NonNull TextView lastSeenValue, @NonNull MaterialButton messageUser,
      @NonNull Guideline midline, @NonNull TextView username) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.closeButton = closeButton;
    this.currentLocationLabel = currentLocationLabel;
    this.currentLocationValue = currentLocationValue;
    this.distanceAway = distanceAway;
    this.followButton = followButton;
    this.homeLocation = homeLocation;
    this.lastSeenLabel = lastSeenLabel;
    this.lastSeenValue = lastSeenValue;
    this.messageUser = messageUser;
    this.midline = midline;
    this.username = username;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static RiderBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the layout's own root rather than parent; that
    // root is what bind must receive.
    View root = inflater.inflate(R.layout.bottomsheet_rider, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RiderBottomSheetBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Ids are checked in alphabetical order, from avatar to username, so when several are missing,
    // the exception names the one that comes first in that order.
    missingId: {
      id = R.id.avatar;
      ShapeableImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.close_button;
      ShapeableImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.current_location_label;
      TextView currentLocationLabel = ViewBindings.findChildViewById(rootView, id);
      if (currentLocationLabel == null) {
        break missingId;
      }

      id = R.id.current_location_value;
      TextView currentLocationValue = ViewBindings.findChildViewById(rootView, id);
      if (currentLocationValue == null) {
        break missingId;
      }

      id = R.id.distance_away;
      Chip distanceAway = ViewBindings.findChildViewById(rootView, id);
      if (distanceAway == null) {
        break missingId;
      }

      id = R.id.follow_button;
      MaterialButton followButton = ViewBindings.findChildViewById(rootView, id);
      if (followButton == null) {
        break missingId;
      }

      id = R.id.home_location;
      TextView homeLocation = ViewBindings.findChildViewById(rootView, id);
      if (homeLocation == null) {
        break missingId;
      }

      id = R.id.last_seen_label;
      TextView lastSeenLabel = ViewBindings.findChildViewById(rootView, id);
      if (lastSeenLabel == null) {
        break missingId;
      }

      id = R.id.last_seen_value;
      TextView lastSeenValue = ViewBindings.findChildViewById(rootView, id);
      if (lastSeenValue == null) {
        break missingId;
      }

      id = R.id.message_user;
      MaterialButton messageUser = ViewBindings.findChildViewById(rootView, id);
      if (messageUser == null) {
        break missingId;
      }

      id = R.id.midline;
      Guideline midline = ViewBindings.findChildViewById(rootView, id);
      if (midline == null) {
        break missingId;
      }

      id = R.id.username;
      TextView username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      // The root view must be a NestedScrollView; any other root type throws ClassCastException
      // here instead of the missing-view exception.
      return new RiderBottomSheetBinding((NestedScrollView) rootView, avatar, closeButton,
          currentLocationLabel, currentLocationValue, distanceAway, followButton, homeLocation,
          lastSeenLabel, lastSeenValue, messageUser, midline, username);
    }
    // Example: avatar is found but close_button is not, so the loop never reaches the later ids
    // and the message names close_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
