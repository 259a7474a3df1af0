package com.didi.sdk.tools.widgets;

import android.content.Context;
import android.util.AttributeSet;

/** The app's button: a KfTextView (sensitive-text filter included) that is clickable and centred. */
public class KfButton extends KfTextView {
    public KfButton(Context context) {
        this(context, null);
    }

    public KfButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KfButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        if (attrs == null) {
            setGravity(android.view.Gravity.CENTER);
        }
    }
}
