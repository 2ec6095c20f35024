/*
 * Binds a location picker dialog layout whose RelativeLayout root holds a button container, cancel
 * and OK text views, and a FrameLayout. inflate builds the tree and hands the root to bind. bind
 * resolves the four children by id in turn and throws a NullPointerException naming the first one
 * that is missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;

public final class LocationPickerBinding2 implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout buttonsContainer;

  @NonNull
  public final TextView cancelTv;

  @NonNull
  public final FrameLayout composeMapDialog;

  @NonNull
  public final TextView okTv;

  private LocationPickerBinding2(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout buttonsContainer, @NonNull TextView cancelTv,
      @NonNull FrameLayout composeMapDialog, @NonNull TextView okTv) {
    this.rootView = rootView;
    this.buttonsContainer = buttonsContainer;
    this.cancelTv = cancelTv;
    this.composeMapDialog = composeMapDialog;
    this.okTv = okTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Uses the parent only for layout parameters during inflation and attaches the root afterwards
   * if asked. Passing attachToParent as true with a null parent throws.
   */
  @NonNull
  public static LocationPickerBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_location_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LocationPickerBinding2 bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the error.
    int id;
    // Because lookups stop at the first null, later ids are not checked once one is missing. For
    // example, with both cancel_TV and ok_TV absent, only cancel_TV is reported.
    missingId: {
      id = R.id.buttons_container;
      LinearLayout buttonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonsContainer == null) {
        break missingId;
      }

      id = R.id.cancel_TV;
      TextView cancelTv = ViewBindings.findChildViewById(rootView, id);
      if (cancelTv == null) {
        break missingId;
      }

      id = R.id.compose_map_dialog;
      FrameLayout composeMapDialog = ViewBindings.findChildViewById(rootView, id);
      if (composeMapDialog == null) {
        break missingId;
      }

      id = R.id.ok_TV;
      TextView okTv = ViewBindings.findChildViewById(rootView, id);
      if (okTv == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast to succeed.
      return new LocationPickerBinding2((RelativeLayout) rootView, buttonsContainer, cancelTv,
          composeMapDialog, okTv);
    }
    // When control reaches here, id still names the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
