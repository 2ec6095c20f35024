/*
 * Binds the nearby feed layout: a RelativeLayout root holding a CustomMyspinListComponent for the
 * feed, a back button, a three-part vertical menu (first, logo and second) and the same three
 * pagination TextViews as the group layout. inflate only produces the root and hands it to bind.
 * bind checks the eight children in declared order and builds the binding only when every one is
 * present. Otherwise it throws with the resource name of the first one missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;
import com.seltezo.esrandroid.myspin.components.CustomMyspinListComponent;

public final class ActivityMySpinNearbyBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomMyspinListComponent myspinFeedListview;

  @NonNull
  public final TextView nearbyBackButton;

  @NonNull
  public final TextView verticalMenuFirst;

  @NonNull
  public final TextView verticalMenuLogo;

  @NonNull
  public final TextView verticalMenuSecond;

  @NonNull
  public final TextView paginationDown;

  @NonNull
  public final TextView paginationPage;

  @NonNull
  public final TextView paginationUp;

  /**
   * All eight views arrive already checked for null. The binding keeps them as final fields and
   * never looks them up again.
   */
  private ActivityMySpinNearbyBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomMyspinListComponent myspinFeedListview, @NonNull TextView nearbyBackButton,
      @NonNull TextView verticalMenuFirst, @NonNull TextView verticalMenuLogo,
      @NonNull TextView verticalMenuSecond, @NonNull TextView paginationDown,
      @NonNull TextView paginationPage, @NonNull TextView paginationUp) {
    this.rootView = rootView;
    this.myspinFeedListview = myspinFeedListview;
    this.nearbyBackButton = nearbyBackButton;
    this.verticalMenuFirst = verticalMenuFirst;
    this.verticalMenuLogo = verticalMenuLogo;
    this.verticalMenuSecond = verticalMenuSecond;
    this.paginationDown = paginationDown;
    this.paginationPage = paginationPage;
    this.paginationUp = paginationUp;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMySpinNearbyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMySpinNearbyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument stays false even when attaching, so the result is the inflated root and
    // not parent. If attachToParent is true and parent is null, addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_my_spin_nearby, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMySpinNearbyBinding bind(@NonNull View rootView) {
    // id is set before each lookup so the error below names the first missing view.
    int id;
    missingId: {
      // Children that are found are local variables of the block. If a later lookup fails they are
      // dropped, and none of them reaches a binding.
      id = R.id.my_spin_feed_listview;
      CustomMyspinListComponent myspinFeedListview = ViewBindings.findChildViewById(rootView, id);
      if (myspinFeedListview == null) {
        break missingId;
      }

      id = R.id.my_spin_nearby_back_btn;
      TextView nearbyBackButton = ViewBindings.findChildViewById(rootView, id);
      if (nearbyBackButton == null) {
        break missingId;
      }

      id = R.id.my_spin_vertical_menu_first;
      TextView verticalMenuFirst = ViewBindings.findChildViewById(rootView, id);
      if (verticalMenuFirst == null) {
        break missingId;
      }

      id = R.id.my_spin_vertical_menu_logo;
      TextView verticalMenuLogo = ViewBindings.findChildViewById(rootView, id);
      if (verticalMenuLogo == null) {
        break missingId;
      }

      id = R.id.my_spin_vertical_menu_second;
      TextView verticalMenuSecond = ViewBindings.findChildViewById(rootView, id);
      if (verticalMenuSecond == null) {
        break missingId;
      }

      id = R.id.myspin_pagination_down;
      TextView paginationDown = ViewBindings.findChildViewById(rootView, id);
      if (paginationDown == null) {
        break missingId;
      }

      id = R.id.myspin_pagination_page;
      TextView paginationPage = ViewBindings.findChildViewById(rootView, id);
      if (paginationPage == null) {
        break missingId;
      }

      id = R.id.myspin_pagination_up;
      TextView paginationUp = ViewBindings.findChildViewById(rootView, id);
      if (paginationUp == null) {
        break missingId;
      }

      // Casts the root to RelativeLayout. bind must get the root of this layout, or of a layout
      // with the same ids and a RelativeLayout root, or this throws a ClassCastException.
      return new ActivityMySpinNearbyBinding((RelativeLayout) rootView, myspinFeedListview,
          nearbyBackButton, verticalMenuFirst, verticalMenuLogo, verticalMenuSecond, paginationDown,
          paginationPage, paginationUp);
    }
    // id still holds the lookup that failed. For example, it is my_spin_vertical_menu_logo when
    // the first three views were found and the fourth was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
