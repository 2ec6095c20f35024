/*
 * Binds the fragment_walkthrough_slide layout to typed fields: inflate builds the tree and passes
 * its root to bind, which finds a CardView, an ImageView and two TextViews by id and wraps them
 * with the FrameLayout root, or throws naming the first id that is absent.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;

public final class WalkthroughSlideBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView cardview;

  @NonNull
  public final TextView slideBody;

  @NonNull
  public final ImageView slideImage;

  @NonNull
  public final TextView slideTitle;

  /**
   * Private and unchecked; bind is the only caller and has already found all four views.
   */
  private WalkthroughSlideBinding(@NonNull FrameLayout rootView, @NonNull CardView cardview,
      @NonNull TextView slideBody, @NonNull ImageView slideImage, @NonNull TextView slideTitle) {
    this.rootView = rootView;
    this.cardview = cardview;
    this.slideBody = slideBody;
    this.slideImage = slideImage;
    this.slideTitle = slideTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WalkthroughSlideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root for bind while parent still
    // supplies layout params; attaching is done by hand, so a true attachToParent needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_walkthrough_slide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WalkthroughSlideBinding bind(@NonNull View rootView) {
    // Leaving the block means the view with the current id was not found.
    int id;
    missingId: {
      // Order is cardview, slide_body, slide_image, slide_title: if slide_body and slide_title are
      // both missing, id ends as R.id.slide_body and only that one is reported.
      id = R.id.cardview;
      CardView cardview = ViewBindings.findChildViewById(rootView, id);
      if (cardview == null) {
        break missingId;
      }

      id = R.id.slide_body;
      TextView slideBody = ViewBindings.findChildViewById(rootView, id);
      if (slideBody == null) {
        break missingId;
      }

      id = R.id.slide_image;
      ImageView slideImage = ViewBindings.findChildViewById(rootView, id);
      if (slideImage == null) {
        break missingId;
      }

      id = R.id.slide_title;
      TextView slideTitle = ViewBindings.findChildViewById(rootView, id);
      if (slideTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a FrameLayout.
      return new WalkthroughSlideBinding((FrameLayout) rootView, cardview, slideBody, slideImage,
          slideTitle);
    }
    // The failed id becomes a package:id/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
