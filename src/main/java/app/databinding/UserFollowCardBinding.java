/*
 * Binds a user card layout whose root ConstraintLayout holds an avatar, a name, follower and
 * following counts with their legends, a separator text, a centre guideline and an action button.
 * inflate builds the tree from component_feed_userfollowcard and passes it to bind. bind casts the
 * root first and then resolves the nine children in order. The root is stored twice, as the
 * private root and the public card field, so both refer to one object.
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

/**
 * View binding for the {@code component_feed_userfollowcard} layout.
 *
 * <p>The root {@link ConstraintLayout} is exposed both as the root and as {@code card}.
 */
public final class UserFollowCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  /**
   * Because card is the root, changes made to it, such as padding or a click listener, apply to
   * the whole inflated layout.
   */
  @NonNull
  public final ConstraintLayout card;

  @NonNull
  public final TextView textSeparator;

  @NonNull
  public final MaterialButton actionButton;

  @NonNull
  public final ShapeableImageView avatar;

  @NonNull
  public final Guideline centerline;

  @NonNull
  public final TextView followerCount;

  @NonNull
  public final TextView followersLegend;

  @NonNull
  public final TextView followingCount;

  @NonNull
  public final TextView followingLegend;

  @NonNull
  public final TextView name;

  private UserFollowCardBinding(@NonNull ConstraintLayout root, @NonNull ConstraintLayout card,
      @NonNull TextView textSeparator, @NonNull MaterialButton actionButton,
      @NonNull ShapeableImageView avatar, @NonNull Guideline centerline,
      @NonNull TextView followerCount, @NonNull TextView followersLegend,
      @NonNull TextView followingCount, @NonNull TextView followingLegend, @NonNull TextView name) {
    this.root = root;
    this.card = card;
    this.textSeparator = textSeparator;
    this.actionButton = actionButton;
    this.avatar = avatar;
    this.centerline = centerline;
    this.followerCount = followerCount;
    this.followersLegend = followersLegend;
    this.followingCount = followingCount;
    this.followingLegend = followingLegend;
    this.name = name;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static UserFollowCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and added to parent only on request. Passing attachToParent
    // true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.component_feed_userfollowcard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserFollowCardBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block to report its resource name.
    int id;
    missingId: {
      // Unlike the other views, the root is cast up front and never looked up. A root that is not
      // a ConstraintLayout throws ClassCastException before any child check, and that exception
      // never becomes a missing-ID message.
      ConstraintLayout root = (ConstraintLayout) rootView;

      // Field names drop the usercard_ prefix of their IDs, so avatar maps to
      // R.id.usercard_avatar, while text_separator has no prefix at all.
      id = R.id.text_separator;
      TextView textSeparator = ViewBindings.findChildViewById(rootView, id);
      if (textSeparator == null) {
        break missingId;
      }

      id = R.id.usercard_action_button;
      MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.usercard_avatar;
      ShapeableImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.usercard_centerline;
      Guideline centerline = ViewBindings.findChildViewById(rootView, id);
      if (centerline == null) {
        break missingId;
      }

      // Counts and legends are separate TextViews. Example: if only usercard_followers_legend is
      // absent, the following lookups never run and the message names usercard_followers_legend.
      id = R.id.usercard_follower_count;
      TextView followerCount = ViewBindings.findChildViewById(rootView, id);
      if (followerCount == null) {
        break missingId;
      }

      id = R.id.usercard_followers_legend;
      TextView followersLegend = ViewBindings.findChildViewById(rootView, id);
      if (followersLegend == null) {
        break missingId;
      }

      id = R.id.usercard_following_count;
      TextView followingCount = ViewBindings.findChildViewById(rootView, id);
      if (followingCount == null) {
        break missingId;
      }

      id = R.id.usercard_following_legend;
      TextView followingLegend = ViewBindings.findChildViewById(rootView, id);
      if (followingLegend == null) {
        break missingId;
      }

      id = R.id.usercard_name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // root is passed for both the root and card parameters, which is how the two fields end up
      // holding the same object.
      return new UserFollowCardBinding(root, root, textSeparator, actionButton, avatar, centerline,
          followerCount, followersLegend, followingCount, followingLegend, name);
    }
    // Only reached through a break, after the root cast has already succeeded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
