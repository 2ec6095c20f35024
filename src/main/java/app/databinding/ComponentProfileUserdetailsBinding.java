/*
 * Holds typed references to the required views of the profile user-details layout, rooted in a
 * ConstraintLayout. bind checks each child in a fixed order and stops at the first absent one,
 * reporting its resource name. Only a complete set reaches the private constructor, so every
 * public field is non-null once a binding exists. The content container is not looked up: it is
 * the root itself, so profileContent and getRoot return the same object.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;
import com.seltezo.esrandroid.profile.component.EmailStatusFragment;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;

public final class ComponentProfileUserdetailsBinding implements ViewBinding {
  /**
   * Root handed to bind, typed as ConstraintLayout because bind casts it. getRoot returns it
   * unchanged.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button editProfileButton;

  /**
   * Assigned from the generic findChildViewById, so this type must extend View. A view with this
   * id but of another class fails in bind with ClassCastException rather than the missing-view
   * error.
   */
  @NonNull
  public final EmailStatusFragment emailStatusFragment;

  @NonNull
  public final MaterialButton followButton;

  @NonNull
  public final ImageView followersAvatar;

  @NonNull
  public final TextView followersCount;

  @NonNull
  public final TextView followersTitle;

  /**
   * Typed only as View, so any view class carrying this id satisfies bind, and callers get only
   * View methods.
   */
  @NonNull
  public final View followersZone;

  @NonNull
  public final ImageView followingAvatar;

  @NonNull
  public final TextView followingCount;

  @NonNull
  public final TextView followingTitle;

  @NonNull
  public final View followingZone;

  @NonNull
  public final TextView homeLocation;

  @NonNull
  public final ImageView homeLocationIcon;

  @NonNull
  public final MaterialButton messageUser;

  @NonNull
  public final Guideline midline;

  /**
   * The same object as rootView: bind assigns it from the root instead of searching the children.
   */
  @NonNull
  public final ConstraintLayout profileContent;

  @NonNull
  public final TextView profileDescription;

  @NonNull
  public final TextView profileRealName;

  @NonNull
  public final ShimmerFrameLayout profileShimmer;

  @NonNull
  public final TextView report;

  @NonNull
  public final ImageView reportIcon;

  @NonNull
  public final TextView ridingSince;

  @NonNull
  public final ImageView ridingSinceIcon;

  @NonNull
  public final ShapeableImageView userAvatar;

  /**
   * Reached only from bind after every lookup succeeded. The arguments are stored as given, in the
   * same order as the fields.
   */
  private ComponentProfileUserdetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button editProfileButton, @NonNull EmailStatusFragment emailStatusFragment,
      @NonNull MaterialButton followButton, @NonNull ImageView followersAvatar,
      @NonNull TextView followersCount, @NonNull TextView followersTitle,
      @NonNull View followersZone, @NonNull ImageView followingAvatar,
      @NonNull TextView followingCount, @NonNull TextView followingTitle,
      @NonNull View followingZone, @NonNull TextView homeLocation,
      @NonNull ImageView homeLocationIcon, @NonNull MaterialButton messageUser,
      @NonNull Guideline midline, @NonNull ConstraintLayout profileContent,
      @NonNull TextView profileDescription, @NonNull TextView profileRealName,
      @NonNull ShimmerFrameLayout profileShimmer, @NonNull TextView report,
      @NonNull ImageView reportIcon, @NonNull TextView ridingSince,
      @NonNull ImageView ridingSinceIcon, @NonNull ShapeableImageView userAvatar) {
    this.rootView = rootView;
    this.editProfileButton = editProfileButton;
    this.emailStatusFragment = emailStatusFragment;
    this.followButton = followButton;
    this.followersAvatar = followersAvatar;
    this.followersCount = followersCount;
    this.followersTitle = followersTitle;
    this.followersZone = followersZone;
    this.followingAvatar = followingAvatar;
    this.followingCount = followingCount;
    this.followingTitle = followingTitle;
    this.followingZone = followingZone;
    this.homeLocation = homeLocation;
    this.homeLocationIcon = homeLocationIcon;
    this.messageUser = messageUser;
    this.midline = midline;
    this.profileContent = profileContent;
    this.profileDescription = profileDescription;
    this.profileRealName = profileRealName;
    this.profileShimmer = profileShimmer;
    this.report = report;
    this.reportIcon = reportIcon;
    this.ridingSince = ridingSince;
    this.ridingSinceIcon = ridingSinceIcon;
    this.userAvatar = userAvatar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentProfileUserdetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the layout's own root even when a parent is
    // given, which is what the cast in bind expects. Attaching with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.component_profile_userdetails, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // When attachToParent is true the view is already added to parent before bind runs, so an
    // incomplete layout throws here after the view has joined the parent.
    return bind(root);
  }

  @NonNull
  public static ComponentProfileUserdetailsBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    // Control leaves this block early only through a break. The code after it therefore runs only
    // when a lookup found nothing, and id still holds that lookup's id.
    missingId: {
      // Lookups run in this order, which decides which id the error names. With both edit_profile
      // and user_avatar absent, the message names edit_profile, because the break fires before
      // user_avatar is ever searched.
      id = R.id.edit_profile;
      // findChildViewById searches below rootView and returns null when no view has the id. The
      // result takes the declared type through an unchecked cast, checked at this assignment.
      Button editProfileButton = ViewBindings.findChildViewById(rootView, id);
      if (editProfileButton == null) {
        break missingId;
      }

      id = R.id.email_status_fragment;
      EmailStatusFragment emailStatusFragment = ViewBindings.findChildViewById(rootView, id);
      if (emailStatusFragment == null) {
        break missingId;
      }

      id = R.id.follow_button;
      MaterialButton followButton = ViewBindings.findChildViewById(rootView, id);
      if (followButton == null) {
        break missingId;
      }

      id = R.id.followers_avatar;
      ImageView followersAvatar = ViewBindings.findChildViewById(rootView, id);
      if (followersAvatar == null) {
        break missingId;
      }

      id = R.id.followers_count;
      TextView followersCount = ViewBindings.findChildViewById(rootView, id);
      if (followersCount == null) {
        break missingId;
      }

      id = R.id.followers_title;
      TextView followersTitle = ViewBindings.findChildViewById(rootView, id);
      if (followersTitle == null) {
        break missingId;
      }

      id = R.id.followers_zone;
      View followersZone = ViewBindings.findChildViewById(rootView, id);
      if (followersZone == null) {
        break missingId;
      }

      id = R.id.following_avatar;
      ImageView followingAvatar = ViewBindings.findChildViewById(rootView, id);
      if (followingAvatar == null) {
        break missingId;
      }

      id = R.id.following_count;
      TextView followingCount = ViewBindings.findChildViewById(rootView, id);
      if (followingCount == null) {
        break missingId;
      }

      id = R.id.following_title;
      TextView followingTitle = ViewBindings.findChildViewById(rootView, id);
      if (followingTitle == null) {
        break missingId;
      }

      id = R.id.following_zone;
      View followingZone = ViewBindings.findChildViewById(rootView, id);
      if (followingZone == null) {
        break missingId;
      }

      id = R.id.home_location;
      TextView homeLocation = ViewBindings.findChildViewById(rootView, id);
      if (homeLocation == null) {
        break missingId;
      }

      id = R.id.home_location_icon;
      ImageView homeLocationIcon = ViewBindings.findChildViewById(rootView, id);
      if (homeLocationIcon == null) {
        break missingId;
      }

      id = R.id.message_user;
      MaterialButton messageUser = ViewBindings.findChildViewById(rootView, id);
      if (messageUser == null) {
        break missingId;
      }

      // The guideline is required like the visible views, so removing it from the layout makes
      // bind throw.
      id = R.id.midline;
      Guideline midline = ViewBindings.findChildViewById(rootView, id);
      if (midline == null) {
        break missingId;
      }

      // No id is assigned and nothing can be missing here. A root that is not a ConstraintLayout
      // fails at this cast with ClassCastException instead of the missing-view error.
      ConstraintLayout profileContent = (ConstraintLayout) rootView;

      id = R.id.profile_description;
      TextView profileDescription = ViewBindings.findChildViewById(rootView, id);
      if (profileDescription == null) {
        break missingId;
      }

      id = R.id.profile_realName;
      TextView profileRealName = ViewBindings.findChildViewById(rootView, id);
      if (profileRealName == null) {
        break missingId;
      }

      id = R.id.profile_shimmer;
      ShimmerFrameLayout profileShimmer = ViewBindings.findChildViewById(rootView, id);
      if (profileShimmer == null) {
        break missingId;
      }

      id = R.id.report;
      TextView report = ViewBindings.findChildViewById(rootView, id);
      if (report == null) {
        break missingId;
      }

      id = R.id.report_icon;
      ImageView reportIcon = ViewBindings.findChildViewById(rootView, id);
      if (reportIcon == null) {
        break missingId;
      }

      id = R.id.riding_since;
      TextView ridingSince = ViewBindings.findChildViewById(rootView, id);
      if (ridingSince == null) {
        break missingId;
      }

      id = R.id.riding_since_icon;
      ImageView ridingSinceIcon = ViewBindings.findChildViewById(rootView, id);
      if (ridingSinceIcon == null) {
        break missingId;
      }

      id = R.id.user_avatar;
      ShapeableImageView userAvatar = ViewBindings.findChildViewById(rootView, id);
      if (userAvatar == null) {
        break missingId;
      }

      // The root is cast again for the rootView argument. This cannot fail once the earlier cast
      // has succeeded.
      return new ComponentProfileUserdetailsBinding((ConstraintLayout) rootView, editProfileButton,
          emailStatusFragment, followButton, followersAvatar, followersCount, followersTitle,
          followersZone, followingAvatar, followingCount, followingTitle, followingZone,
          homeLocation, homeLocationIcon, messageUser, midline, profileContent, profileDescription,
          profileRealName, profileShimmer, report, reportIcon, ridingSince, ridingSinceIcon,
          userAvatar);
    }
    // getResourceName gives the full form package:type/entry, for example ending in id/report_icon
    // when that view was the first absent one. An id that the resources do not know throws
    // Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so neither bind nor inflate declares it, and it propagates straight to whoever
    // inflated or bound the layout.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
