/*
 * A horizontal row of single-digit EditTexts that together take the passenger's code.
 * setInputLength rebuilds the row; each box's text watcher moves focus forward and checks
 * completion, and its key listener handles backspace on an empty box. The code is read back by
 * joining the boxes in order, and the completion listener runs whenever a box fills and the joined
 * text is as long as the row.
 */
package com.didi.sdk.business.order_serving.codeverify.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of one-digit boxes for the passenger's code. Typing a digit moves to the next box,
 * backspace on an empty box goes back; when every box holds a digit the listener gets the code.
 */
public class KfCodeInputView extends LinearLayout {

    public interface InputCompleteListener {
        void onInputComplete(String input);
    }

    /**
     * Kept in the same order as the child views, so a box's captured index is also its position in
     * this list.
     */
    private final List<EditText> boxes = new ArrayList<>();
    private InputCompleteListener listener;

    public KfCodeInputView(Context context) {
        this(context, null);
    }

    public KfCodeInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // The row starts with four boxes until setInputLength is called with another length.
        setInputLength(4);
    }

    public void setInputCompleteListener(InputCompleteListener listener) {
        this.listener = listener;
    }

    /** Rebuilds the row with {@code length} empty boxes. */
    public void setInputLength(int length) {
        removeAllViews();
        boxes.clear();
        // A length of zero or less still builds one box, so the row is never empty after a
        // rebuild.
        int n = Math.max(length, 1);
        for (int i = 0; i < n; i++) {
            // Copied into a final local so each watcher and key listener refers to its own box
            // position.
            final int index = i;
            final EditText box = new EditText(getContext());
            box.setInputType(InputType.TYPE_CLASS_NUMBER);
            // The length filter keeps each box to one character; the number input type requests a
            // numeric keyboard.
            box.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            box.setGravity(Gravity.CENTER);
            box.setEms(1);
            box.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Only a box that becomes exactly one character moves on; clearing a box gives
                    // length 0 and changes nothing.
                    if (s.length() == 1) {
                        if (index + 1 < boxes.size()) {
                            boxes.get(index + 1).requestFocus();
                        }
                        // Checked after every fill, not just on the last box, so filling a gap
                        // anywhere can complete the code.
                        checkComplete();
                    }
                }
            });
            box.setOnKeyListener((v, keyCode, event) -> {
                // Only the key-down of backspace in an empty box that is not the first one counts;
                // the first box's backspace falls through to the default handling.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                        && box.getText().length() == 0 && index > 0) {
                    EditText previous = boxes.get(index - 1);
                    // Clearing the previous box fires its watcher with length 0, which neither
                    // moves focus nor reports completion.
                    previous.setText("");
                    previous.requestFocus();
                    // Returning true consumes the backspace so the default handling does not also
                    // act on it.
                    return true;
                }
                return false;
            });
            LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
            addView(box, lp);
            boxes.add(box);
        }
    }

    public EditText getInputView(int index) {
        // An index outside the row returns null rather than throwing.
        return index >= 0 && index < boxes.size() ? boxes.get(index) : null;
    }

    public String getInput() {
        StringBuilder sb = new StringBuilder();
        for (EditText box : boxes) {
            sb.append(box.getText());
        }
        return sb.toString();
    }

    /** Empties every box and puts the focus back in the first. */
    public void clearInput() {
        for (EditText box : boxes) {
            // Each cleared box fires its watcher with length 0, so clearing never triggers the
            // completion listener.
            box.setText("");
        }
        if (!boxes.isEmpty()) {
            boxes.get(0).requestFocus();
        }
    }

    private void checkComplete() {
        String input = getInput();
        // The code counts as complete only when the joined length equals the box count: with four
        // boxes holding 1, 2, empty and 4 the joined "124" has length 3, so nothing is reported.
        if (input.length() == boxes.size() && listener != null) {
            listener.onInputComplete(input);
        }
    }
}
