/*
 * A text watcher keeps the right-side drawable in step with the text length. onTouchEvent treats a
 * finger lifted over that drawable's strip as a tap on the mark.
 */
package com.sdk.address.address.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/** An input with a clear mark at its end while it holds text; tapping the mark empties it. */
public class EditTextErasable extends EditText {
    public interface OnClearListener {
        void onClear();
    }

    private final Drawable clear;
    private OnClearListener clearListener;

    public EditTextErasable(Context context, AttributeSet attrs) {
        super(context, attrs);
        clear = context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // The mark is drawn at half its intrinsic size. Bounds must be set here because
        // setCompoundDrawables uses them as given.
        clear.setBounds(0, 0, clear.getIntrinsicWidth() / 2, clear.getIntrinsicHeight() / 2);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, including the empty setText from clear(), which hides
                // the mark again.
                showClear(s.length() > 0);
            }
        });
    }

    public void setOnClearListener(OnClearListener listener) {
        clearListener = listener;
    }

    private void showClear(boolean show) {
        setCompoundDrawables(null, null, show ? clear : null, null);
    }

    /** Empties the input and tells the listener. */
    public void clear() {
        // The text is emptied before the listener runs, so the listener sees an empty input.
        setText("");
        if (clearListener != null) {
            clearListener.onClear();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 is the right drawable, present only while text exists. The hit strip sits left
        // of the right padding: width 400, padding 20 and mark width 24 give x > 356.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getPaddingRight() - clear.getBounds().width()) {
            clear();
            // The lift is consumed, so the base EditText does not handle this event.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
