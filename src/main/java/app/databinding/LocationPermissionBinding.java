/*
 * Gives typed access to the location permission layout's root LinearLayout and its two buttons.
 * inflate builds the view tree from the layout resource and hands the root to bind. bind looks up
 * each required child, then either builds the binding through the private constructor or throws,
 * naming the first missing id.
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

public final class LocationPermissionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final MaterialButton grantPermissionButton;

  /**
   * Private, so bind is the only way to build a binding, and only after both lookups have
   * succeeded.
   */
  private LocationPermissionBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton closeButton, @NonNull MaterialButton grantPermissionButton) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.grantPermissionButton = grantPermissionButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LocationPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root, which bind needs; here
    // parent only supplies layout parameters, and attaching happens below.
    View root = inflater.inflate(R.layout.location_permission_layout, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LocationPermissionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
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

      // The root view must be a LinearLayout; any other type makes this cast throw
      // ClassCastException.
      return new LocationPermissionBinding((LinearLayout) rootView, closeButton,
          grantPermissionButton);
    }
    // Example: close is found but grant_permission is not, so id still holds R.id.grant_permission
    // and the message carries that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
