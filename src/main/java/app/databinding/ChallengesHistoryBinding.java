/*
 * Holds typed references to the toolbar and list inside the activity_challenges_history layout,
 * whose root is a FrameLayout. Both inflate overloads load the layout and pass the result to bind.
 * bind finds each required child by id and builds the instance through the private constructor,
 * and it can also be called directly on a view inflated elsewhere. Once built, the fields never
 * change.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;

public final class ChallengesHistoryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final RecyclerView challengesList;

  private ChallengesHistoryBinding(@NonNull FrameLayout rootView,
      @NonNull Toolbar toolbar, @NonNull RecyclerView challengesList) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.challengesList = challengesList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChallengesHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from a container until the caller adds it
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChallengesHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and parent only supplies layout parameters.
    // Attaching happens on the next lines, so parent must be non-null whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.activity_challenges_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChallengesHistoryBinding bind(@NonNull View rootView) {
    // id is set before each lookup so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.challengeToolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.challengesHistoryList;
      RecyclerView challengesList = ViewBindings.findChildViewById(rootView, id);
      if (challengesList == null) {
        break missingId;
      }

      // Reached only when both lookups succeeded; the cast throws ClassCastException if rootView
      // is not a FrameLayout.
      return new ChallengesHistoryBinding((FrameLayout) rootView, toolbar, challengesList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName gives a package:type/entry string, so a missing toolbar yields "Missing
    // required view with ID: <package>:id/challengeToolbar".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
