// Stand-in for the ToggleSwitch library (com.llollox:androidtoggleswitch), which is not served here:
// only the members this project calls (SettingsActivity, layout settings), written from its callers.
// The toggles are the child views the layout puts inside it; one of them is checked at a time.
package com.llollox.androidtoggleswitch.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ToggleSwitch extends LinearLayout {

    /** Told the position of the toggle the user checks. */
    public interface OnChangeListener {
        void onToggleSwitchChanged(int position);
    }

    private static final int CHECKED_BACKGROUND = Color.parseColor("#FF1565C0");

    private OnChangeListener listener;
    private int checkedPosition = -1;

    public ToggleSwitch(Context context) {
        super(context);
    }

    public ToggleSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            final int position = i;
            getChildAt(i).setOnClickListener(view -> {
                setCheckedPosition(position);
                if (listener != null) listener.onToggleSwitchChanged(position);
            });
        }
        setCheckedPosition(checkedPosition);
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.listener = listener;
    }

    public int getCheckedPosition() {
        return checkedPosition;
    }

    /** Checks the toggle at position and unchecks the others: the checked one is filled. */
    public void setCheckedPosition(int position) {
        checkedPosition = position;
        for (int i = 0; i < getChildCount(); i++) {
            View toggle = getChildAt(i);
            boolean checked = i == position;
            toggle.setSelected(checked);
            toggle.setBackgroundColor(checked ? CHECKED_BACKGROUND : Color.TRANSPARENT);
            if (toggle instanceof TextView) {
                ((TextView) toggle).setTextColor(checked ? Color.WHITE : CHECKED_BACKGROUND);
            }
        }
    }
}
