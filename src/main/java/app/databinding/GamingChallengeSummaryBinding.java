/*
 * Binds the item_gaming_challenge_summary_view layout to ten typed child views under a
 * ConstraintLayout root. Among them are an app ProgressView, a ShapeableImageView and a
 * LinearLayout wrapper. inflate creates the tree and hands its root to bind. bind resolves each id
 * in order and either builds a fully populated binding or throws a NullPointerException that names
 * the first id it could not find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;
import com.seltezo.esrandroid.views.ProgressView;
import com.google.android.material.imageview.ShapeableImageView;

public final class GamingChallengeSummaryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView completionIndicator;

  @NonNull
  public final TextView detailLabel;

  @NonNull
  public final TextView distance;

  @NonNull
  public final ImageView distanceIcon;

  @NonNull
  public final ShapeableImageView icon;

  @NonNull
  public final LinearLayout iconWrapper;

  /**
   * Typed as the app's own ProgressView, so a plain view carrying the progress_view id would fail
   * its assignment in bind with ClassCastException rather than the missing-view error.
   */
  @NonNull
  public final ProgressView progressView;

  @NonNull
  public final ImageView rewardIcon;

  @NonNull
  public final TextView rewardValue;

  @NonNull
  public final TextView title;

  /**
   * Private. It is only called from bind, once every reference has passed its null check.
   */
  private GamingChallengeSummaryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView completionIndicator, @NonNull TextView detailLabel,
      @NonNull TextView distance, @NonNull ImageView distanceIcon, @NonNull ShapeableImageView icon,
      @NonNull LinearLayout iconWrapper, @NonNull ProgressView progressView,
      @NonNull ImageView rewardIcon, @NonNull TextView rewardValue, @NonNull TextView title) {
    this.rootView = rootView;
    this.completionIndicator = completionIndicator;
    this.detailLabel = detailLabel;
    this.distance = distance;
    this.distanceIcon = distanceIcon;
    this.icon = icon;
    this.iconWrapper = iconWrapper;
    this.progressView = progressView;
    this.rewardIcon = rewardIcon;
    this.rewardValue = rewardValue;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GamingChallengeSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout's root rather than the parent. The
    // manual addView then attaches it when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_gaming_challenge_summary_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup sets id before searching, so a break leaves id pointing at the view that failed.
   * If progress_view is missing, the seven lookups before it have already run, and reward_icon,
   * reward_value and title are never searched. The final cast requires the root to be a
   * ConstraintLayout.
   */
  @NonNull
  public static GamingChallengeSummaryBinding bind(@NonNull View rootView) {
    // id is set before each lookup so the error below names the first missing view.
    int id;
    missingId: {
      id = R.id.completion_indicator;
      ImageView completionIndicator = ViewBindings.findChildViewById(rootView, id);
      if (completionIndicator == null) {
        break missingId;
      }

      id = R.id.detail_label;
      TextView detailLabel = ViewBindings.findChildViewById(rootView, id);
      if (detailLabel == null) {
        break missingId;
      }

      id = R.id.distance;
      TextView distance = ViewBindings.findChildViewById(rootView, id);
      if (distance == null) {
        break missingId;
      }

      id = R.id.distance_icon;
      ImageView distanceIcon = ViewBindings.findChildViewById(rootView, id);
      if (distanceIcon == null) {
        break missingId;
      }

      id = R.id.icon;
      ShapeableImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.icon_wrapper;
      LinearLayout iconWrapper = ViewBindings.findChildViewById(rootView, id);
      if (iconWrapper == null) {
        break missingId;
      }

      id = R.id.progress_view;
      ProgressView progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.reward_icon;
      ImageView rewardIcon = ViewBindings.findChildViewById(rootView, id);
      if (rewardIcon == null) {
        break missingId;
      }

      id = R.id.reward_value;
      TextView rewardValue = ViewBindings.findChildViewById(rootView, id);
      if (rewardValue == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // All ten lookups succeeded here. The argument order must match the constructor, because
      // several parameters share a type and a swap would compile without error.
      return new GamingChallengeSummaryBinding((ConstraintLayout) rootView, completionIndicator,
          detailLabel, distance, distanceIcon, icon, iconWrapper, progressView, rewardIcon,
          rewardValue, title);
    }
    // Reports only the first missing id. A layout missing several views needs repeated runs to
    // reveal each one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
