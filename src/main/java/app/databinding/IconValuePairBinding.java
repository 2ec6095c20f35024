/*
 * Inflates or binds the icon-and-count layout and keeps direct references to its two children.
 * inflate builds the view tree and hands it to bind, which finds each child by ID and fails fast
 * on the first absent one. It then builds the immutable holder, whose getRoot returns the inflated
 * ConstraintLayout.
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

/**
 * View binding for the {@code component_icon_value_pair} layout, holding an {@link ImageView}
 * icon and a {@link TextView} count.
 */
public final class IconValuePairBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final TextView count;

  @NonNull
  public final ImageView icon;

  private IconValuePairBinding(@NonNull ConstraintLayout root, @NonNull TextView count,
      @NonNull ImageView icon) {
    this.root = root;
    this.count = count;
    this.icon = icon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static IconValuePairBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach set to false gives the root layout params from parent
    // without adding it to parent. The explicit addView below does the attaching, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.component_icon_value_pair, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IconValuePairBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block to report its resource name.
    int id;
    missingId: {
      // count is checked before icon, so a layout missing both reports count.
      id = R.id.count;
      TextView count = ViewBindings.findChildViewById(rootView, id);
      if (count == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      return new IconValuePairBinding((ConstraintLayout) rootView, count, icon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
