/*
 * Binds the fragment_walkthrough layout to typed fields: inflate builds the tree and passes its
 * root to bind, which finds a close ImageButton, a CircleIndicator, a ViewPager and three
 * TextViews by id and wraps them with the ConstraintLayout root, or throws naming the first id
 * that is absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.seltezo.esrandroid.R;

import me.relex.circleindicator.CircleIndicator;

public final class WalkthroughBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton closeButton;

  /**
   * CircleIndicator comes from the me.relex circleindicator library; it is only found and held
   * here, and any linking to slideViewpager is left to the caller.
   */
  @NonNull
  public final CircleIndicator pageIndicator;

  @NonNull
  public final ViewPager slideViewpager;

  /**
   * The two error TextViews and walkthroughPageTitle are all plain TextViews, so their roles are
   * fixed only by their ids in the layout.
   */
  @NonNull
  public final TextView walkthroughErrorDescription;

  @NonNull
  public final TextView walkthroughErrorTitle;

  @NonNull
  public final TextView walkthroughPageTitle;

  /**
   * Private, so instances come only from bind, which passes the views in lookup order and has
   * already checked every one for null.
   */
  private WalkthroughBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton closeButton, @NonNull CircleIndicator pageIndicator,
      @NonNull ViewPager slideViewpager, @NonNull TextView walkthroughErrorDescription,
      @NonNull TextView walkthroughErrorTitle, @NonNull TextView walkthroughPageTitle) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.pageIndicator = pageIndicator;
    this.slideViewpager = slideViewpager;
    this.walkthroughErrorDescription = walkthroughErrorDescription;
    this.walkthroughErrorTitle = walkthroughErrorTitle;
    this.walkthroughPageTitle = walkthroughPageTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WalkthroughBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root bind expects; a true
    // attachToParent then adds it to parent, which must not be null in that case.
    View root = inflater.inflate(R.layout.fragment_walkthrough, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WalkthroughBinding bind(@NonNull View rootView) {
    // Leaving the block means the view with the current id was not found.
    int id;
    missingId: {
      // Lookups run close_button, page_indicator, slide_viewpager, then the three TextViews, and
      // stop at the first miss: with slide_viewpager absent, id stays R.id.slide_viewpager and no
      // TextView is searched.
      id = R.id.close_button;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.page_indicator;
      CircleIndicator pageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (pageIndicator == null) {
        break missingId;
      }

      id = R.id.slide_viewpager;
      ViewPager slideViewpager = ViewBindings.findChildViewById(rootView, id);
      if (slideViewpager == null) {
        break missingId;
      }

      id = R.id.walkthrough_error_description;
      TextView walkthroughErrorDescription = ViewBindings.findChildViewById(rootView, id);
      if (walkthroughErrorDescription == null) {
        break missingId;
      }

      id = R.id.walkthrough_error_title;
      TextView walkthroughErrorTitle = ViewBindings.findChildViewById(rootView, id);
      if (walkthroughErrorTitle == null) {
        break missingId;
      }

      id = R.id.walkthrough_page_title;
      TextView walkthroughPageTitle = ViewBindings.findChildViewById(rootView, id);
      if (walkthroughPageTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new WalkthroughBinding((ConstraintLayout) rootView, closeButton, pageIndicator,
          slideViewpager, walkthroughErrorDescription, walkthroughErrorTitle,
          walkthroughPageTitle);
    }
    // getResourceName gives the failed id as a package:id/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
