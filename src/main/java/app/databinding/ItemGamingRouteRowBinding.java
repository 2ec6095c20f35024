/*
 * Binds the item_gaming_route_row layout, a LinearLayout root holding one MaterialButton. inflate
 * creates the tree and passes its root to bind. bind finds the button by the route_pickaride id
 * and either returns the binding or throws naming that id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;
import com.google.android.material.button.MaterialButton;

public final class ItemGamingRouteRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton routeButton;

  private ItemGamingRouteRowBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton routeButton) {
    this.rootView = rootView;
    this.routeButton = routeButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGamingRouteRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the LinearLayout root, not the parent, reaches bind. Attaching
    // then happens by hand and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_gaming_route_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGamingRouteRowBinding bind(@NonNull View rootView) {
    // id is set before the lookup so the error below names the missing view.
    int id;
    missingId: {
      // The field is called routeButton but the id is route_pickaride, so a failure message names
      // route_pickaride, not the field. Renaming the id in the layout requires changing this line.
      id = R.id.route_pickaride;
      MaterialButton routeButton = ViewBindings.findChildViewById(rootView, id);
      if (routeButton == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException even though the
      // button was found.
      return new ItemGamingRouteRowBinding((LinearLayout) rootView, routeButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
