/*
 * Wraps the item_clearable_edittext layout, whose RelativeLayout root must contain an ImageButton
 * and an EditText. The inflate overloads load the layout and delegate to bind. bind resolves both
 * children by id in a fixed order and fails on the first one it cannot find. The resulting
 * references are final for the life of the binding.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;

public final class ClearableEditTextBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton buttonClear;

  @NonNull
  public final EditText editText;

  private ClearableEditTextBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton buttonClear, @NonNull EditText editText) {
    this.rootView = rootView;
    this.buttonClear = buttonClear;
    this.editText = editText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ClearableEditTextBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent means the root gets no layout parameters from a container until the
    // caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ClearableEditTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never left to the inflater; with attachToParent true, a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.item_clearable_edittext, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ClearableEditTextBinding bind(@NonNull View rootView) {
    // id is set before each lookup so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.button_clear;
      ImageButton buttonClear = ViewBindings.findChildViewById(rootView, id);
      if (buttonClear == null) {
        break missingId;
      }

      id = R.id.edit_text;
      // Looked up only after button_clear was found, so when both are absent the error names
      // button_clear.
      EditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      // If rootView is not a RelativeLayout, this cast throws ClassCastException even though both
      // children were found.
      return new ClearableEditTextBinding((RelativeLayout) rootView, buttonClear, editText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
