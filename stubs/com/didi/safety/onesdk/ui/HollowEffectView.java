// Stand-in for the maker's OneSDK (com.didi.safety.onesdk), which the tree lacks: the dimmed cover of a capture page.
package com.didi.safety.onesdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The cover over the camera preview; it leaves the target view's area clear. */
public class HollowEffectView extends View {
    private View targetView;

    public HollowEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTargetView(View targetView) {
        this.targetView = targetView;
    }
}
