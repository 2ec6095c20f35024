/*
 * Binds the promo slide, which has a tagline, body text and image under a FrameLayout root.
 * inflate loads the layout and passes its root to bind. bind finds the three children by id in
 * body, tagline, image order, and returns the binding or throws naming the first one missing.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;

/**
 * Binds the promo slide layout; the resource loaded is slide_promo_teldalia2, not one named
 * after this class.
 */
public final class SlidePromoTeldaliaBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView promoTeldaliaContentBody;

  @NonNull
  public final TextView promoTeldaliaContentTagline;

  @NonNull
  public final ImageView promoTeldaliaImage;

  private SlidePromoTeldaliaBinding(@NonNull FrameLayout rootView,
      @NonNull TextView promoTeldaliaContentBody,
      @NonNull TextView promoTeldaliaContentTagline, @NonNull ImageView promoTeldaliaImage) {
    this.rootView = rootView;
    this.promoTeldaliaContentBody = promoTeldaliaContentBody;
    this.promoTeldaliaContentTagline = promoTeldaliaContentTagline;
    this.promoTeldaliaImage = promoTeldaliaImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SlidePromoTeldaliaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If this resource reference is changed to another layout, that layout must define all three
    // ids below and use a FrameLayout root, or bind throws.
    View root = inflater.inflate(R.layout.slide_promo_teldalia2, parent, false);
    if (attachToParent) {
      // This line runs only when attachToParent is true, so parent must then be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SlidePromoTeldaliaBinding bind(@NonNull View rootView) {
    // On the first missing child view, id holds its id for the error message.
    int id;
    // For example, a layout holding the image but no tagline fails at the second check, and the
    // message names promo_teldalia_content_tagline.
    missingId: {
      id = R.id.promo_teldalia_content_body;
      TextView promoTeldaliaContentBody = ViewBindings.findChildViewById(rootView, id);
      if (promoTeldaliaContentBody == null) {
        break missingId;
      }

      id = R.id.promo_teldalia_content_tagline;
      TextView promoTeldaliaContentTagline = ViewBindings.findChildViewById(rootView, id);
      if (promoTeldaliaContentTagline == null) {
        break missingId;
      }

      id = R.id.promo_teldalia_image;
      ImageView promoTeldaliaImage = ViewBindings.findChildViewById(rootView, id);
      if (promoTeldaliaImage == null) {
        break missingId;
      }

      // A root that is not a FrameLayout, passed to bind directly, fails here with
      // ClassCastException.
      return new SlidePromoTeldaliaBinding((FrameLayout) rootView, promoTeldaliaContentBody,
          promoTeldaliaContentTagline, promoTeldaliaImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
