/*
 * Binds the views of the list feed card layout to typed fields. inflate creates the layout and
 * delegates to bind, and bind collects the children and calls the private constructor. Unlike the
 * other fields, layoutContainer is not searched for: it is the root itself, so getRoot and
 * layoutContainer return the same object. The other ten fields are found by id under the root, and
 * all of them must be present.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class FeedContentListCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView bookmark;

  @NonNull
  public final TextView category;

  @NonNull
  public final TextView distanceAway;

  @NonNull
  public final ImageView distanceAwayIcon;

  @NonNull
  public final ImageView image;

  /**
   * Same object as rootView, exposed under its own field name.
   */
  @NonNull
  public final ConstraintLayout layoutContainer;

  @NonNull
  public final TextView location;

  /**
   * mainGroup and optionsGroup are typed as plain View, so this binding does not fix their
   * concrete classes.
   */
  @NonNull
  public final View mainGroup;

  @NonNull
  public final ShapeableImageView missingImage;

  @NonNull
  public final View optionsGroup;

  @NonNull
  public final TextView title;

  /**
   * Private; every argument comes from bind after its lookup returned non-null.
   */
  private FeedContentListCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView bookmark, @NonNull TextView category, @NonNull TextView distanceAway,
      @NonNull ImageView distanceAwayIcon, @NonNull ImageView image,
      @NonNull ConstraintLayout layoutContainer, @NonNull TextView location,
      @NonNull View mainGroup, @NonNull ShapeableImageView missingImage,
      @NonNull View optionsGroup, @NonNull TextView title) {
    this.rootView = rootView;
    this.bookmark = bookmark;
    this.category = category;
    this.distanceAway = distanceAway;
    this.distanceAwayIcon = distanceAwayIcon;
    this.image = image;
    this.layoutContainer = layoutContainer;
    this.location = location;
    this.mainGroup = mainGroup;
    this.missingImage = missingImage;
    this.optionsGroup = optionsGroup;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedContentListCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is given only so the root receives layout parameters from its XML attributes;
    // attaching, when asked for, happens on the next line and needs a non-null parent.
    View root = inflater.inflate(R.layout.component_feed_contentlistcard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedContentListCardBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.bookmark;
      ImageView bookmark = ViewBindings.findChildViewById(rootView, id);
      if (bookmark == null) {
        break missingId;
      }

      id = R.id.category;
      TextView category = ViewBindings.findChildViewById(rootView, id);
      if (category == null) {
        break missingId;
      }

      id = R.id.distance_away;
      TextView distanceAway = ViewBindings.findChildViewById(rootView, id);
      if (distanceAway == null) {
        break missingId;
      }

      id = R.id.distance_away_icon;
      ImageView distanceAwayIcon = ViewBindings.findChildViewById(rootView, id);
      if (distanceAwayIcon == null) {
        break missingId;
      }

      id = R.id.image;
      // image and missingImage are separate required children, so the layout must contain both for
      // bind to succeed.
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // Taken from the root by cast instead of by lookup, because findChildViewById looks only
      // below the root. A root that is not a ConstraintLayout throws ClassCastException here,
      // before location is searched.
      ConstraintLayout layoutContainer = (ConstraintLayout) rootView;

      id = R.id.location;
      TextView location = ViewBindings.findChildViewById(rootView, id);
      if (location == null) {
        break missingId;
      }

      id = R.id.main_group;
      View mainGroup = ViewBindings.findChildViewById(rootView, id);
      if (mainGroup == null) {
        break missingId;
      }

      id = R.id.missing_image;
      ShapeableImageView missingImage = ViewBindings.findChildViewById(rootView, id);
      if (missingImage == null) {
        break missingId;
      }

      id = R.id.options_group;
      View optionsGroup = ViewBindings.findChildViewById(rootView, id);
      if (optionsGroup == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Passes the root twice, once as rootView and once as layoutContainer.
      return new FeedContentListCardBinding((ConstraintLayout) rootView, bookmark, category,
          distanceAway, distanceAwayIcon, image, layoutContainer, location, mainGroup, missingImage,
          optionsGroup, title);
    }
    // id still holds the lookup that failed (for example R.id.title when only title was absent)
    // and is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
