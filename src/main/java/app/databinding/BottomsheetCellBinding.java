/*
 * Gives typed access to the icon, spacer and text views of the component_bottomsheet_cell layout,
 * whose root must be a ConstraintLayout. inflate builds the view tree and passes its root to bind.
 * bind looks up each required child by ID and returns a binding holding all of them, or throws a
 * NullPointerException naming the first one that is absent. All fields are final, so a binding
 * never changes after it is built.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;

public final class BottomsheetCellBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView bottomsheetIcon;

  @NonNull
  public final View bottomsheetSpacer;

  @NonNull
  public final TextView bottomsheetText;

  private BottomsheetCellBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView bottomsheetIcon,
      @NonNull View bottomsheetSpacer, @NonNull TextView bottomsheetText) {
    this.rootView = rootView;
    this.bottomsheetIcon = bottomsheetIcon;
    this.bottomsheetSpacer = bottomsheetSpacer;
    this.bottomsheetText = bottomsheetText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomsheetCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false lets the parent supply layout params for the root
    // without adding it. Attaching is then done explicitly below, so a true flag requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.component_bottomsheet_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomsheetCellBinding bind(@NonNull View rootView) {
    // Breaking out leaves id set to the first view that was not found.
    int id;
    missingId: {
      id = R.id.bottomsheet_icon;
      // findChildViewById searches only the descendants of rootView, not rootView itself, and
      // yields null when nothing matches, which each check relies on.
      ImageView bottomsheetIcon = ViewBindings.findChildViewById(rootView, id);
      if (bottomsheetIcon == null) {
        break missingId;
      }

      id = R.id.bottomsheet_spacer;
      View bottomsheetSpacer = ViewBindings.findChildViewById(rootView, id);
      if (bottomsheetSpacer == null) {
        break missingId;
      }

      id = R.id.bottomsheet_text;
      TextView bottomsheetText = ViewBindings.findChildViewById(rootView, id);
      if (bottomsheetText == null) {
        break missingId;
      }

      // The cast requires the root itself to be a ConstraintLayout, something the child lookups
      // never checked.
      return new BottomsheetCellBinding((ConstraintLayout) rootView, bottomsheetIcon,
          bottomsheetSpacer, bottomsheetText);
    }
    // Reached only through a break. For example, if the icon and text exist but the spacer does
    // not, id still holds R.id.bottomsheet_spacer and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
