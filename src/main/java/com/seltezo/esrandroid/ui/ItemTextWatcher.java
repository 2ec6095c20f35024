package com.seltezo.esrandroid.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the edit field of a recycled list row and reports each change with the position the row
 * was last bound to. setPosition must run before the row's text is set on binding.
 */
public class ItemTextWatcher implements TextWatcher {

    /** Receives the new text of the row at a position. */
    public interface ItemTextListener {
        void setItemText(int position, String text);
    }

    private final ItemTextListener listener;
    private int position;

    public ItemTextWatcher(ItemTextListener listener) {
        this.listener = listener;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        listener.setItemText(position, s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
