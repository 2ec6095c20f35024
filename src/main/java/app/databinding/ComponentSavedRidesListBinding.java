/*
 * Binds the component_savedrideslist layout to typed fields: inflate builds the tree and hands its
 * root to bind, which finds a RemedyView, a RecyclerView and a SwipeRefreshLayout by id and wraps
 * them with the LinearLayout root, or throws naming the first id that is absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;
import com.seltezo.esrandroid.uicomponents.remedy.RemedyView;

public final class ComponentSavedRidesListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RemedyView remedyView;

  @NonNull
  public final RecyclerView resultsList;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  private ComponentSavedRidesListBinding(@NonNull LinearLayout rootView,
      @NonNull RemedyView remedyView, @NonNull RecyclerView resultsList,
      @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.remedyView = remedyView;
    this.resultsList = resultsList;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentSavedRidesListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root that bind expects; a true
    // attachToParent then adds it to parent, which must not be null in that case.
    View root = inflater.inflate(R.layout.component_savedrideslist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentSavedRidesListBinding bind(@NonNull View rootView) {
    // Leaving the block means the view with the current id was not found.
    int id;
    // Lookups run in the order remedy_view, results_list, swipe_refresh and stop at the first
    // miss: if only results_list is absent, id ends as R.id.results_list and swipe_refresh is
    // never searched.
    missingId: {
      id = R.id.remedy_view;
      RemedyView remedyView = ViewBindings.findChildViewById(rootView, id);
      if (remedyView == null) {
        break missingId;
      }

      id = R.id.results_list;
      RecyclerView resultsList = ViewBindings.findChildViewById(rootView, id);
      if (resultsList == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new ComponentSavedRidesListBinding((LinearLayout) rootView, remedyView, resultsList,
          swipeRefresh);
    }
    // getResourceName turns the failed id into a full name of the form package:id/entry for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
