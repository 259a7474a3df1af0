// Stand-in for the map SDK's display-cutout check (com.didi.map.sdk.fullscreen), which the tree lacks.
package com.didi.map.sdk.fullscreen;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import com.didi.map.sdk.fullscreen.callback.CutoutCallback;

public final class CutoutChecker {

    private CutoutChecker() {
    }

    /**
     * Reports whether the window has a display cutout, once the decor view has insets.
     *
     * @param ignoreLandscape unused here: kept for the SDK's signature
     */
    public static void check(final Activity activity, boolean ignoreLandscape, final CutoutCallback callback) {
        if (callback == null) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || activity == null) {
            callback.onResult(false);
            return;
        }
        final View decor = activity.getWindow().getDecorView();
        decor.post(new Runnable() {
            @Override
            public void run() {
                WindowInsets insets = decor.getRootWindowInsets();
                DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
                callback.onResult(cutout != null);
            }
        });
    }
}
