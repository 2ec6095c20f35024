/*
 * Holds direct references to the ride statistics screen's views: two text labels, a RecyclerView
 * for the statistics list, and a ShimmerFrameLayout with its LinearLayout container. inflate
 * builds the tree from fragment_ride_statistics and passes it to bind. bind resolves the five
 * children in a fixed order and then casts the root to FrameLayout. Every field is final and
 * non-null once construction returns, since bind will not build the object with any view absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;
import com.facebook.shimmer.ShimmerFrameLayout;

/**
 * View binding for the {@code fragment_ride_statistics} layout.
 */
public final class RideStatisticsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final TextView lastRide;

  @NonNull
  public final TextView nextUpdate;

  @NonNull
  public final RecyclerView profileStatisticsRecyclerView;

  @NonNull
  public final ShimmerFrameLayout statsShimmer;

  @NonNull
  public final LinearLayout statsShimmerContainer;

  private RideStatisticsBinding(@NonNull FrameLayout root, @NonNull TextView lastRide,
      @NonNull TextView nextUpdate, @NonNull RecyclerView profileStatisticsRecyclerView,
      @NonNull ShimmerFrameLayout statsShimmer, @NonNull LinearLayout statsShimmerContainer) {
    this.root = root;
    this.lastRide = lastRide;
    this.nextUpdate = nextUpdate;
    this.profileStatisticsRecyclerView = profileStatisticsRecyclerView;
    this.statsShimmer = statsShimmer;
    this.statsShimmerContainer = statsShimmerContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static RideStatisticsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView afterwards keeps attaching under this method's
    // control, while still letting parent supply layout params.
    View root = inflater.inflate(R.layout.fragment_ride_statistics, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RideStatisticsBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block to report its resource name.
    int id;
    // The labelled block acts as a single exit: each failed lookup jumps past the return and
    // leaves id set to the view that was not found.
    missingId: {
      id = R.id.last_ride;
      // findChildViewById is generic, so if a view with this ID exists but is not a TextView, the
      // implicit cast on assignment throws ClassCastException instead of reaching the missing-ID
      // message.
      TextView lastRide = ViewBindings.findChildViewById(rootView, id);
      if (lastRide == null) {
        break missingId;
      }

      id = R.id.next_update;
      TextView nextUpdate = ViewBindings.findChildViewById(rootView, id);
      if (nextUpdate == null) {
        break missingId;
      }

      id = R.id.profile_statistics_recyclerView;
      RecyclerView profileStatisticsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (profileStatisticsRecyclerView == null) {
        break missingId;
      }

      id = R.id.stats_shimmer;
      ShimmerFrameLayout statsShimmer = ViewBindings.findChildViewById(rootView, id);
      if (statsShimmer == null) {
        break missingId;
      }

      id = R.id.stats_shimmer_container;
      LinearLayout statsShimmerContainer = ViewBindings.findChildViewById(rootView, id);
      if (statsShimmerContainer == null) {
        break missingId;
      }

      return new RideStatisticsBinding((FrameLayout) rootView, lastRide, nextUpdate,
          profileStatisticsRecyclerView, statsShimmer, statsShimmerContainer);
    }
    // getResourceName yields the full name, in the form package:id/last_ride, which is appended to
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
