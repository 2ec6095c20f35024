/*
 * Binds the password-reset screen layout to its close button, email input with its outer layout,
 * reset button, headline and tagline. inflate builds the layout and hands the root to bind. bind
 * checks the six children one by one and throws on the first missing one, so any binding it
 * returns holds all six.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;
import com.seltezo.esrandroid.ui.ValidationInputLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

public final class ForgotPasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final ValidationInputLayout emailInput;

  @NonNull
  public final TextInputLayout emailLayout;

  @NonNull
  public final TextView headline;

  @NonNull
  public final MaterialButton resetButton;

  @NonNull
  public final TextView tagline;

  private ForgotPasswordBinding(@NonNull LinearLayout root, @NonNull ImageButton closeButton,
      @NonNull ValidationInputLayout emailInput, @NonNull TextInputLayout emailLayout,
      @NonNull TextView headline, @NonNull MaterialButton resetButton, @NonNull TextView tagline) {
    this.root = root;
    this.closeButton = closeButton;
    this.emailInput = emailInput;
    this.emailLayout = emailLayout;
    this.headline = headline;
    this.resetButton = resetButton;
    this.tagline = tagline;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same LinearLayout the binding was built from.
    return root;
  }

  @NonNull
  public static ForgotPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the caller's flag alone decides attachment; with attachToParent
    // true, a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_forgot_passowrd_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ForgotPasswordBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so a missing child view can be reported by name.
    int id;
    missingId: {
      id = R.id.close;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.email;
      // emailInput and emailLayout come from different ids, email and email_layout, and are two
      // distinct views.
      ValidationInputLayout emailInput = ViewBindings.findChildViewById(rootView, id);
      if (emailInput == null) {
        break missingId;
      }

      id = R.id.email_layout;
      TextInputLayout emailLayout = ViewBindings.findChildViewById(rootView, id);
      if (emailLayout == null) {
        break missingId;
      }

      id = R.id.headline;
      TextView headline = ViewBindings.findChildViewById(rootView, id);
      if (headline == null) {
        break missingId;
      }

      id = R.id.reset;
      MaterialButton resetButton = ViewBindings.findChildViewById(rootView, id);
      if (resetButton == null) {
        break missingId;
      }

      id = R.id.tagline;
      TextView tagline = ViewBindings.findChildViewById(rootView, id);
      if (tagline == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast; a layout with another root type throws
      // ClassCastException instead of the missing-view error.
      return new ForgotPasswordBinding((LinearLayout) rootView, closeButton, emailInput,
          emailLayout, headline, resetButton, tagline);
    }
    // The name is looked up only on failure, using the id of the lookup that broke out. The
    // NullPointerException carries it so the absent view can be found in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
