/*
 * Binds the teldalia promo layout. inflate builds the view tree and passes its root to bind. bind
 * looks up a dots row, a custom pager, a purchase button container with monthly and yearly
 * buttons, a scroll view, a text link and an image, in that order. It then either builds the
 * binding or throws with the first missing id's resource name.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;
import com.seltezo.esrandroid.ui.EnhancedWrapContentViewPager;
import com.google.android.material.button.MaterialButton;

/**
 * Typed view references for the teldalia promo layout, rooted at a FrameLayout. All eight child
 * views are required.
 */
public final class TeldaliaPromoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout layoutDots;

  /**
   * The only field of a view type from the app's own ui package, so changing the pager class in
   * the layout must be matched here.
   */
  @NonNull
  public final EnhancedWrapContentViewPager viewPager;

  @NonNull
  public final LinearLayout purchaseButtonContainer;

  /**
   * The monthly and yearly purchase buttons are both MaterialButton; each is bound under its own
   * id, so either one can be reached without the container.
   */
  @NonNull
  public final MaterialButton purchaseMonthly;

  @NonNull
  public final MaterialButton purchaseYearly;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView faqLink;

  @NonNull
  public final ImageView unlockImage;

  /**
   * Private, so instances come only from bind, after all eight lookups have succeeded.
   */
  private TeldaliaPromoBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout layoutDots,
      @NonNull EnhancedWrapContentViewPager viewPager, @NonNull LinearLayout purchaseButtonContainer,
      @NonNull MaterialButton purchaseMonthly, @NonNull MaterialButton purchaseYearly,
      @NonNull ScrollView scrollView, @NonNull TextView faqLink, @NonNull ImageView unlockImage) {
    this.rootView = rootView;
    this.layoutDots = layoutDots;
    this.viewPager = viewPager;
    this.purchaseButtonContainer = purchaseButtonContainer;
    this.purchaseMonthly = purchaseMonthly;
    this.purchaseYearly = purchaseYearly;
    this.scrollView = scrollView;
    this.faqLink = faqLink;
    this.unlockImage = unlockImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TeldaliaPromoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the call return the layout's own root, which bind needs; parent
    // only supplies layout parameters.
    View root = inflater.inflate(R.layout.fragment_teldalia_promo, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TeldaliaPromoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Lookups follow the field order rather than alphabetical order, so with several ids missing,
    // the exception names the earliest in this sequence, starting with teldalia_slide_layoutDots.
    missingId: {
      // Field names here differ from the layout ids: viewPager comes from
      // teldalia_slide_viewpager, scrollView from scrollable, faqLink from
      // text_link_to_teldalia_faq and unlockImage from unlock_teldalia. Renaming an id in the
      // layout means changing the lookup here, not the field.
      id = R.id.teldalia_slide_layoutDots;
      LinearLayout layoutDots = ViewBindings.findChildViewById(rootView, id);
      if (layoutDots == null) {
        break missingId;
      }

      id = R.id.teldalia_slide_viewpager;
      // The view under this id must be an EnhancedWrapContentViewPager. If the layout uses another pager
      // type, the assignment throws ClassCastException.
      EnhancedWrapContentViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.purchase_button_container;
      LinearLayout purchaseButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (purchaseButtonContainer == null) {
        break missingId;
      }

      id = R.id.purchase_monthly;
      MaterialButton purchaseMonthly = ViewBindings.findChildViewById(rootView, id);
      if (purchaseMonthly == null) {
        break missingId;
      }

      id = R.id.purchase_yearly;
      MaterialButton purchaseYearly = ViewBindings.findChildViewById(rootView, id);
      if (purchaseYearly == null) {
        break missingId;
      }

      id = R.id.scrollable;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.text_link_to_teldalia_faq;
      TextView faqLink = ViewBindings.findChildViewById(rootView, id);
      if (faqLink == null) {
        break missingId;
      }

      id = R.id.unlock_teldalia;
      ImageView unlockImage = ViewBindings.findChildViewById(rootView, id);
      if (unlockImage == null) {
        break missingId;
      }

      // The root view must be a FrameLayout; any other type throws ClassCastException here.
      return new TeldaliaPromoBinding((FrameLayout) rootView, layoutDots, viewPager,
          purchaseButtonContainer, purchaseMonthly, purchaseYearly, scrollView, faqLink,
          unlockImage);
    }
    // Example: the dots row and pager are found but purchase_button_container is not, so id still
    // holds that id and the message names it; the later ids are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
