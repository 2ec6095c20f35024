/*
 * Wraps an Android View together with a ViewType tag. Equality and hashing use only the wrapped
 * view, so two wrappers of the same view with different types compare equal.
 */
package com.bosch.myspin.keyboardlib;

import android.view.View;

import androidx.annotation.NonNull;

import java.util.Objects;

/**
 * Captured view
 */
public class CapturedView {

    private final View view;
    /**
     * Not final because the package-private one-argument constructor leaves it null; checkType
     * then throws and isKeyboardView returns false.
     */
    private ViewType type;

    public CapturedView(@NonNull View view, @NonNull ViewType type) {
        this(view);
        this.type = type;
    }

    @NonNull
    public ViewType getType() {
        return type;
    }

    @NonNull
    public View getView() {
        return view;
    }

    public boolean isKeyboardView() {
        return type != null && type == ViewType.KEYBOARD_VIEW;
    }

    void checkType() {
        if (type == null) {
            throw new IllegalArgumentException("View that will be captured must provide its type, otherwise it cannot be added.");
        }
    }

    @Override
    public boolean equals(Object object) {
        boolean sameSame = false;

        if (this == object) {
            return true;
        }

        // Requires an exact class match, so a subclass instance is never equal; type is ignored
        // here, consistent with hashCode.
        if (object != null && CapturedView.class == object.getClass()) {
            CapturedView capturedView = (CapturedView) object;
            sameSame = Objects.equals(view, capturedView.view);
        }

        return sameSame;
    }

    @Override
    public int hashCode() {
        return Objects.hash(view);
    }

    CapturedView(@NonNull View view) {
        this.view = view;
    }

    public enum ViewType {
        ACTIVITY_VIEW, KEYBOARD_VIEW, DIALOG_VIEW
    }
}
