/*
 * Checks and requests the overlay permission using contexts from AppContextProvider, and on
 * refusal hides the window that ServiceLoader yields for AssistantWindowService; requestPermission
 * reuses hasPermission.
 */
package com.didi.sdk.business.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/** The draw-over-apps permission the floating assistant window needs. */
public final class FloatWindowService {
    private static final FloatWindowService INSTANCE = new FloatWindowService();

    private FloatWindowService() {
    }

    public static FloatWindowService getInstance() {
        return INSTANCE;
    }

    public boolean hasPermission() {
        Context c = AppContextProvider.getInstance().getContext();
        // Below API 23 (M) the permission is granted at install, so only newer systems ask
        // Settings.canDrawOverlays; a null context reports no permission.
        return c != null && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(c));
    }

    /** Callback hears onGranted at once when granted; otherwise the system page for it opens. */
    public void requestPermission(OverlayPermissionService.Callback callback) {
        Context c = AppContextProvider.getInstance().getTopActivity();
        // The top activity is preferred so the settings page opens in the current task; the app
        // context is the fallback.
        if (c == null) c = AppContextProvider.getInstance().getContext();
        if (c == null) return;
        if (hasPermission()) {
            // The callback gets the top activity again, which can be null when c came from the app
            // context.
            if (callback != null) callback.onGranted(AppContextProvider.getInstance().getTopActivity());
            return;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + c.getPackageName()));
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // Android throws.
        if (!(c instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.startActivity(intent);
    }

    /** The driver refused: the floating window goes away. */
    public void onPermissionDenied() {
        AssistantWindowService w = com.didichuxing.foundation.spi.ServiceLoader.load(AssistantWindowService.class).get();
        if (w != null) w.hide();
    }
}
