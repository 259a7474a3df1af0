/*
 * A LinearLayout that plays a slide-in animation whenever it is attached to a window. On request
 * it plays the matching slide-out, taking the caller's listener so the caller can act, such as
 * dismissing its dialog, once the animation ends.
 */
package com.didi.sdk.foundation.share.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.zenvinia.driver.R;

public class ShareBottomLinearLayout extends LinearLayout {

    public ShareBottomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startSlideIn();
    }

    public void startSlideIn() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim
                .layout_screen_shot_slide_in);
        this.startAnimation(animation);
    }

    public void startSlideOut(Animation.AnimationListener listener) {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim
                .layout_screen_shot_slide_out);
        // The listener is attached before the animation starts so its end callback reaches the
        // caller.
        animation.setAnimationListener(listener);
        this.startAnimation(animation);
    }
}
