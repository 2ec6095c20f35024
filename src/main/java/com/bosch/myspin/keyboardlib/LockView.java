package com.bosch.myspin.keyboardlib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bosch.myspin.serversdk.ConnectedScreenConfiguration;

/**
 * The lock in the middle of the connected window: its text (the title the app gave), which dims
 * with the window and brightens again.
 */
class LockView extends LinearLayout {
    private static final float DIMMED_ALPHA = 0.3f;
    private static final long FADE_MS = 1500;

    private final TextView lockText;

    LockView(@NonNull Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        lockText = new TextView(context);
        lockText.setGravity(Gravity.CENTER);
        lockText.setTextColor(Color.WHITE);
        lockText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        addView(lockText);
    }

    void configure(@NonNull ConnectedScreenConfiguration configuration, @Nullable String title,
            @NonNull Typeface typeface) {
        lockText.setTypeface(typeface);
        setLockText(title);
    }

    void setLockText(@Nullable String text) {
        lockText.setText(text);
    }

    void fadeIn() {
        animate().alpha(1f).setDuration(FADE_MS);
    }

    void fadeOut() {
        animate().alpha(DIMMED_ALPHA).setDuration(FADE_MS);
    }

    /** Shown again at full brightness when the window shows. */
    void resume() {
        animate().cancel();
        setAlpha(1f);
    }

    /** No fade runs while the window is hidden. */
    void pause() {
        animate().cancel();
    }
}
