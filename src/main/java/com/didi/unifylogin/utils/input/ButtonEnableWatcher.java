/*
 * Watches a phone input: after every edit it enables the bound button only when the text, with
 * spaces removed, is non-empty and all digits, then rewrites the text into the current country's
 * spaced format. The updating flag stops the replace call, which fires afterTextChanged again,
 * from reformatting a second time.
 */
package com.didi.unifylogin.utils.input;

import android.text.Editable;
import android.widget.Button;

import com.didi.sdk.util.TextUtil;
import com.didi.unifylogin.utils.common.TextWatcherAdapter;

/**
 * wrapped TextWatcher, which handles phone number and enables next button
 */
public class ButtonEnableWatcher extends TextWatcherAdapter {

    Button button;
    boolean updating = false;

    /**
     * default ctor
     *
     * @param v
     */
    public ButtonEnableWatcher(Button v) {
        button = v;
    }

    @Override
    public void afterTextChanged(Editable s) {
        String phone = s.toString();
        // Receives the raw text; updateButtonState strips spaces itself, so spaces added by
        // formatting never disable the button.
        updateButtonState(phone);
        //format phone number input text
        String realNumber = PhoneUtils.formatForCountry(phone);
        if (!realNumber.equals(phone) && !updating) {
            updating = true;
            s.replace(0, s.length(), realNumber, 0, realNumber.length());
            updating = false;
        }
    }

    /**
     * Subclasses may override this to apply their own enable rule while keeping the formatting.
     */
    public void updateButtonState(String phone) {
        phone = PhoneUtils.stripSpaces(phone);
        if (button == null)
            return;
        if (TextUtil.isEmpty(phone)) {
            button.setEnabled(false);
        } else {
            if (!PhoneUtils.isDigitsOnly(phone))
                button.setEnabled(false);
            else
                button.setEnabled(true);
        }
    }
}
