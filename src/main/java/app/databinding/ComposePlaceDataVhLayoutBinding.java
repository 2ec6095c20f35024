/*
 * Wraps the compose_place_data_vh_layout view tree, whose LinearLayout root must contain one
 * Spinner. inflate creates the tree and hands the root to bind. bind resolves the spinner by its
 * id place_spinner and fails fast with a NullPointerException naming that id if it is missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;

public final class ComposePlaceDataVhLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Spinner placeSpinner;

  private ComposePlaceDataVhLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull Spinner placeSpinner) {
    this.rootView = rootView;
    this.placeSpinner = placeSpinner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComposePlaceDataVhLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so that bind receives the layout root itself. When attachToParent is
    // true, parent must be non-null.
    View root = inflater.inflate(R.layout.compose_place_data_vh_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComposePlaceDataVhLayoutBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id and report it.
    int id;
    missingId: {
      id = R.id.place_spinner;
      Spinner placeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (placeSpinner == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new ComposePlaceDataVhLayoutBinding((LinearLayout) rootView, placeSpinner);
    }
    // Turns the numeric id into its resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
