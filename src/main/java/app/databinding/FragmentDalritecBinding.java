/*
 * Gives typed access to the main dalritec screen under a RelativeLayout root. The screen has two
 * app bars, a toolbar with the user's avatar and name, tabs with a ViewPager of groups and a
 * create-group button. It also has two setting rows, for background service and for location
 * sharing, each made of an icon, explanation text and switch inside a LinearLayout. inflate builds
 * the layout and passes the root to bind. bind resolves sixteen children by id in a fixed order
 * and either returns a binding holding them all or throws, naming the first id not found.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.seltezo.esrandroid.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.tabs.TabLayout;

public final class FragmentDalritecBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This field is bound from the id app_bar_layout, while appBarLayout below is bound from the id
   * appBarLayout. The two ids differ only in naming style, and keeping them as separate ids is
   * what gives each field its own view.
   */
  @NonNull
  public final AppBarLayout mainAppBarLayout;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final TextView backgroundServiceExplanation;

  /**
   * This group and the icon, text and switch after it are each looked up from the root on their
   * own, so each needs its own id in the layout.
   */
  @NonNull
  public final LinearLayout backgroundServiceGroup;

  @NonNull
  public final ImageView backgroundServiceIcon;

  @NonNull
  public final SwitchCompat backgroundServiceSwitch;

  @NonNull
  public final Button createGroupButton;

  /**
   * This is the androidx.viewpager ViewPager, not ViewPager2, so code that sets its adapter must
   * supply a PagerAdapter.
   */
  @NonNull
  public final ViewPager groupsViewPager;

  @NonNull
  public final TextView shareLocationExplanation;

  @NonNull
  public final LinearLayout shareLocationGroup;

  @NonNull
  public final ImageView shareLocationIcon;

  @NonNull
  public final SwitchCompat shareLocationSwitch;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final ShapeableImageView userAvatar;

  @NonNull
  public final TextView userName;

  private FragmentDalritecBinding(@NonNull RelativeLayout rootView,
      @NonNull AppBarLayout mainAppBarLayout, @NonNull AppBarLayout appBarLayout,
      @NonNull TextView backgroundServiceExplanation,
      @NonNull LinearLayout backgroundServiceGroup, @NonNull ImageView backgroundServiceIcon,
      @NonNull SwitchCompat backgroundServiceSwitch, @NonNull Button createGroupButton,
      @NonNull ViewPager groupsViewPager, @NonNull TextView shareLocationExplanation,
      @NonNull LinearLayout shareLocationGroup, @NonNull ImageView shareLocationIcon,
      @NonNull SwitchCompat shareLocationSwitch, @NonNull TabLayout tabLayout,
      @NonNull MaterialToolbar toolbar, @NonNull ShapeableImageView userAvatar,
      @NonNull TextView userName) {
    this.rootView = rootView;
    this.mainAppBarLayout = mainAppBarLayout;
    this.appBarLayout = appBarLayout;
    this.backgroundServiceExplanation = backgroundServiceExplanation;
    this.backgroundServiceGroup = backgroundServiceGroup;
    this.backgroundServiceIcon = backgroundServiceIcon;
    this.backgroundServiceSwitch = backgroundServiceSwitch;
    this.createGroupButton = createGroupButton;
    this.groupsViewPager = groupsViewPager;
    this.shareLocationExplanation = shareLocationExplanation;
    this.shareLocationGroup = shareLocationGroup;
    this.shareLocationIcon = shareLocationIcon;
    this.shareLocationSwitch = shareLocationSwitch;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
    this.userAvatar = userAvatar;
    this.userName = userName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDalritecBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used here only for layout params; when attachToParent is true, parent.addView
    // below attaches the root, and parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_dalritec, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDalritecBinding bind(@NonNull View rootView) {
    // On the first missing child view, id holds its id for the error message.
    int id;
    // The sixteen lookups run in declaration order. For example, if both toolbar and user_name are
    // absent, the checks stop at toolbar and the error names only toolbar, so fixing one missing
    // id can reveal the next.
    missingId: {
      id = R.id.app_bar_layout;
      AppBarLayout mainAppBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainAppBarLayout == null) {
        break missingId;
      }

      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.background_service_explanation;
      TextView backgroundServiceExplanation = ViewBindings.findChildViewById(rootView, id);
      if (backgroundServiceExplanation == null) {
        break missingId;
      }

      id = R.id.background_service_group;
      LinearLayout backgroundServiceGroup = ViewBindings.findChildViewById(rootView, id);
      if (backgroundServiceGroup == null) {
        break missingId;
      }

      id = R.id.background_service_icon;
      ImageView backgroundServiceIcon = ViewBindings.findChildViewById(rootView, id);
      if (backgroundServiceIcon == null) {
        break missingId;
      }

      id = R.id.background_service_switch;
      SwitchCompat backgroundServiceSwitch = ViewBindings.findChildViewById(rootView, id);
      if (backgroundServiceSwitch == null) {
        break missingId;
      }

      id = R.id.create_group_button;
      Button createGroupButton = ViewBindings.findChildViewById(rootView, id);
      if (createGroupButton == null) {
        break missingId;
      }

      id = R.id.groups_view_pager;
      ViewPager groupsViewPager = ViewBindings.findChildViewById(rootView, id);
      if (groupsViewPager == null) {
        break missingId;
      }

      id = R.id.share_location_explanation;
      TextView shareLocationExplanation = ViewBindings.findChildViewById(rootView, id);
      if (shareLocationExplanation == null) {
        break missingId;
      }

      id = R.id.share_location_group;
      LinearLayout shareLocationGroup = ViewBindings.findChildViewById(rootView, id);
      if (shareLocationGroup == null) {
        break missingId;
      }

      id = R.id.share_location_icon;
      ImageView shareLocationIcon = ViewBindings.findChildViewById(rootView, id);
      if (shareLocationIcon == null) {
        break missingId;
      }

      // Each switch is bound as a SwitchCompat, so a layout using another switch class fails at
      // this assignment with ClassCastException rather than with the missing-view error.
      id = R.id.share_location_switch;
      SwitchCompat shareLocationSwitch = ViewBindings.findChildViewById(rootView, id);
      if (shareLocationSwitch == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.user_avatar;
      ShapeableImageView userAvatar = ViewBindings.findChildViewById(rootView, id);
      if (userAvatar == null) {
        break missingId;
      }

      id = R.id.user_name;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root. The arguments must follow the constructor's
      // parameter order, because the two AppBarLayouts and the pairs of LinearLayouts, ImageViews,
      // TextViews and SwitchCompats share types and could be swapped without a compile error.
      return new FragmentDalritecBinding((RelativeLayout) rootView, mainAppBarLayout, appBarLayout,
          backgroundServiceExplanation, backgroundServiceGroup, backgroundServiceIcon,
          backgroundServiceSwitch, createGroupButton, groupsViewPager, shareLocationExplanation,
          shareLocationGroup, shareLocationIcon, shareLocationSwitch, tabLayout, toolbar,
          userAvatar, userName);
    }
    // Resolves id to a package:id/toolbar style resource name, as in the example above, so the
    // message says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
