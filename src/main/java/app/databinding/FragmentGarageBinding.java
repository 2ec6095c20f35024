/*
 * Binds the fragment_garage layout, holding its add-bike button, feed container and RemedyView as
 * typed fields on a ConstraintLayout root. inflate produces the view tree and delegates to bind.
 * bind finds the three children in order and throws on the first that is absent, so callers get
 * either a complete binding or an exception.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;
import com.seltezo.esrandroid.uicomponents.remedy.RemedyView;

public final class FragmentGarageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button addBikeButton;

  @NonNull
  public final FrameLayout feed;

  @NonNull
  public final RemedyView remedyView;

  private FragmentGarageBinding(@NonNull ConstraintLayout rootView, @NonNull Button addBikeButton,
      @NonNull FrameLayout feed, @NonNull RemedyView remedyView) {
    this.rootView = rootView;
    this.addBikeButton = addBikeButton;
    this.feed = feed;
    this.remedyView = remedyView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGarageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params here. Attaching happens in the next step, and only when
    // asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_garage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGarageBinding bind(@NonNull View rootView) {
    // Breaking out leaves id set to the first view that was not found.
    int id;
    missingId: {
      id = R.id.add_bike_button;
      Button addBikeButton = ViewBindings.findChildViewById(rootView, id);
      if (addBikeButton == null) {
        break missingId;
      }

      id = R.id.feed;
      FrameLayout feed = ViewBindings.findChildViewById(rootView, id);
      if (feed == null) {
        break missingId;
      }

      id = R.id.remedy_view;
      // A view with this ID but another class makes the assignment throw ClassCastException rather
      // than returning null.
      RemedyView remedyView = ViewBindings.findChildViewById(rootView, id);
      if (remedyView == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded; the cast then requires the top view of
      // fragment_garage to be a ConstraintLayout.
      return new FragmentGarageBinding((ConstraintLayout) rootView, addBikeButton, feed,
          remedyView);
    }
    // If only feed is absent, id still holds R.id.feed when the block is left, so the message
    // names feed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
