/*
 * Text view whose runs of digits are drawn in the number typeface from FontUtil, while the rest
 * keeps the view's typeface. The constructor applies that typeface to the whole view when one is
 * available. setText then wraps each digit run in a CustomTypefaceSpan before passing the text up
 * to KfTextView's filtering setText. When FontUtil returns no typeface, text goes up unchanged.
 */
package com.zenvinia.driver.ui;

import com.didi.sdk.tools.widgets.KfTextView;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;

import com.zenvinia.driver.util.FontUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KfNumberMixinTextView extends KfTextView {
    /**
     * One or more consecutive digits, so "2024" is one match rather than four.
     */
    private final static Pattern numberPattern = Pattern.compile("(\\d+)");

    public KfNumberMixinTextView(Context context) {
        this(context, null);
    }

    public KfNumberMixinTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KfNumberMixinTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTypeface(context);
    }

    private void applyTypeface(Context context) {
        Typeface typeface = FontUtil.getNumberTypeface();
        if (typeface != null) {
            super.setTypeface(typeface);
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Null is shown as an empty string instead of being passed up.
        if (null == text) {
            super.setText("", type);
            return;
        }


        Typeface typeface = FontUtil.getNumberTypeface();
        if (null == typeface) {
            super.setText(text, type);
            return;
        }

        String textStr = text.toString();
        Matcher matcher = numberPattern.matcher(textStr);
        Spannable wordtoSpan = null;
        while (matcher.find()) {
            // The span target is created only on the first match, so text without digits goes up
            // as given. A Spannable input is marked in place, so the caller's object gains the
            // spans.
            if (null == wordtoSpan) {
                if (text instanceof Spannable) {
                    wordtoSpan = (Spannable) text;
                } else {
                    wordtoSpan = new SpannableStringBuilder(textStr);
                }
            }
            int spanStart = matcher.start();
            int spanEnd = matcher.end();
            CustomTypefaceSpan span = new CustomTypefaceSpan(typeface);
            // Each run gets its own span instance. E.g. "Order 12 in 3 min" gets spans over [6,8)
            // and [12,13). EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the
            // span.
            wordtoSpan.setSpan(span, spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            for (int i = 0; i < matcher.groupCount(); i++) {
                System.out.println("matcher.group(" + i + ") :" + matcher.group(i));
            }
        }

        if (null != wordtoSpan) {
            super.setText(wordtoSpan, type);
        } else {
            super.setText(text, type);
        }
    }
}
