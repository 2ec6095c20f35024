/*
 * Wraps a layout whose only bound view is its root Chip, so bind just null-checks and casts.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.chip.Chip;

public final class ChipBinding implements ViewBinding {
    @NonNull
    private final Chip root;

    private ChipBinding(@NonNull Chip root) {
        this.root = root;
    }

    @Override
    @NonNull
    public Chip getRoot() {
        return root;
    }

    @NonNull
    public static ChipBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A rootView that is not a Chip throws ClassCastException here.
        return new ChipBinding((Chip) rootView);
    }
}
