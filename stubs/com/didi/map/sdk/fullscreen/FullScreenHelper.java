// Stand-in for the map SDK's full-screen helper (com.didi.map.sdk.fullscreen), which the tree lacks.
package com.didi.map.sdk.fullscreen;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/** Lays an activity out edge to edge under a transparent status bar, or hides the bar. */
public final class FullScreenHelper {

    private FullScreenHelper() {
    }

    /**
     * @param hideStatusBar true hides the status bar; false keeps it, transparent, over the content
     */
    public static void apply(Activity activity, boolean hideStatusBar) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (hideStatusBar) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            FullScreenUtils.setupFullScreen(activity);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
    }
}
