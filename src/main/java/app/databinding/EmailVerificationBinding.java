/*
 * Binds the email-verification layout to typed references of its eight required views, with a
 * ScrollView at the root. inflate creates the tree and calls bind on its root. bind resolves each
 * child by ID in a fixed order, stops at the first one missing, and throws with that ID's resource
 * name. A successful bind wraps all eight references in an instance, which getRoot then exposes
 * together with the root.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltezo.esrandroid.R;
import com.google.android.material.button.MaterialButton;

public final class EmailVerificationBinding implements ViewBinding {
  /**
   * Returned unchanged by getRoot; it is the same view that was passed to bind.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageView backgroundCircle;

  @NonNull
  public final ImageView checkedMail;

  @NonNull
  public final ImageButton close;

  @NonNull
  public final TextView confirmEmailBody;

  @NonNull
  public final TextView confirmEmailDescription;

  @NonNull
  public final MaterialButton editProfile;

  @NonNull
  public final TextView emailHeadline;

  @NonNull
  public final MaterialButton resendOrConfirmEmail;

  private EmailVerificationBinding(@NonNull ScrollView rootView,
      @NonNull ImageView backgroundCircle, @NonNull ImageView checkedMail,
      @NonNull ImageButton close, @NonNull TextView confirmEmailBody,
      @NonNull TextView confirmEmailDescription, @NonNull MaterialButton editProfile,
      @NonNull TextView emailHeadline, @NonNull MaterialButton resendOrConfirmEmail) {
    this.rootView = rootView;
    this.backgroundCircle = backgroundCircle;
    this.checkedMail = checkedMail;
    this.close = close;
    this.confirmEmailBody = confirmEmailBody;
    this.confirmEmailDescription = confirmEmailDescription;
    this.editProfile = editProfile;
    this.emailHeadline = emailHeadline;
    this.resendOrConfirmEmail = resendOrConfirmEmail;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static EmailVerificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflated root as the return value; when attachToParent is true, the
    // later addView attaches it.
    View root = inflater.inflate(R.layout.fragment_email_verification, parent, false);
    // Requires a non-null parent when true, since the parent is used directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmailVerificationBinding bind(@NonNull View rootView) {
    // After a break, id still identifies the lookup that returned null, which the error message
    // relies on.
    int id;
    missingId: {
      // The order here decides which ID is reported when several views are absent: a layout
      // missing both background_circle and close reports background_circle.
      id = R.id.background_circle;
      ImageView backgroundCircle = ViewBindings.findChildViewById(rootView, id);
      if (backgroundCircle == null) {
        break missingId;
      }

      id = R.id.checked_mail;
      ImageView checkedMail = ViewBindings.findChildViewById(rootView, id);
      if (checkedMail == null) {
        break missingId;
      }

      id = R.id.close;
      ImageButton close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.confirm_email_body;
      TextView confirmEmailBody = ViewBindings.findChildViewById(rootView, id);
      if (confirmEmailBody == null) {
        break missingId;
      }

      id = R.id.confirm_email_description;
      TextView confirmEmailDescription = ViewBindings.findChildViewById(rootView, id);
      if (confirmEmailDescription == null) {
        break missingId;
      }

      id = R.id.edit_profile;
      MaterialButton editProfile = ViewBindings.findChildViewById(rootView, id);
      if (editProfile == null) {
        break missingId;
      }

      id = R.id.email_headline;
      TextView emailHeadline = ViewBindings.findChildViewById(rootView, id);
      if (emailHeadline == null) {
        break missingId;
      }

      id = R.id.resend_or_confirm_email;
      MaterialButton resendOrConfirmEmail = ViewBindings.findChildViewById(rootView, id);
      if (resendOrConfirmEmail == null) {
        break missingId;
      }

      // The root must actually be a ScrollView; otherwise this cast throws before any binding is
      // returned.
      return new EmailVerificationBinding((ScrollView) rootView, backgroundCircle, checkedMail,
          close, confirmEmailBody, confirmEmailDescription, editProfile, emailHeadline,
          resendOrConfirmEmail);
    }
    // Only a failed lookup reaches this point, so id is always the ID of a missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
