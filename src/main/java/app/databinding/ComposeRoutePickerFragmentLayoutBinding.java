/*
 * Gives typed access to the compose_route_picker_fragment_layout view tree, which has a
 * LinearLayout root and one required RecyclerView. inflate builds the tree unattached and
 * delegates to bind. bind looks the RecyclerView up under the id compose_route_recyclerView and
 * returns the binding, or throws naming that id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;

public final class ComposeRoutePickerFragmentLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView routeRecyclerView;

  private ComposeRoutePickerFragmentLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView routeRecyclerView) {
    this.rootView = rootView;
    this.routeRecyclerView = routeRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComposeRoutePickerFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument stays false so that bind always gets the layout root and not the parent.
    // The attach step then needs a non-null parent.
    View root = inflater.inflate(R.layout.compose_route_picker_fragment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComposeRoutePickerFragmentLayoutBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id and report it.
    int id;
    missingId: {
      // The id here differs from the field name routeRecyclerView, so code that searches by id
      // must use compose_route_recyclerView.
      id = R.id.compose_route_recyclerView;
      RecyclerView routeRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (routeRecyclerView == null) {
        break missingId;
      }

      // A ClassCastException is raised here if the layout's root is not a LinearLayout.
      return new ComposeRoutePickerFragmentLayoutBinding((LinearLayout) rootView, routeRecyclerView);
    }
    // Only reached through the break, so id is the id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
