/*
 * After each edit, rewrites the field to its digits grouped 3-4-4 and puts the cursor at the end;
 * digitsOf strips the grouping again.
 */
package com.didi.sdk.numsecurity.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/** Formats a phone number as it is typed: "138 0000 0001" for a Chinese mobile number. */
public class PhoneWatcher implements TextWatcher {
    public enum ECountryCode {
        CHINA
    }

    private final ECountryCode countryCode;
    private final EditText editText;
    private boolean formatting;

    public PhoneWatcher(ECountryCode countryCode, EditText editText) {
        this.countryCode = countryCode;
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The flag skips the edit that the rewrite itself causes.
        if (formatting || countryCode != ECountryCode.CHINA) return;
        String digits = s.toString().replaceAll("\\D", "");
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            // Spaces go before the 4th and 8th digits: 13800000001 becomes 138 0000 0001, and
            // longer input gets no further spaces.
            if (i == 3 || i == 7) out.append(' ');
            out.append(digits.charAt(i));
        }
        String formatted = out.toString();
        // Replacing only on a difference ends the cycle once the text is already formatted.
        if (!formatted.equals(s.toString())) {
            formatting = true;
            s.replace(0, s.length(), formatted);
            // The cursor goes to the end even after an edit in the middle.
            if (editText != null) editText.setSelection(s.length());
            formatting = false;
        }
    }

    /** The number without the spaces. */
    public static String digitsOf(CharSequence text) {
        return text == null ? "" : text.toString().replaceAll("\\D", "");
    }
}
