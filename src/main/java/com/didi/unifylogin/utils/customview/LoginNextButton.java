/*
 * AppCompat button whose opacity follows its enabled state; the three constructors serve code and
 * XML inflation.
 */
package com.didi.unifylogin.utils.customview;

import android.content.Context;
import android.util.AttributeSet;

/** The login pages' main button: dimmed while disabled. */
public class LoginNextButton extends androidx.appcompat.widget.AppCompatButton {
    public LoginNextButton(Context context) {
        super(context);
    }

    public LoginNextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginNextButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // A disabled button draws at 40% opacity and an enabled one at full opacity.
        setAlpha(enabled ? 1f : 0.4f);
    }
}
