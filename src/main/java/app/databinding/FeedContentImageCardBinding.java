/*
 * Binds the views of the image feed card layout to typed fields, so callers reach them without
 * repeated lookups. A binding comes from inflate, which builds the layout and hands its root to
 * bind, or from bind alone on a view that already holds that layout. bind finds seventeen required
 * children under the root and passes them, with the root, to the private constructor. An instance
 * therefore exists only when every one of them was found. The fields are final and set once, so
 * one binding stays tied to one view tree.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;
import com.google.android.material.imageview.ShapeableImageView;

/**
 * Implements ViewBinding so generic code can call getRoot without knowing the concrete card type.
 */
public final class FeedContentImageCardBinding implements ViewBinding {
  /**
   * Kept private and typed as ConstraintLayout; bind casts the root to this type, so a root of any
   * other class fails with ClassCastException before construction.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A Guideline is a ConstraintLayout helper that positions other children and draws nothing of
   * its own.
   */
  @NonNull
  public final Guideline avatarMidline;

  /**
   * Typed as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View feedcardAuthorArea;

  /**
   * A ConstraintLayout Group applies its visibility to every view it references, so one call can
   * show or hide a whole header or counter cluster.
   */
  @NonNull
  public final Group feedcardAuthorHeader;

  @NonNull
  public final TextView feedcardAuthorName;

  /**
   * ShapeableImageView from Material Components, whose corner and outline shape comes from its
   * shape appearance model.
   */
  @NonNull
  public final ShapeableImageView feedcardAvatar;

  @NonNull
  public final TextView feedcardCommentCount;

  @NonNull
  public final Group feedcardCommentGroup;

  @NonNull
  public final ImageView feedcardCommentIcon;

  /**
   * A FrameLayout container, so child views can be added to or removed from it at runtime.
   */
  @NonNull
  public final FrameLayout feedcardImageCell;

  @NonNull
  public final TextView feedcardLikeCount;

  @NonNull
  public final Group feedcardLikeGroup;

  @NonNull
  public final ImageView feedcardLikeIcon;

  @NonNull
  public final ImageView feedcardOptionsButton;

  @NonNull
  public final TextView feedcardPublishdate;

  @NonNull
  public final TextView feedcardViewCount;

  @NonNull
  public final Group feedcardViewGroup;

  @NonNull
  public final ImageView feedcardViewIcon;

  private FeedContentImageCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline avatarMidline, @NonNull View feedcardAuthorArea,
      @NonNull Group feedcardAuthorHeader, @NonNull TextView feedcardAuthorName,
      @NonNull ShapeableImageView feedcardAvatar, @NonNull TextView feedcardCommentCount,
      @NonNull Group feedcardCommentGroup, @NonNull ImageView feedcardCommentIcon,
      @NonNull FrameLayout feedcardImageCell, @NonNull TextView feedcardLikeCount,
      @NonNull Group feedcardLikeGroup, @NonNull ImageView feedcardLikeIcon,
      @NonNull ImageView feedcardOptionsButton, @NonNull TextView feedcardPublishdate,
      @NonNull TextView feedcardViewCount, @NonNull Group feedcardViewGroup,
      @NonNull ImageView feedcardViewIcon) {
    // Plain field copies with no checks, since validation has already happened in bind.
    this.rootView = rootView;
    this.avatarMidline = avatarMidline;
    this.feedcardAuthorArea = feedcardAuthorArea;
    this.feedcardAuthorHeader = feedcardAuthorHeader;
    this.feedcardAuthorName = feedcardAuthorName;
    this.feedcardAvatar = feedcardAvatar;
    this.feedcardCommentCount = feedcardCommentCount;
    this.feedcardCommentGroup = feedcardCommentGroup;
    this.feedcardCommentIcon = feedcardCommentIcon;
    this.feedcardImageCell = feedcardImageCell;
    this.feedcardLikeCount = feedcardLikeCount;
    this.feedcardLikeGroup = feedcardLikeGroup;
    this.feedcardLikeIcon = feedcardLikeIcon;
    this.feedcardOptionsButton = feedcardOptionsButton;
    this.feedcardPublishdate = feedcardPublishdate;
    this.feedcardViewCount = feedcardViewCount;
    this.feedcardViewGroup = feedcardViewGroup;
    this.feedcardViewIcon = feedcardViewIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same root object that was passed to bind.
    return rootView;
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is then called on it.
   */
  @NonNull
  public static FeedContentImageCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed with attach set to false, so the inflater uses it only to build the root's
    // layout parameters from the XML attributes; attaching is left to the next step.
    View root = inflater.inflate(R.layout.component_feed_contentimagecard, parent, false);
    if (attachToParent) {
      // Adds the root as the last child of parent before binding; bind does not depend on this,
      // because it searches only below the root.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout whose descendants carry every id below, each on a view of
   * a compatible class.
   */
  @NonNull
  public static FeedContentImageCardBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out to the error below.
    int id;
    // Labeled block: a failed lookup jumps past the return with id still holding the id that
    // failed. For example, if feedcard_avatar is absent, id equals R.id.feedcard_avatar when the
    // block ends, and the message names that view.
    missingId: {
      id = R.id.avatar_midline;
      // findChildViewById searches the root's descendants but not the root itself, and its result
      // type is inferred from the variable. A view with this id but an unrelated class therefore
      // throws ClassCastException here instead of giving null.
      Guideline avatarMidline = ViewBindings.findChildViewById(rootView, id);
      if (avatarMidline == null) {
        break missingId;
      }

      id = R.id.feedcard_author_area;
      View feedcardAuthorArea = ViewBindings.findChildViewById(rootView, id);
      if (feedcardAuthorArea == null) {
        break missingId;
      }

      id = R.id.feedcard_author_header;
      Group feedcardAuthorHeader = ViewBindings.findChildViewById(rootView, id);
      if (feedcardAuthorHeader == null) {
        break missingId;
      }

      id = R.id.feedcard_author_name;
      TextView feedcardAuthorName = ViewBindings.findChildViewById(rootView, id);
      if (feedcardAuthorName == null) {
        break missingId;
      }

      id = R.id.feedcard_avatar;
      ShapeableImageView feedcardAvatar = ViewBindings.findChildViewById(rootView, id);
      if (feedcardAvatar == null) {
        break missingId;
      }

      id = R.id.feedcard_comment_count;
      TextView feedcardCommentCount = ViewBindings.findChildViewById(rootView, id);
      if (feedcardCommentCount == null) {
        break missingId;
      }

      id = R.id.feedcard_comment_group;
      Group feedcardCommentGroup = ViewBindings.findChildViewById(rootView, id);
      if (feedcardCommentGroup == null) {
        break missingId;
      }

      id = R.id.feedcard_comment_icon;
      ImageView feedcardCommentIcon = ViewBindings.findChildViewById(rootView, id);
      if (feedcardCommentIcon == null) {
        break missingId;
      }

      id = R.id.feedcard_image_cell;
      FrameLayout feedcardImageCell = ViewBindings.findChildViewById(rootView, id);
      if (feedcardImageCell == null) {
        break missingId;
      }

      id = R.id.feedcard_like_count;
      TextView feedcardLikeCount = ViewBindings.findChildViewById(rootView, id);
      if (feedcardLikeCount == null) {
        break missingId;
      }

      id = R.id.feedcard_like_group;
      Group feedcardLikeGroup = ViewBindings.findChildViewById(rootView, id);
      if (feedcardLikeGroup == null) {
        break missingId;
      }

      id = R.id.feedcard_like_icon;
      ImageView feedcardLikeIcon = ViewBindings.findChildViewById(rootView, id);
      if (feedcardLikeIcon == null) {
        break missingId;
      }

      id = R.id.feedcard_options_button;
      ImageView feedcardOptionsButton = ViewBindings.findChildViewById(rootView, id);
      if (feedcardOptionsButton == null) {
        break missingId;
      }

      id = R.id.feedcard_publishdate;
      TextView feedcardPublishdate = ViewBindings.findChildViewById(rootView, id);
      if (feedcardPublishdate == null) {
        break missingId;
      }

      id = R.id.feedcard_view_count;
      TextView feedcardViewCount = ViewBindings.findChildViewById(rootView, id);
      if (feedcardViewCount == null) {
        break missingId;
      }

      id = R.id.feedcard_view_group;
      Group feedcardViewGroup = ViewBindings.findChildViewById(rootView, id);
      if (feedcardViewGroup == null) {
        break missingId;
      }

      id = R.id.feedcard_view_icon;
      ImageView feedcardViewIcon = ViewBindings.findChildViewById(rootView, id);
      if (feedcardViewIcon == null) {
        break missingId;
      }

      // Reached only after all seventeen lookups succeed; the cast still throws ClassCastException
      // if the root is not a ConstraintLayout.
      return new FeedContentImageCardBinding((ConstraintLayout) rootView, avatarMidline,
          feedcardAuthorArea, feedcardAuthorHeader, feedcardAuthorName, feedcardAvatar,
          feedcardCommentCount, feedcardCommentGroup, feedcardCommentIcon, feedcardImageCell,
          feedcardLikeCount, feedcardLikeGroup, feedcardLikeIcon, feedcardOptionsButton,
          feedcardPublishdate, feedcardViewCount, feedcardViewGroup, feedcardViewIcon);
    }
    // getResourceName turns the int id into its full package:type/entry name so the message is
    // readable; for an id that is not a known resource it throws Resources.NotFoundException.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here makes a mismatch between layout and binding show up at bind time, not later at
    // the first use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
