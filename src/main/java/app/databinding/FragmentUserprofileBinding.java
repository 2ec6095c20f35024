/*
 * Binds the user-profile screen under a CoordinatorLayout root: an app bar with a collapsing
 * toolbar, a toolbar and tabs, a user-details view, a nested scroll container and a view pager.
 * inflate creates the tree and delegates to bind. bind finds the seven children in order, throws
 * naming the first absent id, and only then builds the binding. The UserDetailsView field holds
 * the app's own view type, checked by an unchecked cast at lookup.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.seltezo.esrandroid.R;
import com.seltezo.esrandroid.profile.component.UserDetailsView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;

public final class FragmentUserprofileBinding implements ViewBinding {
  /**
   * Root handed to bind, returned by getRoot. Its type must be CoordinatorLayout because bind
   * casts to it.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final NestedScrollView scrollContainer;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Assigned through the generic lookup, so a view with this id of any other class throws
   * ClassCastException in bind.
   */
  @NonNull
  public final UserDetailsView userDetails;

  @NonNull
  public final ViewPager viewPager;

  private FragmentUserprofileBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull CollapsingToolbarLayout collapsingToolbar,
      @NonNull NestedScrollView scrollContainer, @NonNull TabLayout tabLayout,
      @NonNull MaterialToolbar toolbar, @NonNull UserDetailsView userDetails,
      @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.collapsingToolbar = collapsingToolbar;
    this.scrollContainer = scrollContainer;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
    this.userDetails = userDetails;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUserprofileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that the returned view is the layout's own root. With
    // attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.fragment_userprofile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUserprofileBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    // If scroll_container is absent, id is R.id.scroll_container when the break fires. The
    // remaining lookups are skipped, and the message names that id.
    missingId: {
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.collapsing_toolbar;
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.scroll_container;
      NestedScrollView scrollContainer = ViewBindings.findChildViewById(rootView, id);
      if (scrollContainer == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      // The same R.id.toolbar constant is looked up as an appcompat Toolbar in the relationships
      // binding. Each binding searches only its own inflated tree, so the shared name does not
      // clash, but here the view must be a MaterialToolbar.
      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.user_details;
      UserDetailsView userDetails = ViewBindings.findChildViewById(rootView, id);
      if (userDetails == null) {
        break missingId;
      }

      // The layout id is viewpager, matching the field viewPager only by spelling. Changing the id
      // in the layout requires changing this constant.
      id = R.id.viewpager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded. The cast requires the root to be a
      // CoordinatorLayout.
      return new FragmentUserprofileBinding((CoordinatorLayout) rootView, appBarLayout,
          collapsingToolbar, scrollContainer, tabLayout, toolbar, userDetails, viewPager);
    }
    // getResourceName gives the full package:id/entry name. An id unknown to the resources raises
    // Resources.NotFoundException instead of this message.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so it passes straight out of bind and inflate to the caller that built the
    // screen.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
