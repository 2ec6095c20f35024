/*
 * Wraps an inflated bar layout whose root is a LinearLayout and exposes its icon and two text
 * views as final public fields. The only entry point is bind, which looks each child up by
 * resource ID, stops at the first one absent, and otherwise hands all of them to the private
 * constructor, so an instance always holds all three views.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;

public final class AddPhotoBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView addPhotoIcon;

  @NonNull
  public final TextView addPhotoOld;

  @NonNull
  public final TextView send;

  private AddPhotoBarBinding(@NonNull LinearLayout rootView, @NonNull ImageView addPhotoIcon,
      @NonNull TextView addPhotoOld, @NonNull TextView send) {
    this.rootView = rootView;
    this.addPhotoIcon = addPhotoIcon;
    this.addPhotoOld = addPhotoOld;
    this.send = send;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Lookups run in field order, so when two views are absent the error names the icon's ID first.
   * The root must really be a LinearLayout, or the cast throws ClassCastException.
   */
  @NonNull
  public static AddPhotoBarBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block with its ID.
    int id;
    missingId: {
      id = R.id.image_addphoto;
      ImageView addPhotoIcon = ViewBindings.findChildViewById(rootView, id);
      if (addPhotoIcon == null) {
        break missingId;
      }

      id = R.id.image_addphoto_old;
      TextView addPhotoOld = ViewBindings.findChildViewById(rootView, id);
      if (addPhotoOld == null) {
        break missingId;
      }

      id = R.id.image_send;
      TextView send = ViewBindings.findChildViewById(rootView, id);
      if (send == null) {
        break missingId;
      }

      return new AddPhotoBarBinding((LinearLayout) rootView, addPhotoIcon, addPhotoOld, send);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
