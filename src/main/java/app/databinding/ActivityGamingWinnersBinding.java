/*
 * Gives typed access to the views of the activity_gaming_winners layout. inflate builds the view
 * tree without attaching it and passes the root to bind. bind looks up the back button and then
 * the RecyclerView by id, and it either builds the binding or throws for the first view it cannot
 * find. Callers use getRoot as the content view and the two public fields to wire up behaviour.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;

public final class ActivityGamingWinnersBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final RecyclerView winnersList;

  private ActivityGamingWinnersBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView backButton, @NonNull RecyclerView winnersList) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.winnersList = winnersList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGamingWinnersBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attach false means the layout root's own layout params are not resolved
    // against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGamingWinnersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached so that root is the layout's own view. Attaching
    // happens in a separate step, which requires a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.activity_gaming_winners, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGamingWinnersBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id and report it.
    int id;
    missingId: {
      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.winnersList;
      RecyclerView winnersList = ViewBindings.findChildViewById(rootView, id);
      if (winnersList == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a LinearLayout; any other root type
      // fails here with a ClassCastException.
      return new ActivityGamingWinnersBinding((LinearLayout) rootView, backButton, winnersList);
    }
    // id still holds the id of the lookup that failed. For example, if backButton is absent, the
    // message names backButton and winnersList is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
