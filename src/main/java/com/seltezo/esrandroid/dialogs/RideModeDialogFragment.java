/*
 * Lets the user pick a recording sensitivity mode from radio buttons. onCreateDialog reads the
 * current mode from PrineVelManager's SDK config, checks the matching button, shows its
 * description and keeps the description in step with later selections. The QA option is made
 * visible only when AppRegistry reports the endpoint active, and applyMode falls back to Medium
 * for a QA mode otherwise. OK maps the checked button back to a SensitivityLevel and passes it to
 * setRecordingMode; Cancel dismisses without saving.
 */
package com.seltezo.esrandroid.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.seltezo.esrandroid.R;
import app.contact.PrineVelManager;
import app.context.AppRegistry;
import app.teldalia.model.SensitivityLevel;

public class RideModeDialogFragment extends AppCompatDialogFragment {

  public static final String TAG = RideModeDialogFragment.class.getSimpleName();

  private RadioGroup modeGroup;
  private RadioButton mediumButton, highButton, lowButton, qaButton;
  private TextView descriptionView;

  /**
   * Checks the button for the given mode and sets its description; any value outside the four
   * listed cases is shown as High.
   */
  private void applyMode(SensitivityLevel mode) {
    // Handle QA mode only for those with the flag
    if (mode == SensitivityLevel.Qa && !AppRegistry.INSTANCE.isEndpointActive()) {
      // Without this, a QA mode would be checked on a button that was never made visible.
      mode = SensitivityLevel.Medium;
    }

    switch (mode) {
      case High:
        highButton.setChecked(true);
        descriptionView.setText(getString(R.string.mode_high_description));
        break;
      case Medium:
        mediumButton.setChecked(true);
        descriptionView.setText(getString(R.string.mode_medium_description));
        break;
      case Low:
        lowButton.setChecked(true);
        descriptionView.setText(getString(R.string.mode_low_description));
        break;
      case Qa:
        qaButton.setChecked(true);
        descriptionView.setText(getString(R.string.mode_qa_description));
        break;
      default:
        highButton.setChecked(true);
        descriptionView.setText(getString(R.string.mode_high_description));
        break;
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_ride_mode, null);

    highButton = view.findViewById(R.id.mode_high);
    mediumButton = view.findViewById(R.id.mode_medium);
    lowButton = view.findViewById(R.id.mode_low);
    qaButton = view.findViewById(R.id.mode_qa);
    // Handle QA mode only for those with the flag
    if (AppRegistry.INSTANCE.isEndpointActive()) {
      qaButton.setVisibility(View.VISIBLE);
    }
    descriptionView = view.findViewById(R.id.mode_description);
    modeGroup = view.findViewById(R.id.mode_radioGroup);

    SensitivityLevel mode = PrineVelManager.INSTANCE.getSdkConfig().getMode();

    // Runs before the change listener is attached, so this first check does not go through
    // onCheckedChanged.
    this.applyMode(mode);

    modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.mode_high) {
          descriptionView.setText(getString(R.string.mode_high_description));
        } else if (checkedId == R.id.mode_medium) {
          descriptionView.setText(getString(R.string.mode_medium_description));
        } else if (checkedId == R.id.mode_qa) {
          descriptionView.setText(getString(R.string.mode_qa_description));
        }  else {
          descriptionView.setText(getString(R.string.mode_low_description));
        }
      }
    });

    builder.setView(view);
    builder.setTitle(getString(R.string.mode_dialog_title));
    builder.setMessage(getString(R.string.mode_dialog_message));

    builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int i) {
        int radioButtonID = modeGroup.getCheckedRadioButtonId();

        // High is the fallback when no button id matches, for example when nothing is checked and
        // the id is -1.
        SensitivityLevel chosenMode = SensitivityLevel.High;

        if (radioButtonID == highButton.getId()) {
          chosenMode = SensitivityLevel.High;
        } else if (radioButtonID == mediumButton.getId()) {
          chosenMode = SensitivityLevel.Medium;
        } else if (radioButtonID == lowButton.getId()) {
          chosenMode = SensitivityLevel.Low;
        } else if (radioButtonID == qaButton.getId()) {
          chosenMode = SensitivityLevel.Qa;
        }

        PrineVelManager.INSTANCE.setRecordingMode(chosenMode);
        dialogInterface.dismiss();
      }
    });
    // Cancel only dismisses the dialog, so the mode in the SDK config stays as it was.
    builder.setNegativeButton("Cancel", (dialog, which) -> getDialog().dismiss());

    return builder.create();
  }
}
