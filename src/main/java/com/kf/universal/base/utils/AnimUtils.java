package com.kf.universal.base.utils;

import android.view.View;
import android.view.animation.Animation;

/** Closing animations of the prepay sheet: fade the background, slide the sheet down. */
public final class AnimUtils {

    private AnimUtils() {
    }

    public static void fadeOut(View view) {
        if (view == null) {
            return;
        }
        AnimUtil.startDismissAnimation(view);
    }

    public static void slideOut(View view, Animation.AnimationListener listener) {
        AnimUtil.startExitAnimation(view, listener);
    }
}
