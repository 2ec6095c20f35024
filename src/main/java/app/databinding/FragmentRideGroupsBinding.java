/*
 * Binds the ride groups screen layout to typed fields: a list of group riders, an empty-state
 * message, a circular progress indicator, and a shimmer placeholder with its container. inflate
 * creates the layout and passes the root to bind. bind fetches the five children by id in
 * declaration order and builds the binding only when every one is present. Each field is final, so
 * a binding refers to the same views for its whole life.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class FragmentRideGroupsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView emptyMessageTv;

  @NonNull
  public final RecyclerView groupRidersList;

  /**
   * Material CircularProgressIndicator; this binding does not change its visibility or progress.
   */
  @NonNull
  public final CircularProgressIndicator progress;

  /**
   * ShimmerFrameLayout animates a shimmer over its children; this binding neither starts nor stops
   * that animation.
   */
  @NonNull
  public final ShimmerFrameLayout shimmer;

  /**
   * Found by its own id anywhere below the root, independently of the shimmer lookup.
   */
  @NonNull
  public final LinearLayout shimmerContainer;

  /**
   * Private; all five arguments are non-null lookups handed over by bind.
   */
  private FragmentRideGroupsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView emptyMessageTv, @NonNull RecyclerView groupRidersList,
      @NonNull CircularProgressIndicator progress, @NonNull ShimmerFrameLayout shimmer,
      @NonNull LinearLayout shimmerContainer) {
    this.rootView = rootView;
    this.emptyMessageTv = emptyMessageTv;
    this.groupRidersList = groupRidersList;
    this.progress = progress;
    this.shimmer = shimmer;
    this.shimmerContainer = shimmerContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRideGroupsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used only for layout parameters; when attachToParent is true it must be non-null,
    // because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_ride_groups, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRideGroupsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.empty_message_tv;
      TextView emptyMessageTv = ViewBindings.findChildViewById(rootView, id);
      if (emptyMessageTv == null) {
        break missingId;
      }

      id = R.id.group_riders_list;
      RecyclerView groupRidersList = ViewBindings.findChildViewById(rootView, id);
      if (groupRidersList == null) {
        break missingId;
      }

      id = R.id.progress;
      CircularProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.shimmer;
      // The generic lookup casts to ShimmerFrameLayout, so a view with this id but another class
      // throws ClassCastException instead of the missing-view error.
      ShimmerFrameLayout shimmer = ViewBindings.findChildViewById(rootView, id);
      if (shimmer == null) {
        break missingId;
      }

      id = R.id.shimmer_container;
      LinearLayout shimmerContainer = ViewBindings.findChildViewById(rootView, id);
      if (shimmerContainer == null) {
        break missingId;
      }

      // The root is cast only here, after all five children were found.
      return new FragmentRideGroupsBinding((ConstraintLayout) rootView, emptyMessageTv,
          groupRidersList, progress, shimmer, shimmerContainer);
    }
    // Reached only through a break, with id holding the first id that was not found. For example,
    // it is R.id.progress when the first two lookups succeed and the third does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
