/*
 * Binds a small layout holding an icon and a title on a ConstraintLayout root. Only bind is
 * provided, so the caller passes in an existing view. bind finds both children by ID and either
 * returns the binding or throws a NullPointerException naming the first absent one.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;

public final class SilentCrashBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView silentCrashedIcon;

  @NonNull
  public final TextView silentCrashedTitle;

  private SilentCrashBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView silentCrashedIcon, @NonNull TextView silentCrashedTitle) {
    this.rootView = rootView;
    this.silentCrashedIcon = silentCrashedIcon;
    this.silentCrashedTitle = silentCrashedTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SilentCrashBinding bind(@NonNull View rootView) {
    // Breaking out leaves id set to the first view that was not found.
    int id;
    missingId: {
      id = R.id.silent_crashed_icon;
      ImageView silentCrashedIcon = ViewBindings.findChildViewById(rootView, id);
      if (silentCrashedIcon == null) {
        break missingId;
      }

      id = R.id.silent_crashed_title;
      TextView silentCrashedTitle = ViewBindings.findChildViewById(rootView, id);
      if (silentCrashedTitle == null) {
        break missingId;
      }

      // Both lookups succeeded here. The cast then requires the root itself to be a
      // ConstraintLayout, a condition the child lookups never checked.
      return new SilentCrashBinding((ConstraintLayout) rootView, silentCrashedIcon,
          silentCrashedTitle);
    }
    // With the icon present and the title absent, id still holds R.id.silent_crashed_title, so
    // that name is the one reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
