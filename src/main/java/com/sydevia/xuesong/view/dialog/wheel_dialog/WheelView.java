/*
 * Adapts NumberPicker to a list of strings. setValues sets the range 0 to n-1 and the labels, and
 * setOnValueChangedListener wraps the caller's listener so that it receives this WheelView instead
 * of the plain picker. The colour setters only store their values, except the selected colour,
 * which is applied from Android 10 on.
 */
package com.sydevia.xuesong.view.dialog.wheel_dialog;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * A wheel of text values over the platform NumberPicker.
 */
public class WheelView extends NumberPicker {
    private int dividerColor;
    private int selectedTextColor;
    private int normalTextColor;

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the values, indexed from 0.
     */
    public void setValues(String[] values) {
        // Clear the old values first so a shorter array fits the old range
        setDisplayedValues(null);
        // Example: three values give min 0 and max 2, and the picker's value indexes the array;
        // values must hold at least one entry.
        setMinValue(0);
        setMaxValue(values.length - 1);
        // The labels go last, once the range matches their count.
        setDisplayedValues(values);
    }

    // The platform picker draws its own divider; the colour is kept but not drawn.
    public void setDividerColor(int color) {
        dividerColor = color;
    }

    // From Android 10 the picker takes one colour for all its text: the selected one.
    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
        // setTextColor exists on NumberPicker only from API 29; below that, the stored colour has
        // no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setTextColor(color);
        }
    }

    public void setNormalTextColor(int color) {
        normalTextColor = color;
    }

    /**
     * Tells the listener each value the user turns the wheel to.
     */
    public void setOnValueChangedListener(final OnValueChangeListener listener) {
        super.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Passes the old and new indexes through unchanged; a later call replaces the
                // earlier listener.
                listener.onValueChanged(WheelView.this, oldVal, newVal);
            }
        });
    }

    /**
     * What a listener of the selected value implements.
     */
    public interface OnValueChangeListener {
        void onValueChanged(WheelView picker, int oldVal, int newVal);
    }
}
