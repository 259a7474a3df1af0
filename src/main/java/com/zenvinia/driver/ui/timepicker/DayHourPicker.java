/*
 * Lets the user pick a day of month and an hour, with an optional AM/PM control, and holds the
 * pick at or after a minimum day and hour. The day and hour NumberPickers from the inflated layout
 * report changes to listeners. These update pickedDay and pickedHour, adjust the hour floor, snap
 * back to minDay and minHour when the pick is earlier, then call notifyTimeChanged.
 * setMaxSettingDay reads the instant stored by setMinSettingTime, so the two are called in that
 * order. The pick survives view recreation through SavedState, and accessibility events carry the
 * selection formatted through the locale calendar.
 */
package com.zenvinia.driver.ui.timepicker;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.zenvinia.driver.R;
import com.zenvinia.driver.ui.KfButton;
import com.didi.sdk.tools.widgets.KfTextView;
import com.zenvinia.driver.ui.numberpicker.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

public class DayHourPicker extends FrameLayout {
    /**
     * Used by setCurrentDay to map a 0 to 23 value onto the AM/PM marker.
     */
    private static final int HOURS_IN_HALF_DAY = 12;

    /**
     * Installed by the constructor as the initial listener; notifyTimeChanged also tolerates a
     * null listener.
     */
    private static final OnTimeChangedListener NO_OP_LISTENER = new OnTimeChangedListener() {
        @Override
        public void onTimeChanged(DayHourPicker view, int day, int hour) {
        }
    };

    private final NumberPicker hourPicker;
    private final KfTextView label;
    private final NumberPicker dayPicker;
    private final EditText hourEditText;
    private final EditText dayEditText;
    private final NumberPicker amPmPicker;
    private final EditText amPmEditText;
    private final KfButton amPmButton;
    private final String[] amPmStrings;

    /**
     * Remembered so that setCurrentLocale rebuilds the calendar only when the locale changes.
     */
    private Locale locale;
    private OnTimeChangedListener onTimeChangedListener;

    /**
     * These mirror the picker values for the minimum checks in the value listeners; setCurrentDay
     * and setCurrentHour refresh them from the pickers.
     */
    private int pickedDay;
    private int pickedHour;

    private boolean isAm;
    private boolean is24HourView;
    private boolean enabled = true;

    /**
     * Created per locale. It is read for the initial day and hour and rewritten when building the
     * accessibility text.
     */
    private Calendar calendar;

    /**
     * Day of month and hour of the earliest allowed pick, set by setMinSettingTime; both stay 0
     * until it is called.
     */
    private int minDay;
    private int minHour;

    private long minSettingTimeMillis;
    private int maxSettingDay;

    /**
     * When above zero, day values past it are matched to minDay by remainder in setCurrentDay; 0
     * turns that check off.
     */
    private int maxDisplayDay;

    public DayHourPicker(Context context) {
        this(context, null);
    }

    public DayHourPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 2130969363);
    }

    public DayHourPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // initialization based on locale
        setCurrentLocale(Locale.getDefault());

        int layoutResourceId = 2131492985;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(layoutResourceId, this, true);

        // day
        dayPicker = (NumberPicker) findViewById(R.id.kf_day_picker);

        dayPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                hideKeyboard();
                pickedDay = newVal;
                // The hour floor is minHour only on the earliest day, and 0 on any other day.
                if (pickedDay == minDay) {
                    hourPicker.setMinValue(minHour);
                } else {
                    hourPicker.setMinValue(0);
                }
                // A pick before the minimum snaps both pickers back to it. For example, with a
                // minimum of day 5 at 14:00, choosing day 5 while hour 9 is picked sets day 5 and
                // hour 14.
                if (pickedDay <= minDay && pickedHour < minHour) {
                    dayPicker.setValue(minDay);
                    hourPicker.setValue(minHour);
                }

                notifyTimeChanged();
            }
        });

        dayEditText = (EditText) dayPicker.findViewById(R.id.np__numberpicker_input);
        // IME_ACTION_NEXT on the day and hour inputs moves keyboard focus onward; the AM/PM input
        // ends with IME_ACTION_DONE.
        dayEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);

        label = (KfTextView) findViewById(R.id.tv_picker_year);
        // The label is optional in the layout, so it is null-checked here and in setEnabled.
        if (label != null) {
            label.setText(2131625424);
        }


        // hour
        hourPicker = (NumberPicker) findViewById(R.id.kf_hour_picker);

        hourPicker.setMinValue(0);
        // Hours run from 0 to 23; a listener or setCurrentDay can later raise the minimum to
        // minHour.
        hourPicker.setMaxValue(23);
        hourPicker.setOnLongPressUpdateInterval(100);
        hourPicker.setFormatter(NumberPicker.getTwoDigitFormatter());

        hourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                hideKeyboard();
                int minValue = hourPicker.getMinValue();
                int maxValue = hourPicker.getMaxValue();
                pickedHour = newVal;

                // Only the hour changed here; the same minimum check as in the day listener then
                // applies.
                if (pickedDay <= minDay && pickedHour < minHour) {
                    dayPicker.setValue(minDay);
                    hourPicker.setValue(minHour);
                }

                notifyTimeChanged();
            }
        });

        hourEditText = (EditText) hourPicker.findViewById(R.id.np__numberpicker_input);
        hourEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);

        // 上下午
        amPmStrings = new DateFormatSymbols().getAmPmStrings();
        View amPmView = findViewById(R.id.amPm);
        // The layout supplies either a button or a picker. Exactly one of amPmButton and
        // amPmPicker is set, and later code branches on whether amPmPicker is null.
        if (amPmView instanceof KfButton) {
            amPmPicker = null;
            amPmEditText = null;
            amPmButton = (KfButton) amPmView;
            amPmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View button) {
                    button.requestFocus();
                    // A click flips the half of the day rather than reading a value.
                    isAm = !isAm;
                    updateAmPmView();
                    notifyTimeChanged();
                }
            });
        } else {
            amPmButton = null;
            amPmPicker = (NumberPicker) amPmView;
            amPmPicker.setMinValue(0);
            amPmPicker.setMaxValue(1);
            amPmPicker.setDisplayedValues(amPmStrings);
            amPmPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    hideKeyboard();
                    picker.requestFocus();
                    // With only two values, any change is a flip, so isAm is toggled and
                    // updateAmPmView writes the matching index back.
                    isAm = !isAm;
                    updateAmPmView();
                    notifyTimeChanged();
                }
            });
            amPmEditText = (EditText) amPmPicker.findViewById(R.id.np__numberpicker_input);
            amPmEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }

        configureFormat();
        updateAmPmView();

        setOnTimeChangedListener(NO_OP_LISTENER);

        if (!isEnabled())
            setEnabled(false);

        setupListeners();

        // If not explicitly specified this view is important for accessibility.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && getImportantForAccessibility() == IMPORTANT_FOR_ACCESSIBILITY_AUTO) {
            setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
        }

        Calendar dateCalendar = Calendar.getInstance();
        // The initial day range runs from 1 to the length of the current month, e.g. 1 to 30 in a
        // 30-day month; setMaxSettingDay replaces it.
        int maxDay = dateCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        dayPicker.setMinValue(1);
        dayPicker.setMaxValue(maxDay);
        // Seeded from the calendar created in setCurrentLocale once the day range is set:
        // DAY_OF_MONTH goes to the day picker and HOUR_OF_DAY to the hour picker.
        setCurrentDay(calendar.get(Calendar.DAY_OF_MONTH));
        setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        dateCalendar.setTimeInMillis(minSettingTimeMillis);
    }

    /**
     * Sets the day range to a span of day values starting at the day of minSettingTimeMillis, e.g.
     * a minimum day of 28 with day 3 gives 28 to 30. The top can pass the month length, such as 30
     * with 3 giving 30 to 32.
     */
    public void setMaxSettingDay(int day) {
        maxSettingDay = day;

        Calendar dateCalendar = Calendar.getInstance();
        dateCalendar.setTimeInMillis(minSettingTimeMillis);
        int fMinDay = dateCalendar.get(Calendar.DAY_OF_MONTH);
        dayPicker.setMinValue(fMinDay);
        dayPicker.setMaxValue(fMinDay + day - 1);
    }

    public void setMaxDayDisplayValue(int displayValue) {
        // Stored for the remainder check in setCurrentDay and also passed on to the day picker.
        maxDisplayDay = displayValue;
        dayPicker.setMaxDisplayValue(displayValue);
    }

    public void setMinSettingTime(long timeMillis) {
        // Splits the instant into day of month and hour in the default time zone. The pickers are
        // not touched until the next value change or setCurrentDay.
        minSettingTimeMillis = timeMillis;
        Calendar dateCalendar = Calendar.getInstance();
        dateCalendar.setTimeInMillis(minSettingTimeMillis);
        minDay = dateCalendar.get(Calendar.DAY_OF_MONTH);
        minHour = dateCalendar.get(Calendar.HOUR_OF_DAY);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Returns early when the state is unchanged. Otherwise it applies the state to this view,
        // the label, both pickers and whichever AM/PM control exists.
        if (this.enabled == enabled)
            return;
        super.setEnabled(enabled);
        hourPicker.setEnabled(enabled);
        if (label != null) {
            label.setEnabled(enabled);
        }
        dayPicker.setEnabled(enabled);
        if (amPmPicker != null) {
            amPmPicker.setEnabled(enabled);
        } else {
            amPmButton.setEnabled(enabled);
        }
        this.enabled = enabled;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the calendar when the configuration brings a new locale.
        setCurrentLocale(newConfig.locale);
    }

    private void setCurrentLocale(Locale locale) {
        // On the first call this.locale is null, so equals is false and a calendar is created.
        if (locale.equals(this.locale))
            return;

        this.locale = locale;
        calendar = Calendar.getInstance(locale);
    }

    /**
     * Saved state of the time picker.
     */
    private static class SavedState extends BaseSavedState {

        /**
         * Written as day then hour and read back in the same order, so the two methods must stay
         * in step.
         */
        private final int day;
        private final int hour;

        private SavedState(Parcelable superState, int day, int hour) {
            super(superState);
            this.day = day;
            this.hour = hour;
        }

        private SavedState(Parcel in) {
            super(in);
            this.day = in.readInt();
            this.hour = in.readInt();
        }

        public int getDay() {
            return day;
        }

        public int getHour() {
            return hour;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(day);
            dest.writeInt(hour);
        }

        public static final Parcelable.Creator<SavedState> CREATOR =
                new Creator<SavedState>() {
                    @Override
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }

                    @Override
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }
                };
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // Saves the live picker values, not pickedDay and pickedHour.
        return new SavedState(superState, getCurrentDay(), getCurrentHour());
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Expects the SavedState produced by onSaveInstanceState. Day is restored before hour, so
        // setCurrentDay has set the hour floor before the hour is applied.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        setCurrentDay(ss.getDay());
        setCurrentHour(ss.getHour());
    }

    /**
     * Set the callback that indicates the time has been adjusted by the user.
     *
     * @param onTimeChangedListener the callback.
     */
    public void setOnTimeChangedListener(OnTimeChangedListener onTimeChangedListener) {
        this.onTimeChangedListener = onTimeChangedListener;
    }

    /**
     * @return The current day.
     */
    public Integer getCurrentDay() {
        return dayPicker.getValue();
    }

    /**
     * Set the current day.
     */
    public void setCurrentDay(Integer currentHour) {
        int day = currentHour;
        // In 12-hour mode isAm is set from the value read as 0 to 23: 0 is AM, 12 and 13 are PM.
        // is24HourView starts false, so this runs by default. The day value itself is kept.
        if (!is24HourView()) {
            // convert [0,23] ordinal to wall clock display
            if (currentHour >= HOURS_IN_HALF_DAY) {
                isAm = false;
                if (currentHour > HOURS_IN_HALF_DAY) {
                    currentHour = currentHour - HOURS_IN_HALF_DAY;
                }
            } else {
                isAm = true;
                if (currentHour == 0) {
                    currentHour = HOURS_IN_HALF_DAY;
                }
            }
            updateAmPmView();
        }
        currentHour = day;
        // The picker is set first, and pickedDay is read back from it rather than taken from the
        // argument.
        dayPicker.setValue(currentHour);
        pickedDay = getCurrentDay();
        // Values above maxDisplayDay are compared by remainder, e.g. with 30, value 45 is checked
        // as 15. The hour floor is reset to 0 and then raised on minDay.
        hourPicker.setMinValue(0);
        if (currentHour == minDay) {
            hourPicker.setMinValue(minHour);
        } else if (maxDisplayDay > 0 && currentHour > maxDisplayDay) {
            int dayRem = currentHour % maxDisplayDay;
            if (dayRem == minDay) {
                hourPicker.setMinValue(minHour);
            }
        }
        // Notifies even when the day is unchanged, unlike setCurrentHour.
        notifyTimeChanged();
    }

    /**
     * Set whether in 24 hour or AM/PM mode.
     */
    public void setIs24HourView(Boolean is24HourView) {
        // The Boolean is unboxed for this comparison, so a null argument throws
        // NullPointerException.
        if (this.is24HourView == is24HourView)
            return;
        this.is24HourView = is24HourView;
        // Reapplies the current value so the AM/PM marker follows the new mode.
        int currentHour = getCurrentDay();
        configureFormat();
        setCurrentDay(currentHour);
        updateAmPmView();
    }

    /**
     * @return true if this is in 24 hour view else false.
     */
    public boolean is24HourView() {
        return is24HourView;
    }

    /**
     * @return The current hour in the range (0-23).
     */
    public Integer getCurrentHour() {
        return hourPicker.getValue();
    }

    /**
     * Set the current hour.
     */
    public void setCurrentHour(Integer currentMinute) {
        // Both sides are Integer, so == compares references. Boxing caches -128 to 127, which
        // covers hours 0 to 23, so equal hours still match and skip the notification.
        if (currentMinute == getCurrentHour())
            return;
        hourPicker.setValue(currentMinute);
        pickedHour = getCurrentHour();
        notifyTimeChanged();
    }

    public void setInterval(int interval) {
        hourPicker.setInterval(interval);
    }

    public void setEditable(boolean flag) {
        hourPicker.setEditable(flag);
        dayPicker.setEditable(flag);
    }

    @Override
    public int getBaseline() {
        // Baseline alignment follows the day picker.
        return dayPicker.getBaseline();
    }

    /** {@inheritDoc} */
    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        // Super is not called, so children add no text of their own. The event carries only this
        // view's formatted time, and true marks it as populated.
        onPopulateAccessibilityEvent(event);
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public void onPopulateAccessibilityEvent(AccessibilityEvent event) {
        super.onPopulateAccessibilityEvent(event);

        // Chooses 24-hour or 12-hour wording to match the picker's mode.
        int flags = DateUtils.FORMAT_SHOW_TIME;
        if (is24HourView) {
            flags |= DateUtils.FORMAT_24HOUR;
        } else {
            flags |= DateUtils.FORMAT_12HOUR;
        }
        // Mutates the shared calendar: DAY_OF_MONTH takes the day picker value and HOUR_OF_DAY
        // takes the hour picker value.
        calendar.set(Calendar.DAY_OF_MONTH, getCurrentDay());
        calendar.set(Calendar.HOUR_OF_DAY, getCurrentHour());
        // The minute is zeroed so the utterance reads on the hour.
        calendar.set(Calendar.MINUTE, 0);
        String selectedDateUtterance = DateUtils.formatDateTime(getContext(),
                calendar.getTimeInMillis(), flags);
        event.getText().add(selectedDateUtterance);
    }

    /** {@inheritDoc} */
    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(DayHourPicker.class.getName());
    }

    /** {@inheritDoc} */
    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(DayHourPicker.class.getName());
    }

    private void configureFormat() {
    }

    private void updateAmPmView() {
        if (is24HourView()) {
            if (amPmPicker != null) {
                amPmPicker.setVisibility(View.GONE);
            } else {
                amPmButton.setVisibility(View.GONE);
            }
        } else {
            // Index 0 selects the AM text and 1 the PM text; in 24-hour mode the control is hidden
            // instead, and either way a selection accessibility event follows.
            int index = isAm ? 0 : 1;
            if (amPmPicker != null) {
                amPmPicker.setValue(index);
                amPmPicker.setVisibility(View.VISIBLE);
            } else {
                amPmButton.setText(amPmStrings[index]);
                amPmButton.setVisibility(View.VISIBLE);
            }
        }
        sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
    }

    private void setupListeners() {
    }

    private void notifyTimeChanged() {
        // Sends a selection accessibility event, then gives the listener the live picker values
        // rather than pickedDay and pickedHour.
        sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
        if (onTimeChangedListener != null) {
            onTimeChangedListener.onTimeChanged(this, getCurrentDay(), getCurrentHour());
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Only the first active input among day, hour and AM/PM is cleared. Its focus is
            // dropped before the keyboard is hidden from this view's window.
            if (imm.isActive(dayEditText)) {
                dayEditText.clearFocus();
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
            } else if (imm.isActive(hourEditText)) {
                hourEditText.clearFocus();
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
            } else if (imm.isActive(amPmEditText)) {
                amPmEditText.clearFocus();
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
            }

        }
    }

    /**
     * The callback interface used to indicate the time has been adjusted.
     */
    public static interface OnTimeChangedListener {

        /**
         * @param view The view associated with this listener.
         * @param day The current day.
         * @param hour The current hour.
         */
        void onTimeChanged(DayHourPicker view, int day, int hour);
    }
}
