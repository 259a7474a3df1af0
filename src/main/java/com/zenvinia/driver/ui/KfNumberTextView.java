/*
 * TextView that switches its whole text to the number typeface from FontUtil when constructed.
 * When none is returned it keeps its default typeface. Text still goes through KfTextView's
 * truncation and filtering.
 */
package com.zenvinia.driver.ui;

import com.didi.sdk.tools.widgets.KfTextView;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.zenvinia.driver.util.FontUtil;

/**
 *
 * Used for number texts only
 */
public class KfNumberTextView extends KfTextView {
    public KfNumberTextView(Context context) {
        this(context, null);
    }

    public KfNumberTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors chain here, so every constructor applies the typeface
     * after super has finished.
     */
    public KfNumberTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTypeface(context);
    }

    public KfNumberTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyTypeface(context);
    }

    private void applyTypeface(Context context) {
        Typeface typeface = FontUtil.getNumberTypeface();
        if (typeface != null) {
            super.setTypeface(typeface);
        }
    }
}
