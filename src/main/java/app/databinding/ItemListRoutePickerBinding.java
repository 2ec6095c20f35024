/*
 * Binds a route-picker list row, rooted in a RelativeLayout, to two divider views and five text
 * views for the route's caption, display, distance, duration and name. inflate builds the row from
 * item_list_route_picker and passes it to bind. bind resolves the seven children by id in order
 * and either returns a binding or throws with the name of the first missing id.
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

public final class ItemListRoutePickerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  /**
   * Dividers are held as plain View, so any view type carrying the divider1 or divider2 id
   * satisfies bind.
   */
  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  @NonNull
  public final TextView routeCaptionTv;

  /**
   * Declared and looked up as a TextView. The view with id route_display_iv must therefore be a
   * TextView or a subclass, or assigning the lookup result throws ClassCastException.
   */
  @NonNull
  public final TextView routeDisplayIv;

  @NonNull
  public final TextView routeDistanceTv;

  @NonNull
  public final TextView routeDurationTv;

  @NonNull
  public final TextView routeNameTv;

  private ItemListRoutePickerBinding(@NonNull RelativeLayout root, @NonNull View divider1,
      @NonNull View divider2, @NonNull TextView routeCaptionTv, @NonNull TextView routeDisplayIv,
      @NonNull TextView routeDistanceTv, @NonNull TextView routeDurationTv,
      @NonNull TextView routeNameTv) {
    this.root = root;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.routeCaptionTv = routeCaptionTv;
    this.routeDisplayIv = routeDisplayIv;
    this.routeDistanceTv = routeDistanceTv;
    this.routeDurationTv = routeDurationTv;
    this.routeNameTv = routeNameTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemListRoutePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_list_route_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemListRoutePickerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view still in id.
    int id;
    missingId: {
      id = R.id.divider1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.divider2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      // The ids route_caption_TV and route_name_TV end in an uppercase suffix while their fields
      // end in Tv. The lookup uses each id exactly as the layout declares it.
      id = R.id.route_caption_TV;
      TextView routeCaptionTv = ViewBindings.findChildViewById(rootView, id);
      if (routeCaptionTv == null) {
        break missingId;
      }

      id = R.id.route_display_iv;
      TextView routeDisplayIv = ViewBindings.findChildViewById(rootView, id);
      if (routeDisplayIv == null) {
        break missingId;
      }

      id = R.id.route_distance_tv;
      TextView routeDistanceTv = ViewBindings.findChildViewById(rootView, id);
      if (routeDistanceTv == null) {
        break missingId;
      }

      id = R.id.route_duration_tv;
      TextView routeDurationTv = ViewBindings.findChildViewById(rootView, id);
      if (routeDurationTv == null) {
        break missingId;
      }

      id = R.id.route_name_TV;
      TextView routeNameTv = ViewBindings.findChildViewById(rootView, id);
      if (routeNameTv == null) {
        break missingId;
      }

      // Runs only if all seven views were found. The cast throws ClassCastException unless
      // rootView is a RelativeLayout.
      return new ItemListRoutePickerBinding((RelativeLayout) rootView, divider1, divider2,
          routeCaptionTv, routeDisplayIv, routeDistanceTv, routeDurationTv, routeNameTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
