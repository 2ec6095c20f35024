/*
 * Holds the views of a body layout with a RelativeLayout root: a text view, an image view and an
 * edit field, exposed as final public fields. inflate creates the tree from its layout resource
 * and passes the root to bind. bind resolves each child by ID and either returns a complete holder
 * or throws, naming the first absent view.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;

public final class QuickImageBodyBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView deleteImage;

  @NonNull
  public final ImageView photoImage;

  @NonNull
  public final EditText titleEdit;

  private QuickImageBodyBinding(@NonNull RelativeLayout rootView, @NonNull TextView deleteImage,
      @NonNull ImageView photoImage, @NonNull EditText titleEdit) {
    this.rootView = rootView;
    this.deleteImage = deleteImage;
    this.photoImage = photoImage;
    this.titleEdit = titleEdit;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * The parent is given to the inflater only for layout params. The view is added to it here, and
   * only when attachToParent is true, which then requires a non-null parent.
   */
  @NonNull
  public static QuickImageBodyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.compose_body_quickimage_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each child must match its declared type. The deleteImage ID must resolve to a TextView, or the
   * assignment throws ClassCastException.
   */
  @NonNull
  public static QuickImageBodyBinding bind(@NonNull View rootView) {
    // The first missing view breaks out of the block with its ID.
    int id;
    missingId: {
      id = R.id.quick_image_delete_IV;
      TextView deleteImage = ViewBindings.findChildViewById(rootView, id);
      if (deleteImage == null) {
        break missingId;
      }

      id = R.id.quick_image_photo_IV;
      ImageView photoImage = ViewBindings.findChildViewById(rootView, id);
      if (photoImage == null) {
        break missingId;
      }

      id = R.id.quick_image_title_TV;
      EditText titleEdit = ViewBindings.findChildViewById(rootView, id);
      if (titleEdit == null) {
        break missingId;
      }

      return new QuickImageBodyBinding((RelativeLayout) rootView, deleteImage, photoImage,
          titleEdit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
