/*
 * Binds the motion-permission layout, a LinearLayout root holding a close button and a grant
 * button, to typed references. inflate creates the view and passes it to bind. bind requires both
 * children and throws a NullPointerException naming the first one it cannot find.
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

public final class MotionPermissionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton close;

  @NonNull
  public final MaterialButton grantPermission;

  private MotionPermissionBinding(@NonNull LinearLayout rootView, @NonNull ImageButton close,
      @NonNull MaterialButton grantPermission) {
    this.rootView = rootView;
    this.close = close;
    this.grantPermission = grantPermission;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MotionPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the layout's own root is returned; attaching, when requested, happens
    // through addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.motion_permission_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MotionPermissionBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up so that a break can report it by name.
    int id;
    missingId: {
      id = R.id.close;
      ImageButton close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.grant_permission;
      MaterialButton grantPermission = ViewBindings.findChildViewById(rootView, id);
      if (grantPermission == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new MotionPermissionBinding((LinearLayout) rootView, close, grantPermission);
    }
    // Converts the missing ID to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
