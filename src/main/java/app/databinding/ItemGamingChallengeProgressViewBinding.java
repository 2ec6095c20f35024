/*
 * Binds the item_gaming_challenge_progress_view layout, a LinearLayout root holding one
 * ProgressBar and two TextViews, to typed final fields. inflate creates the tree without attaching
 * it and passes the root to bind. bind finds each view by id in order and constructs the binding
 * only when all three are present. Otherwise it throws a NullPointerException naming the first id
 * that was absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;

public final class ItemGamingChallengeProgressViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView progressPercentage;

  @NonNull
  public final TextView progressValue;

  private ItemGamingChallengeProgressViewBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar progressBar, @NonNull TextView progressPercentage,
      @NonNull TextView progressValue) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.progressPercentage = progressPercentage;
    this.progressValue = progressValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGamingChallengeProgressViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag makes inflate return the layout root rather than the parent. Attaching is
    // done separately and needs parent to be non-null.
    View root = inflater.inflate(R.layout.item_gaming_challenge_progress_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGamingChallengeProgressViewBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id and report it.
    int id;
    missingId: {
      // The order is progress_bar, then progress_percentage, then progress_value. If both text
      // views are missing, only progress_percentage is reported.
      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progress_percentage;
      TextView progressPercentage = ViewBindings.findChildViewById(rootView, id);
      if (progressPercentage == null) {
        break missingId;
      }

      id = R.id.progress_value;
      TextView progressValue = ViewBindings.findChildViewById(rootView, id);
      if (progressValue == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; otherwise it throws a
      // ClassCastException after all the lookups have passed.
      return new ItemGamingChallengeProgressViewBinding((LinearLayout) rootView, progressBar,
          progressPercentage, progressValue);
    }
    // id still holds the id of the view that failed, because each lookup assigns id before it
    // checks for null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
