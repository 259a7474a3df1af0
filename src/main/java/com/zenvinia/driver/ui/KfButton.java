/*
 * A subclass that adds nothing: its three constructors pass straight to the base button, so
 * layouts can name the widget under this package.
 */
package com.zenvinia.driver.ui;

import android.content.Context;
import android.util.AttributeSet;

/** The app's button (see {@link com.didi.sdk.tools.widgets.KfButton}). */
public class KfButton extends com.didi.sdk.tools.widgets.KfButton {
    public KfButton(Context context) {
        super(context);
    }

    public KfButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KfButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
