package com.didi.sdk.view.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * A wheel of text values (the platform number picker showing display values): a new list of values
 * resets its range, and value changes are reported with the picker.
 */
public class NumberPickerView extends NumberPicker {

    public interface OnValueChangedListener {
        void onValueChanged(NumberPickerView picker, int oldVal, int newVal);
    }

    public NumberPickerView(Context context) {
        super(context);
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnValueChangedListener(final OnValueChangedListener listener) {
        super.setOnValueChangedListener(listener == null ? null
                : (NumberPicker.OnValueChangeListener) (p, oldVal, newVal) -> listener.onValueChanged(this, oldVal, newVal));
    }

    /** Shows these values (an empty list shows one blank row); the selection is kept when in range. */
    @Override
    public void setDisplayedValues(String[] values) {
        String[] shown = values == null || values.length == 0 ? new String[]{""} : values;
        super.setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(shown.length - 1);
        super.setDisplayedValues(shown);
    }

    /** Shows these values with the one at index selected. */
    public void setDisplayedValuesWithIndex(String[] values, int index, boolean smooth) {
        setDisplayedValues(values);
        setValue(Math.max(getMinValue(), Math.min(index, getMaxValue())));
    }
}
