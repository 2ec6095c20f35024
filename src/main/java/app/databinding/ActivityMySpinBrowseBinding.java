/*
 * Binds the views of the browse layout to typed fields: a LinearLayout root holding three
 * TextViews and a MySpinNavigationBar. The inflate methods create the layout and hand its root to
 * bind. bind looks up each required child by id in a fixed order and builds the binding only when
 * all four are found. Otherwise it throws, naming the first id it could not find, so the fields of
 * a built binding are never null.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;
import com.seltezo.esrandroid.myspin.components.MySpinNavigationBar;

public final class ActivityMySpinBrowseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView browseGroup;

  @NonNull
  public final TextView browseLabel;

  @NonNull
  public final MySpinNavigationBar navigationBar;

  @NonNull
  public final TextView browseNearby;

  /**
   * Private, so the only way to get an instance is through bind, after every view has been
   * checked.
   */
  private ActivityMySpinBrowseBinding(@NonNull LinearLayout rootView,
      @NonNull TextView browseGroup, @NonNull TextView browseLabel,
      @NonNull MySpinNavigationBar navigationBar, @NonNull TextView browseNearby) {
    this.rootView = rootView;
    this.browseGroup = browseGroup;
    this.browseLabel = browseLabel;
    this.navigationBar = navigationBar;
    this.browseNearby = browseNearby;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMySpinBrowseBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the view without a parent and unattached, so the caller must add getRoot() to a
    // hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMySpinBrowseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false makes LayoutInflater return the layout's own root rather
    // than parent, which bind needs. parent still supplies the layout params, and the addView
    // below does the attaching. With attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.activity_my_spin_browse, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMySpinBrowseBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id and report it.
    int id;
    missingId: {
      id = R.id.myspin_browse_group;
      TextView browseGroup = ViewBindings.findChildViewById(rootView, id);
      if (browseGroup == null) {
        break missingId;
      }

      id = R.id.myspin_browse_label;
      TextView browseLabel = ViewBindings.findChildViewById(rootView, id);
      if (browseLabel == null) {
        break missingId;
      }

      id = R.id.myspin_browse_navigation_bar;
      MySpinNavigationBar navigationBar = ViewBindings.findChildViewById(rootView, id);
      if (navigationBar == null) {
        break missingId;
      }

      id = R.id.myspin_browse_nearby;
      TextView browseNearby = ViewBindings.findChildViewById(rootView, id);
      if (browseNearby == null) {
        break missingId;
      }

      return new ActivityMySpinBrowseBinding((LinearLayout) rootView, browseGroup, browseLabel,
          navigationBar, browseNearby);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
