/*
 * Builds an alert whose title, message and button text are chosen by a boolean "status" argument:
 * true selects the switched-on texts and false the switched-off texts. Arguments must be set
 * before the dialog is created, because getArguments is read without a null check. The button's
 * handler does nothing beyond the dialog closing.
 */
package com.seltezo.esrandroid.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.seltezo.esrandroid.R;

/**
 * Tells the user the teldalia was switched on or off; the "status" argument picks the texts.
 */
public class TeldaliaStatusChangedDialog extends DialogFragment {

  private Boolean status;
  private int titleRes, messageRes, positiveButtonTextRes;

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    super.onCreateDialog(savedInstanceState);

    status = getArguments().getBoolean("status");

    if (status) {
      titleRes = R.string.teldalia_status_changed_on_title;
      messageRes = R.string.teldalia_status_changed_on_message;
      positiveButtonTextRes = R.string.teldalia_status_changed_on_agree;
    } else {
      titleRes = R.string.teldalia_status_off_title;
      messageRes = R.string.teldalia_status_changed_off_message;
      positiveButtonTextRes = R.string.teldalia_status_changed_off_know;
    }

    Dialog fragDialog = new AlertDialog.Builder(getActivity())
        .setTitle(titleRes)
        .setMessage(messageRes)
        .setPositiveButton(positiveButtonTextRes, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialogInterface, int i) {
              }
            })
        .create();

    // Used together, these two calls mean neither an outside touch nor the back key closes the
    // dialog; only the button does.
    fragDialog.setCanceledOnTouchOutside(false);
    fragDialog.setCancelable(false);

    return fragDialog;
  }
}
