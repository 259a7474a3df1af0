/*
 * Extends EditText so that an owner hears about each delete press coming from the input method,
 * whether the keyboard sends a DEL key event or deletes text directly. onCreateInputConnection
 * wraps the platform connection in DelKeyInputConnection. That wrapper calls the single registered
 * OnDelKeyListener and then passes the call on unchanged, so the deletion itself still happens.
 */
package com.zenvinia.driver.orderserving.view.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

public class CodeInputEditText extends EditText {
    public CodeInputEditText(Context context) {
        super(context);
    }

    public CodeInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CodeInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        // The wrapper is created again each time the input method asks for a connection. It holds
        // this view so the listener is told which box the delete came from.
        return new DelKeyInputConnection(connection, true, this);
    }

    private class DelKeyInputConnection extends InputConnectionWrapper {
        CodeInputEditText editText;

        public DelKeyInputConnection(InputConnection target, boolean mutable, CodeInputEditText editText) {
            super(target, mutable);
            this.editText = editText;
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            // Only the press counts, not the release, so a single key tap notifies the listener
            // once and not twice.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                    if (delKeyListener != null) {
                        delKeyListener.onDelKeyPressed(editText);
                    }
                }
            }

            // Passes the event on whatever the listener did, so the normal delete still goes
            // through.
            return super.sendKeyEvent(event);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // Some keyboards delete text instead of sending keys. Notifying the listener here
            // makes it fire in that case too.
            if (delKeyListener != null) {
                delKeyListener.onDelKeyPressed(editText);
            }
            return super.deleteSurroundingText(beforeLength, afterLength);

        }
    }

    /**
     * Holds one listener; a new call to setDelKeyEventListener replaces the old one, and null
     * stops the notifications.
     */
    private OnDelKeyListener delKeyListener;

    public void setDelKeyEventListener(OnDelKeyListener listener) {
        this.delKeyListener = listener;
    }

    public interface OnDelKeyListener {
        void onDelKeyPressed(CodeInputEditText editText);
    }
}
