/*
 * Wraps the phone-number layout so callers reach its text field and the surrounding input layout
 * as typed fields instead of repeated id lookups. inflate builds the view tree and passes it to
 * bind. bind resolves both required children by id and builds the holder only when both are found.
 * The constructor is private, so bind is the only way to obtain an instance.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;
import com.google.android.material.textfield.TextInputLayout;

public final class ComponentPhoneNumberBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextInputLayout phoneLayout;

  @NonNull
  public final EditText phoneNumber;

  private ComponentPhoneNumberBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputLayout phoneLayout, @NonNull EditText phoneNumber) {
    this.rootView = rootView;
    this.phoneLayout = phoneLayout;
    this.phoneNumber = phoneNumber;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentPhoneNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout params from parent
    // without adding the view. Attaching is done separately below, so bind always receives the
    // layout's own root and not the parent. A true attachToParent with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.component_phone_number, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentPhoneNumberBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.phone_layout;
      TextInputLayout phoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (phoneLayout == null) {
        break missingId;
      }

      id = R.id.phone_number;
      EditText phoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumber == null) {
        break missingId;
      }

      return new ComponentPhoneNumberBinding((ConstraintLayout) rootView, phoneLayout,
          phoneNumber);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
