/*
 * Binds the notifications screen layout, which holds a list, a progress bar and two message text
 * views, to typed fields. inflate builds the layout and hands its root to bind. bind looks up the
 * four children in a fixed order and throws at the first one missing, so a returned binding has
 * every field set.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;

public final class FragmentNotificationsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView emptyTv;

  @NonNull
  public final TextView errorTv;

  @NonNull
  public final ProgressBar loadingPb;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Private; the four arguments arrive from bind only after each lookup returned non-null.
   */
  private FragmentNotificationsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView emptyTv, @NonNull TextView errorTv, @NonNull ProgressBar loadingPb,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.emptyTv = emptyTv;
    this.errorTv = errorTv;
    this.loadingPb = loadingPb;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNotificationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout parameters only; attachment is decided by attachToParent below, which
    // then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_notifications, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNotificationsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out to the error below.
    int id;
    missingId: {
      // The lookups run in field order, so if several views are missing, the error names empty_tv
      // before the others.
      id = R.id.empty_tv;
      TextView emptyTv = ViewBindings.findChildViewById(rootView, id);
      if (emptyTv == null) {
        break missingId;
      }

      id = R.id.error_tv;
      TextView errorTv = ViewBindings.findChildViewById(rootView, id);
      if (errorTv == null) {
        break missingId;
      }

      id = R.id.loading_pb;
      ProgressBar loadingPb = ViewBindings.findChildViewById(rootView, id);
      if (loadingPb == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      // Found like any other child; this binding sets no adapter or layout manager on it.
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The cast of the root to ConstraintLayout comes last, so a root of the wrong class is
      // reported only after all four lookups pass.
      return new FragmentNotificationsBinding((ConstraintLayout) rootView, emptyTv, errorTv,
          loadingPb, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
