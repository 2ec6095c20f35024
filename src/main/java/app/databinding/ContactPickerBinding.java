/*
 * Binds a contact picker whose layout is inflated straight into a caller's ViewGroup, so the
 * parent itself serves as the binding's root. inflate adds the layout's views to parent and then
 * calls bind on parent. bind finds the name text, type text and image, or throws naming the first
 * one missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class ContactPickerBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView contactPickerName;

  @NonNull
  public final TextView contactPickerType;

  @NonNull
  public final ShapeableImageView image;

  private ContactPickerBinding(@NonNull View rootView, @NonNull TextView contactPickerName,
      @NonNull TextView contactPickerType, @NonNull ShapeableImageView image) {
    this.rootView = rootView;
    this.contactPickerName = contactPickerName;
    this.contactPickerType = contactPickerType;
    this.image = image;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactPickerBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The @NonNull annotation is not enforced at runtime, so a null parent is rejected here with
    // the message "parent" before any inflation happens.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root, this two-argument inflate attaches the layout's views into parent,
    // which makes them the children that bind searches for.
    inflater.inflate(R.layout.component_contact_picker, parent);
    return bind(parent);
  }

  @NonNull
  public static ContactPickerBinding bind(@NonNull View rootView) {
    // On the first missing child view, id holds its id for the error message.
    int id;
    missingId: {
      id = R.id.contact_picker_name;
      TextView contactPickerName = ViewBindings.findChildViewById(rootView, id);
      if (contactPickerName == null) {
        break missingId;
      }

      id = R.id.contact_picker_type;
      TextView contactPickerType = ViewBindings.findChildViewById(rootView, id);
      if (contactPickerType == null) {
        break missingId;
      }

      id = R.id.image;
      ShapeableImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // No cast is applied, so any View works as the root, and getRoot returns the caller's parent
      // rather than a view this class created.
      return new ContactPickerBinding(rootView, contactPickerName, contactPickerType, image);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
