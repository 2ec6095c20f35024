/*
 * Status text item whose body, inherited from TextComponent, must hold 1 to 140 characters; label
 * picks the warning string to show when it does not.
 */
package com.seltezo.esrandroid.model.content.create.components;

import android.content.Context;

import com.seltezo.esrandroid.R;

public class StatusTextNode extends TextComponent {

    public StatusTextNode() {
        this.ctype = "TextNode";
    }

    @Override
    public boolean isValid() {
        // A 140-character body passes and a 141-character one fails, while null or empty fails
        // before the length is checked.
        return this.body != null && !this.body.isEmpty() && this.body.length() <= 140;
    }

    @Override
    public String label(Context context) {

        String errorMessage = "";

        // A null or empty body gets the empty-fields warning. Any non-empty body gets the character-count warning.
        if (this.body == null || this.body.isEmpty()) {
            errorMessage = context.getResources().getString(R.string.compose_base_empty_fields_warning);
        } else {
            errorMessage = context.getResources().getString(R.string.compose_status_char_count_warning);
        }

        return errorMessage;
    }

}
