package com.seltezo.esrandroid.ui;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.material.slider.RangeSlider;

import java.util.List;

/**
 * A slider with two thumbs between two bounds, built on Material's RangeSlider. The listener gets
 * the selected range in the type of the bounds: while dragging when notifyWhileDragging is set,
 * otherwise when the thumb is let go.
 */
public class RangeSeekBar<T extends Number> extends RangeSlider {

    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
    }

    private final T absoluteMin;
    private boolean notifyWhileDragging = false;
    private OnRangeSeekBarChangeListener<T> listener;

    public RangeSeekBar(T absoluteMin, T absoluteMax, Context context) {
        super(context);
        this.absoluteMin = absoluteMin;
        setValueFrom(absoluteMin.floatValue());
        setValueTo(absoluteMax.floatValue());
        setValues(absoluteMin.floatValue(), absoluteMax.floatValue());

        addOnChangeListener((slider, value, fromUser) -> {
            if (notifyWhileDragging) {
                notifyListener();
            }
        });
        addOnSliderTouchListener(new OnSliderTouchListener() {
            @Override
            public void onStartTrackingTouch(@NonNull RangeSlider slider) {
            }

            @Override
            public void onStopTrackingTouch(@NonNull RangeSlider slider) {
                if (!notifyWhileDragging) {
                    notifyListener();
                }
            }
        });
    }

    public void setNotifyWhileDragging(boolean notifyWhileDragging) {
        this.notifyWhileDragging = notifyWhileDragging;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    private void notifyListener() {
        if (listener == null) {
            return;
        }
        List<Float> values = getValues();
        listener.onRangeSeekBarValuesChanged(this, toBoundType(values.get(0)), toBoundType(values.get(values.size() - 1)));
    }

    /** Integer and Long bounds get whole values, Double bounds a double; any other bounds get the float as it is. */
    @SuppressWarnings("unchecked")
    private T toBoundType(float value) {
        if (absoluteMin instanceof Integer) {
            return (T) Integer.valueOf(Math.round(value));
        }
        if (absoluteMin instanceof Long) {
            return (T) Long.valueOf(Math.round((double) value));
        }
        if (absoluteMin instanceof Double) {
            return (T) Double.valueOf(value);
        }
        return (T) Float.valueOf(value);
    }
}
