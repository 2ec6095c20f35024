// Stand-in for the Places SDK (old com.google.android.libraries.places.api), which is not served
// here in a usable version: only the members this project calls, written from its callers.
package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.style.CharacterStyle;

public abstract class AutocompletePrediction {

    public abstract String getPlaceId();

    /** The given style, when not null, marks the parts that match the query. */
    public abstract SpannableString getFullText(CharacterStyle matchStyle);

    public abstract SpannableString getSecondaryText(CharacterStyle matchStyle);
}
