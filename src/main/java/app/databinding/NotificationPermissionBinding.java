/*
 * Binds the notification-permission layout to its close button and its grant-permission button.
 * inflate builds the layout and hands the root to bind, which requires both buttons and throws
 * naming the first one absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;
import com.google.android.material.button.MaterialButton;

public final class NotificationPermissionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final MaterialButton grantPermissionButton;

  private NotificationPermissionBinding(@NonNull LinearLayout root,
      @NonNull ImageButton closeButton, @NonNull MaterialButton grantPermissionButton) {
    this.root = root;
    this.closeButton = closeButton;
    this.grantPermissionButton = grantPermissionButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static NotificationPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; attachToParent then adds it to parent, which must be non-null in that
    // case.
    View root = inflater.inflate(R.layout.notification_permission_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationPermissionBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing child view can be reported by name.
    int id;
    missingId: {
      // R.id.close is searched only under rootView, so the same id in other layouts does not
      // interfere.
      id = R.id.close;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.grant_permission;
      MaterialButton grantPermissionButton = ViewBindings.findChildViewById(rootView, id);
      if (grantPermissionButton == null) {
        break missingId;
      }

      // Needs the root to be a LinearLayout for the cast.
      return new NotificationPermissionBinding((LinearLayout) rootView, closeButton,
          grantPermissionButton);
    }
    // With close present and grant_permission absent, id is R.id.grant_permission here, so the
    // message names that button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
