/*
 * Binds the compose_title_vh_layout layout to one typed holder. inflate builds the view tree and
 * passes its root to bind, which finds the single EditText under that root and wraps both views in
 * a binding, or throws if the EditText is absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;

public final class ComposeTitleVhBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText bikeTitle;

  private ComposeTitleVhBinding(@NonNull LinearLayout rootView, @NonNull EditText bikeTitle) {
    this.rootView = rootView;
    this.bikeTitle = bikeTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComposeTitleVhBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed to false so that inflate returns the layout's own LinearLayout root,
    // not the parent, and bind gets the right view; parent still supplies layout params. When
    // attachToParent is true, parent must be non-null or addView fails.
    View root = inflater.inflate(R.layout.compose_title_vh_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComposeTitleVhBinding bind(@NonNull View rootView) {
    // id is set before the lookup so the error below names the missing view.
    int id;
    missingId: {
      id = R.id.bike_title;
      EditText bikeTitle = ViewBindings.findChildViewById(rootView, id);
      if (bikeTitle == null) {
        break missingId;
      }

      return new ComposeTitleVhBinding((LinearLayout) rootView, bikeTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
