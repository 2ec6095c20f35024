/*
 * Binds the activity_myspin_loader layout. inflate turns the layout into views and passes the root
 * to bind. bind checks that the root holds the loading label and wraps both in one object. Callers
 * use getRoot for the content view and loadingLabel for the text. bind either returns a complete
 * binding or throws, so no binding exists with a field left unset.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;

public final class ActivityMyspinLoaderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView loadingLabel;

  private ActivityMyspinLoaderBinding(@NonNull FrameLayout rootView,
      @NonNull TextView loadingLabel) {
    this.rootView = rootView;
    this.loadingLabel = loadingLabel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMyspinLoaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMyspinLoaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and then adding by hand means the binding wraps the inflated root
    // rather than parent, while parent still supplies layout params. When attachToParent is true,
    // parent must not be null.
    View root = inflater.inflate(R.layout.activity_myspin_loader, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMyspinLoaderBinding bind(@NonNull View rootView) {
    // id is set before the lookup so the error below names the missing view.
    int id;
    missingId: {
      id = R.id.my_spin_loading_label;
      TextView loadingLabel = ViewBindings.findChildViewById(rootView, id);
      if (loadingLabel == null) {
        break missingId;
      }

      // rootView must be the layout's root FrameLayout; a root of any other type makes this cast
      // throw ClassCastException.
      return new ActivityMyspinLoaderBinding((FrameLayout) rootView, loadingLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
