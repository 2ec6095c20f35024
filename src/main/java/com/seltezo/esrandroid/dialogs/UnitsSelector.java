/*
 * Lets the user choose metric or imperial distance units. The dialog pre-checks the button that
 * matches the units stored in AppRegistry's user settings and hides the default option. On OK, the
 * checked button's tag is turned into a DistanceUnit, written to the user settings, passed to
 * PrineVelManager and confirmed with a toast. Cancel does nothing.
 */
package com.seltezo.esrandroid.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.seltezo.esrandroid.R;

import app.contact.DistanceUnit;
import app.contact.PrineVelManager;
import app.context.AppRegistry;

public class UnitsSelector extends AppCompatDialogFragment {

    public RadioGroup choiceGroup;
    public RadioButton defaultButton, metricButton, imperialButton;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View layoutView = getActivity().getLayoutInflater().inflate(R.layout.settings_units, null);
        choiceGroup = layoutView.findViewById(R.id.units_choice);
        defaultButton = layoutView.findViewById(R.id.units_default);
        metricButton = layoutView.findViewById(R.id.units_metric);
        imperialButton = layoutView.findViewById(R.id.units_imperial);

        DistanceUnit unit = AppRegistry.INSTANCE.getUserSettings().getUnits();

        // If the stored unit is neither of these two values, no button starts checked.
        imperialButton.setChecked(unit == DistanceUnit.IMPERIAL);
        metricButton.setChecked(unit == DistanceUnit.METRIC);
        defaultButton.setVisibility(View.GONE);

        builder.setView(layoutView)
                .setTitle(R.string.settings_units)
                .setPositiveButton(R.string.common_ok, (dialog, id) -> {

                    final int selectedId = choiceGroup.getCheckedRadioButtonId();
                    final RadioButton choiceButton = choiceGroup.findViewById(selectedId);
                    // Each choice button must carry a String tag that DistanceUnit.fromName
                    // accepts; the tag, not the button id, decides which unit is saved.
                    String unitChoiceTag = (String) choiceButton.getTag();
                    DistanceUnit unit1 = DistanceUnit.Companion.fromName(unitChoiceTag);

                    // The user settings and the manager receive the same value, so both hold the
                    // same unit after OK.
                    AppRegistry.INSTANCE.getUserSettings().setUnits(unit1);
                    PrineVelManager.INSTANCE.setUnit(unit1);
                    Toast.makeText(getContext(), R.string.settings_action_units_updated, Toast.LENGTH_SHORT).show();

                })
                .setNegativeButton(R.string.common_cancel, (dialog, id) -> {

                });

        // Create the AlertDialog object and return it
        return builder.create();
    }
}
