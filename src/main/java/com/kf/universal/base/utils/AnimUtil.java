package com.kf.universal.base.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Sheet animations of the pay pages: slide the sheet up and down, fade the dim layer. They run as
 * property animations (frame driven); the exit listener hears the end when the sheet is down.
 */
public final class AnimUtil {
    static final long DURATION = 300;

    private AnimUtil() {
    }

    public static void startEnterAnimation(View view) {
        if (view == null) {
            return;
        }
        view.setTranslationY(distance(view));
        view.animate().translationY(0f).setDuration(DURATION).start();
    }

    public static void startExitAnimation(View view, final Animation.AnimationListener listener) {
        final Animation marker = new AlphaAnimation(1f, 1f);
        if (view == null) {
            if (listener != null) {
                listener.onAnimationEnd(marker);
            }
            return;
        }
        if (listener != null) {
            listener.onAnimationStart(marker);
        }
        view.animate().cancel();
        view.animate().translationY(distance(view)).setDuration(DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAnimationEnd(marker);
                }
            }
        }).start();
    }

    public static void startDismissAnimation(View view) {
        if (view == null) {
            return;
        }
        view.animate().alpha(0f).setDuration(DURATION).start();
    }

    private static float distance(View view) {
        int h = view.getHeight();
        return h > 0 ? h : view.getResources().getDisplayMetrics().heightPixels;
    }
}
