/*
 * Wraps the platform picker so callers get this package's listener interface, a two-digit
 * formatter scaled by an interval, and a switch for typing. The constructors that take attributes
 * search the picker's children after construction. They give the first EditText found the id
 * np__numberpicker_input, so the input field can be found by that id.
 */
package com.zenvinia.driver.ui.numberpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zenvinia.driver.R;

import java.util.Locale;

/**
 * The platform number picker with the app's listener type and its input field under the id
 * R.id.np__numberpicker_input.
 */
public class NumberPicker extends android.widget.NumberPicker {

    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }

    private int interval = 1;

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        tagInput(this);
    }

    public NumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        tagInput(this);
    }

    /**
     * The search is depth-first and returns true as soon as one EditText is tagged. That stops
     * every enclosing call, so only the first match gets the id.
     */
    private static boolean tagInput(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof EditText) {
                child.setId(R.id.np__numberpicker_input);
                return true;
            }
            if (child instanceof ViewGroup && tagInput((ViewGroup) child)) {
                return true;
            }
        }
        return false;
    }

    /** Each value shows as value x interval, two digits ("00", "15", "30"...). */
    public void setInterval(int interval) {
        // Values below 1 are raised to 1. For example, interval 15 labels the values 0 to 3 as 00,
        // 15, 30 and 45. The field is read each time a label is formatted.
        this.interval = Math.max(1, interval);
        setFormatter(new Formatter() {
            @Override
            public String format(int value) {
                return String.format(Locale.US, "%02d", value * NumberPicker.this.interval);
            }
        });
    }

    /** The highest value shown. */
    public void setMaxDisplayValue(int max) {
        // Only the maximum value is set. Once setInterval has run, its label reads max times the
        // interval.
        setMaxValue(max);
    }

    /** Whether the value may be typed in (else only scrolled). */
    public void setEditable(boolean editable) {
        // Blocking descendant focus keeps the input field from taking focus, so the value can then
        // only be scrolled.
        setDescendantFocusability(editable ? FOCUS_AFTER_DESCENDANTS : FOCUS_BLOCK_DESCENDANTS);
    }

    public void setOnValueChangedListener(final OnValueChangeListener listener) {
        super.setOnValueChangedListener(listener == null ? null : new android.widget.NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
                // Passes this wrapper rather than the platform picker, so the listener receives
                // the app's type.
                listener.onValueChange(NumberPicker.this, oldVal, newVal);
            }
        });
    }
}
