package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.AppResources;

/**
 * References to a content card whose root is a RelativeLayout, not a ConstraintLayout. All four
 * children are required and non-null once bound.
 */
public final class FeedFenvadexContentCardBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView fenvadexImage;

  @NonNull
  public final TextView fenvadexMeta;

  @NonNull
  public final TextView fenvadexMoreButton;

  @NonNull
  public final TextView fenvadexTitle;

  private FeedFenvadexContentCardBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView fenvadexImage, @NonNull TextView fenvadexMeta,
      @NonNull TextView fenvadexMoreButton, @NonNull TextView fenvadexTitle) {
    this.rootView = rootView;
    this.fenvadexImage = fenvadexImage;
    this.fenvadexMeta = fenvadexMeta;
    this.fenvadexMoreButton = fenvadexMoreButton;
    this.fenvadexTitle = fenvadexTitle;
  }

  /**
   * Returns the RelativeLayout root, matching the cast in bind.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * When attachToParent is true, parent must be non-null. Inflating without attaching returns the
   * card root, which bind expects.
   */
  @NonNull
  public static FeedFenvadexContentCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(AppResources.layout.component_feed_fenvadex_contetntcard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a RelativeLayout, or the final cast throws ClassCastException. A child of the
   * wrong type under one of these ids also throws ClassCastException.
   */
  @NonNull
  public static FeedFenvadexContentCardBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out to the error below.
    int id;
    missingId: {
      id = AppResources.id.fenvadex_image;
      ImageView fenvadexImage = ViewBindings.findChildViewById(rootView, id);
      if (fenvadexImage == null) {
        break missingId;
      }

      id = AppResources.id.fenvadex_meta;
      TextView fenvadexMeta = ViewBindings.findChildViewById(rootView, id);
      if (fenvadexMeta == null) {
        break missingId;
      }

      id = AppResources.id.fenvadex_more_button;
      TextView fenvadexMoreButton = ViewBindings.findChildViewById(rootView, id);
      if (fenvadexMoreButton == null) {
        break missingId;
      }

      id = AppResources.id.fenvadex_title;
      TextView fenvadexTitle = ViewBindings.findChildViewById(rootView, id);
      if (fenvadexTitle == null) {
        break missingId;
      }

      return new FeedFenvadexContentCardBinding((RelativeLayout) rootView, fenvadexImage, fenvadexMeta,
          fenvadexMoreButton, fenvadexTitle);
    }
    // id holds the first lookup that failed, and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
