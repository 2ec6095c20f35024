/*
 * Shows a change-password dialog with old, new and confirm fields plus a tip line. Pressing OK
 * runs checks in a fixed order: the old password must not be empty, the new password must pass the
 * AwesomeValidation rules, then the custom length and match checks run. Only when every check
 * passes does it ask AuthRepository to change the password. The task result goes to
 * changeCallback, which closes the dialog with a toast on success or marks the old password field
 * as incorrect on failure. The OK handler is attached in the show listener, so a failed check
 * leaves the dialog open.
 */
package com.seltezo.esrandroid.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.seltezo.esrandroid.R;
import com.seltezo.esrandroid.api.PasswordChangeCallback;

import auth.AuthRepository;
import validators.ValidationType;

import java.util.Locale;

public class ChangePassword extends AppCompatDialogFragment {
  /**
   * Kept as a field so the success branch of changeCallback can cancel the dialog.
   */
  private AlertDialog dialog;
  private TextView tipText;
  private EditText oldPasswordField, newPasswordField, confirmPasswordField;
  /**
   * Two separate validators let the old-password check run and report before any new-password rule
   * is tried.
   */
  private AwesomeValidation newPasswordValidation = new AwesomeValidation(ValidationStyle.BASIC);
  private AwesomeValidation oldPasswordValidation = new AwesomeValidation(ValidationStyle.BASIC);

  private PasswordChangeCallback changeCallback = new PasswordChangeCallback() {
    @Override
    public void onNoInternetConnection() {
      Toast.makeText(getActivity(), R.string.toast_not_internet_connection, Toast.LENGTH_SHORT)
          .show();
    }

    @Override
    public void onPasswordChanged(boolean success) {
      // Both branches check getActivity first, because the result can arrive after the fragment
      // has been detached, when getActivity returns null.
      if (success) {
        if (getActivity() != null) {
          Toast.makeText(getActivity().getApplicationContext(),
                  R.string.toast_change_password_success, Toast.LENGTH_LONG)
              .show();
          dialog.cancel();
        }
      } else {
        if (getActivity() != null) {
          // The error is posted to the UI thread so the field can be touched whatever thread
          // delivers the result.
          getActivity().runOnUiThread(() -> {
            oldPasswordField.setError(
                getResources().getString(R.string.toast_change_password_incorrect));
            oldPasswordField.requestFocus();
          });
        }
      }
    }
  };

  /**
   * Runs the length check first and compares the two fields only when both are long enough. On a
   * mismatch it marks both fields and focuses the new one. For example, "Abc123" and "Abc124" pass
   * the lengths but differ, so it returns false.
   */
  private boolean validatePasswordsMatch() {
    final String newPassword = newPasswordField.getText().toString();
    final String confirmPassword = confirmPasswordField.getText().toString();
    if (validatePasswordLengths()) {
      if (!newPassword.equals(confirmPassword)) {
        newPasswordField.setError(
            getResources().getString(R.string.toast_change_password_not_match));
        confirmPasswordField.setError(
            getResources().getString(R.string.toast_change_password_not_match));
        newPasswordField.requestFocus();
        return false;
      } else {
        return true;
      }
    }
    return false;
  }

  /**
   * Checks the new field before the confirm field, so only the first field that is too short gets
   * the error and the focus.
   */
  private boolean validatePasswordLengths() {
    if (!isLongEnough(newPasswordField.getText().toString())) {
      newPasswordField.setError(
          getResources().getString(R.string.password_validation_min_length));
      newPasswordField.requestFocus();
      return false;
    }
    if (!isLongEnough(confirmPasswordField.getText().toString())) {
      confirmPasswordField.setError(
          getResources().getString(R.string.password_validation_min_length));
      confirmPasswordField.requestFocus();
      return false;
    }

    return true;
  }

  /**
   * Null, or fewer than six characters, fails. For example, "abcde" (5 characters) fails and
   * "abcdef" (6 characters) passes.
   */
  private Boolean isLongEnough(String validation) {
    if (validation != null && validation.length() >= 6) {
      return true;
    }
    return false;
  }

  public static ChangePassword newInstance() {
    return new ChangePassword();
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle dialogSavedInstanceState) {
    // Use the Builder class for convenient dialog construction
    View customView = getActivity().getLayoutInflater()
        .inflate(R.layout.settings_changepassword, null);
    tipText = customView.findViewById(R.id.passwordTipText);
    oldPasswordField = customView.findViewById(R.id.old_password);
    newPasswordField = customView.findViewById(R.id.new_password);
    confirmPasswordField = customView.findViewById(R.id.confirm_password);
    // Joins the tip title and body with no separator between them.
    String tip =
        String.format(Locale.getDefault(), "%s%s", getResources().getString(R.string.global_tip_title),
            getResources().getString(R.string.email_login_password_tip_body));
    tipText.setText(tip);

    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setView(customView)
        .setTitle(R.string.settings_change_password)
        .setPositiveButton(R.string.common_ok, null)
        .setNegativeButton(R.string.common_cancel, null)
        .setCancelable(true);

    // Created here so the show listener below can reach the positive button, which getButton
    // returns only once the dialog is shown.
    dialog = builder.create();

    // validation
    oldPasswordValidation.addValidation(oldPasswordField,
        ValidationType.EMPTY_FIELD.getType(),
        getResources().getString(R.string.password_validation_oldpassword_empty));

    // All five rules attach to the new password field; the field must satisfy each of them for
    // validate to pass.
    newPasswordValidation.addValidation(newPasswordField,
        ValidationType.PASSWORD_CHARACTERS.getType(),
        getResources().getString(R.string.password_validation_invalid));
    newPasswordValidation.addValidation(newPasswordField,
        ValidationType.PASSWORD_MIN_LENGTH.getType(),
        getResources().getString(R.string.password_validation_min_length));
    newPasswordValidation.addValidation(newPasswordField,
        ValidationType.PASSWORD_MIN_ONE_UPPERCASE.getType(),
        getResources().getString(R.string.password_validation_uppercase));
    newPasswordValidation.addValidation(newPasswordField,
        ValidationType.PASSWORD_MIN_ONE_LOWERCASE.getType(),
        getResources().getString(R.string.password_validation_lowercase));
    newPasswordValidation.addValidation(newPasswordField,
        ValidationType.PASSWORD_MIN_ONE_NUMBER.getType(),
        getResources().getString(R.string.password_validation_number));

    // Setting the positive button's click handler here replaces the builder's null listener, so a
    // press no longer dismisses the dialog automatically; the dialog closes only through the
    // success callback or Cancel.
    dialog.setOnShowListener(dialogInterface -> {
      Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
      button.setOnClickListener(view -> {
        if (oldPasswordValidation.validate()) {
          if (newPasswordValidation.validate()) {
            if (validatePasswordsMatch()) {
              // The task's Boolean result becomes the success flag passed to changeCallback.
              new AuthRepository()
                  .changePassword(oldPasswordField.getText().toString(),
                      newPasswordField.getText().toString())
                  .addOnCompleteListener(task -> changeCallback.onPasswordChanged(task.getResult()));
            }
          }
        }
      });
    });

    return dialog;
  }
}
