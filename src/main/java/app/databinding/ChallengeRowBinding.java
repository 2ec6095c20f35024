/*
 * Binds a challenge row layout, whose LinearLayout root holds one ChallengeSummaryView. inflate
 * creates the row and passes it to bind. bind returns a binding only when the summary view is
 * found and otherwise throws an exception naming the summary id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;
import com.seltezo.esrandroid.views.ChallengeSummaryView;

public final class ChallengeRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ChallengeSummaryView summary;

  private ChallengeRowBinding(@NonNull LinearLayout rootView,
      @NonNull ChallengeSummaryView summary) {
    this.rootView = rootView;
    this.summary = summary;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChallengeRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_hud_challenge_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChallengeRowBinding bind(@NonNull View rootView) {
    // Set before each lookup, so when the block is left early it still holds the id of the absent
    // view.
    int id;
    missingId: {
      id = R.id.summary;
      ChallengeSummaryView summary = ViewBindings.findChildViewById(rootView, id);
      if (summary == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ChallengeRowBinding((LinearLayout) rootView, summary);
    }
    // Reached only through the break. getResourceName turns the numeric id into its resource name
    // for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
