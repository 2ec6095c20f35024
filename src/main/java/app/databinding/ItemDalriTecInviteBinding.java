/*
 * Binds the item_group_ride_invite layout to a ConstraintLayout root holding an avatar, an invite
 * button, two TextViews, a Guideline and a generic user-details view. inflate creates the tree and
 * passes its root to bind. bind looks up six ids in order and reuses the root as container, then
 * either builds the binding or throws naming the first missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;

public final class ItemDalriTecInviteBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView avatar;

  @NonNull
  public final MaterialButton inviteButton;

  /**
   * Holds the same object as rootView, so container and getRoot() always return one view.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView location;

  @NonNull
  public final Guideline midline;

  /**
   * Held as a plain View, so a view of any type with the user_details id satisfies the lookup.
   */
  @NonNull
  public final View userDetails;

  @NonNull
  public final TextView username;

  private ItemDalriTecInviteBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView avatar, @NonNull MaterialButton inviteButton,
      @NonNull ConstraintLayout container, @NonNull TextView location, @NonNull Guideline midline,
      @NonNull View userDetails, @NonNull TextView username) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.inviteButton = inviteButton;
    this.container = container;
    this.location = location;
    this.midline = midline;
    this.userDetails = userDetails;
    this.username = username;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDalriTecInviteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the returned view is the layout root that bind expects.
    // attachToParent=true then adds it by hand and requires a non-null parent.
    View root = inflater.inflate(R.layout.item_group_ride_invite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Uses the same missing-id scheme as the other lookups. An id that exists with the wrong view
   * type throws ClassCastException at its assignment instead.
   */
  @NonNull
  public static ItemDalriTecInviteBinding bind(@NonNull View rootView) {
    // id is set before each lookup so the error below names the first missing view.
    int id;
    missingId: {
      id = R.id.avatar;
      ShapeableImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.invite_button;
      MaterialButton inviteButton = ViewBindings.findChildViewById(rootView, id);
      if (inviteButton == null) {
        break missingId;
      }

      // Not a lookup, so container can never be missing. Because it leaves id untouched, a later
      // failure still reports the view that was actually absent. The cast throws
      // ClassCastException if the root is not a ConstraintLayout.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.location;
      TextView location = ViewBindings.findChildViewById(rootView, id);
      if (location == null) {
        break missingId;
      }

      id = R.id.midline;
      Guideline midline = ViewBindings.findChildViewById(rootView, id);
      if (midline == null) {
        break missingId;
      }

      id = R.id.user_details;
      View userDetails = ViewBindings.findChildViewById(rootView, id);
      if (userDetails == null) {
        break missingId;
      }

      id = R.id.username;
      TextView username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      // The root is cast twice, once for rootView and once above for container, and both casts
      // yield the same reference.
      return new ItemDalriTecInviteBinding((ConstraintLayout) rootView, avatar, inviteButton,
          container, location, midline, userDetails, username);
    }
    // Reached only through a break, when id holds the first unresolved view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
