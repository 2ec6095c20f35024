/*
 * Binds the progress-indicator button layout: a background image, a challenge image and a circular
 * progress indicator under a ConstraintLayout root. inflate creates the tree and delegates to
 * bind. bind resolves the three children in order and throws with the name of the first absent id.
 * A binding therefore exists only when all three views are present.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class ComponentProgressIndicatorButtonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeableImageView background;

  @NonNull
  public final ImageView challengeImage;

  @NonNull
  public final CircularProgressIndicator progress;

  private ComponentProgressIndicatorButtonBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeableImageView background, @NonNull ImageView challengeImage,
      @NonNull CircularProgressIndicator progress) {
    this.rootView = rootView;
    this.background = background;
    this.challengeImage = challengeImage;
    this.progress = progress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentProgressIndicatorButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the returned view is the layout's root, which bind casts to
    // ConstraintLayout. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.component_progress_indicator_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentProgressIndicatorButtonBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    // If challenge_image is absent, id holds R.id.challenge_image when the break fires, and the
    // progress lookup never runs.
    missingId: {
      id = R.id.background;
      // The declared type is applied by an unchecked cast at this assignment, so an id found on a
      // different view class throws ClassCastException here.
      ShapeableImageView background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.challenge_image;
      ImageView challengeImage = ViewBindings.findChildViewById(rootView, id);
      if (challengeImage == null) {
        break missingId;
      }

      id = R.id.progress;
      CircularProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // Reached only when all three lookups returned views. The cast requires the layout root to
      // be a ConstraintLayout.
      return new ComponentProgressIndicatorButtonBinding((ConstraintLayout) rootView, background,
          challengeImage, progress);
    }
    // Reports the full resource name of the first missing id, of the form package:id/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
