/*
 * Binds the email-and-password sign-in layout, whose root is a ScrollView, to typed references of
 * its twelve required child views. inflate builds the view tree and hands its root to bind. bind
 * resolves every child by ID and returns a binding only when all of them exist. Otherwise it
 * throws a NullPointerException naming the first ID not found. The email and password inputs are
 * each bound twice: once as a ValidationInputLayout and once through a separate TextInputLayout
 * ID.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;
import com.seltezo.esrandroid.ui.ValidationInputLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

public final class EmailPasswordBinding implements ViewBinding {
  /**
   * Exposed through getRoot, which returns it typed as ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageButton close;

  @NonNull
  public final ValidationInputLayout email;

  @NonNull
  public final TextInputLayout emailLayout;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final MaterialButton forgotPassword;

  @NonNull
  public final TextView headline;

  @NonNull
  public final MaterialButton login;

  @NonNull
  public final ProgressBar loginProgress;

  @NonNull
  public final ValidationInputLayout password;

  @NonNull
  public final TextInputLayout passwordLayout;

  @NonNull
  public final TextView passwordTip;

  @NonNull
  public final TextView tagLine;

  private EmailPasswordBinding(@NonNull ScrollView rootView, @NonNull ImageButton close,
      @NonNull ValidationInputLayout email, @NonNull TextInputLayout emailLayout,
      @NonNull TextView errorText, @NonNull MaterialButton forgotPassword,
      @NonNull TextView headline, @NonNull MaterialButton login, @NonNull ProgressBar loginProgress,
      @NonNull ValidationInputLayout password, @NonNull TextInputLayout passwordLayout,
      @NonNull TextView passwordTip, @NonNull TextView tagLine) {
    this.rootView = rootView;
    this.close = close;
    this.email = email;
    this.emailLayout = emailLayout;
    this.errorText = errorText;
    this.forgotPassword = forgotPassword;
    this.headline = headline;
    this.login = login;
    this.loginProgress = loginProgress;
    this.password = password;
    this.passwordLayout = passwordLayout;
    this.passwordTip = passwordTip;
    this.tagLine = tagLine;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static EmailPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed here with false so the returned view is the layout's own root;
    // attaching is left to the explicit addView so the method returns the same root in both cases.
    View root = inflater.inflate(R.layout.fragment_email_password, parent, false);
    // A null parent is only allowed when this is false; otherwise addView is invoked on null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmailPasswordBinding bind(@NonNull View rootView) {
    // id keeps the last attempted lookup so that the code after the block can report which view
    // was missing.
    int id;
    missingId: {
      // The twelve lookups share one pattern: set id, search the root's descendants, and break out
      // on null. Only the first missing view is ever reported.
      id = R.id.close;
      ImageButton close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      // The email and email_layout IDs are separate lookups; a layout that provides only one of
      // them still fails.
      id = R.id.email;
      ValidationInputLayout email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.email_layout;
      TextInputLayout emailLayout = ViewBindings.findChildViewById(rootView, id);
      if (emailLayout == null) {
        break missingId;
      }

      id = R.id.error_text;
      TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.forgot_password;
      MaterialButton forgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (forgotPassword == null) {
        break missingId;
      }

      id = R.id.headline;
      TextView headline = ViewBindings.findChildViewById(rootView, id);
      if (headline == null) {
        break missingId;
      }

      id = R.id.login;
      MaterialButton login = ViewBindings.findChildViewById(rootView, id);
      if (login == null) {
        break missingId;
      }

      id = R.id.login_progress;
      ProgressBar loginProgress = ViewBindings.findChildViewById(rootView, id);
      if (loginProgress == null) {
        break missingId;
      }

      // The password and password_layout IDs are likewise resolved independently of each other.
      id = R.id.password;
      ValidationInputLayout password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.password_layout;
      TextInputLayout passwordLayout = ViewBindings.findChildViewById(rootView, id);
      if (passwordLayout == null) {
        break missingId;
      }

      id = R.id.password_tip;
      TextView passwordTip = ViewBindings.findChildViewById(rootView, id);
      if (passwordTip == null) {
        break missingId;
      }

      id = R.id.tagLine;
      TextView tagLine = ViewBindings.findChildViewById(rootView, id);
      if (tagLine == null) {
        break missingId;
      }

      // Casting to ScrollView means a layout whose root is another view type throws
      // ClassCastException here, even when every child was found.
      return new EmailPasswordBinding((ScrollView) rootView, close, email, emailLayout, errorText,
          forgotPassword, headline, login, loginProgress, password, passwordLayout, passwordTip,
          tagLine);
    }
    // getResourceName turns the numeric ID into a readable package:type/name string for the error
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
