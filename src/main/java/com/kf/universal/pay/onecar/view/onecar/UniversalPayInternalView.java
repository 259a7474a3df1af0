package com.kf.universal.pay.onecar.view.onecar;

import android.content.Context;
import android.util.AttributeSet;

/** The checkout's own channels (balance, credit): the same list as the outside channels. */
public class UniversalPayInternalView extends UniversalPayThirdView {

    public UniversalPayInternalView(Context context) {
        super(context);
    }

    public UniversalPayInternalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
