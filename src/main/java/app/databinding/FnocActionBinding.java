/*
 * Wraps an already-inflated layout with a ConstraintLayout root, looking up a text body and a
 * Material button beneath it once so callers can use the fields directly. Only bind is offered, so
 * the caller must inflate the view first. bind checks both children and builds the holder, or
 * throws naming the first ID it could not find.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;
import com.google.android.material.button.MaterialButton;

/**
 * View binding for the layout holding {@code fnoc_action_body} and {@code fnoc_action_button}.
 */
public final class FnocActionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final TextView body;

  @NonNull
  public final MaterialButton actionButton;

  private FnocActionBinding(@NonNull ConstraintLayout root, @NonNull TextView body,
      @NonNull MaterialButton actionButton) {
    this.root = root;
    this.body = body;
    this.actionButton = actionButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * Looks up body before the button, so if both are absent the message names fnoc_action_body. The
   * root cast runs only after both lookups succeed, and a root that is not a ConstraintLayout
   * throws ClassCastException.
   */
  @NonNull
  public static FnocActionBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block to report its resource name.
    int id;
    missingId: {
      id = R.id.fnoc_action_body;
      TextView body = ViewBindings.findChildViewById(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = R.id.fnoc_action_button;
      MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      return new FnocActionBinding((ConstraintLayout) rootView, body, actionButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
