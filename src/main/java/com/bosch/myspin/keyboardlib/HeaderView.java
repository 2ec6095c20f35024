package com.bosch.myspin.keyboardlib;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bosch.myspin.serversdk.ConnectedScreenConfiguration;

/**
 * The connected window's header: the name of the app that runs on the head unit, over the
 * screen's background colour.
 */
class HeaderView extends TextView {

    HeaderView(@NonNull Context context) {
        super(context);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
    }

    void configure(@NonNull ConnectedScreenConfiguration configuration, @NonNull Typeface typeface) {
        setBackgroundColor(configuration.getBackgroundColor());
        setTypeface(typeface);
        refresh();
    }

    /** Reads the app's name again (the locale may have changed with the configuration). */
    void refresh() {
        setText(getContext().getApplicationInfo().loadLabel(getContext().getPackageManager()));
    }
}
