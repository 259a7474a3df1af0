/*
 * No-op TextWatcher: every callback is empty, so a subclass overrides only the one it needs, as
 * the login pages do with afterTextChanged.
 */
package com.didi.unifylogin.utils.common;

import android.text.Editable;
import android.text.TextWatcher;

/** A TextWatcher with empty methods to override. */
public class TextWatcherAdapter implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
