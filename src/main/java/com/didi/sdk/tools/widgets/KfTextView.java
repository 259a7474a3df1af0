/*
 * Extends TextView with prefix truncation and filtering: setEllipsizedText cuts text to a maximum
 * character count, appends a suffix ("..." by default) and hands the result to setText. Every call
 * reaching the setText override is passed through the SensitiveInfoFilter singleton before
 * display.
 */
package com.didi.sdk.tools.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zenvinia.sdk.sensitiveinforeport.SensitiveInfoFilter;

/**
 * support ellipsize text
 */
public class KfTextView extends TextView {
    public KfTextView(Context context) {
        this(context, null);
    }

    public KfTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KfTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public KfTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setEllipsizedText(String text, int maxCharCount){
        String defaultSuffix = "...";
        setEllipsizedText(text, maxCharCount, defaultSuffix);
    }

    public void setEllipsizedText(String text, int maxCharCount, String suffix){
        setText(truncateText(text, maxCharCount, suffix));
    }

    /**
     * Null or empty input becomes an empty string. Longer text keeps its first maxCharCount
     * characters plus the suffix, e.g. "abcdef" with 4 and "..." gives "abcd...". The suffix is
     * not counted against the limit, and maxCharCount must not be negative or substring throws.
     */
    public String truncateText(String text, int maxCharCount, String suffix) {
        if (!TextUtils.isEmpty(text)) {
            if (text.length() > maxCharCount) {
                text = text.substring(0, maxCharCount) + suffix;
            }
        } else {
            text = "";
        }
        return text;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Truncated text reaches the screen only through this overload, so the filter also applies
        // to it.
        super.setText(SensitiveInfoFilter.getInstance().filter(text), type);
    }
}
