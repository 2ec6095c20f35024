/*
 * Binds the compose_body_textnode_layout layout, a LinearLayout root containing an EditText and a
 * Material TextInputLayout. inflate loads it and calls bind. bind finds the text_node_ET and
 * text_node_TI views in that order and fails on the first missing one.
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
import com.google.android.material.textfield.TextInputLayout;

public final class TextNodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the view found under id text_node_ET, which reaches the constructor as the textNodeET
   * argument.
   */
  @NonNull
  public final EditText editText;

  @NonNull
  public final TextInputLayout textNodeTI;

  private TextNodeBinding(@NonNull LinearLayout rootView, @NonNull EditText textNodeET,
      @NonNull TextInputLayout textNodeTI) {
    this.rootView = rootView;
    this.editText = textNodeET;
    this.textNodeTI = textNodeTI;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextNodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done on the next lines rather than by the inflater, so a null parent with
    // attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.compose_body_textnode_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextNodeBinding bind(@NonNull View rootView) {
    // id is set before each lookup so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.text_node_ET;
      EditText textNodeET = ViewBindings.findChildViewById(rootView, id);
      if (textNodeET == null) {
        break missingId;
      }

      id = R.id.text_node_TI;
      // Reached only when text_node_ET exists, so with both views absent the error names
      // text_node_ET.
      TextInputLayout textNodeTI = ViewBindings.findChildViewById(rootView, id);
      if (textNodeTI == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a LinearLayout.
      return new TextNodeBinding((LinearLayout) rootView, textNodeET, textNodeTI);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
