/*
 * Screen measurements and dp-to-pixel conversion based on the Context held by CallConfig. Each
 * method that uses that Context returns 0 while it is null instead of failing.
 */
package com.garvidor.didi.ipcall.helper;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.garvidor.didi.ipcall.manager.CallConfig;

public class DisplayUtils {

    /**
     * 获取屏幕的高度
     */
    public static int getScreenHeight() {
        if (CallConfig.getInstance().getContext() == null) {
            return 0;
        }
        DisplayMetrics metrics = CallConfig.getInstance()
                .getContext().getResources().getDisplayMetrics();
        if (metrics == null) {
            return 0;
        }
        return metrics.heightPixels;
    }

    /**
     * Status bar height in pixels, cached after the first successful lookup; 0 means not yet
     * found, so a failed lookup is retried on every call.
     */
    private static int cachedStatusBarHeight;

    /**
     * 获取状态栏的高度
     */
    public static int getStatusBarHeight() {
        if (CallConfig.getInstance().getContext() == null) {
            return 0;
        }

        if (cachedStatusBarHeight != 0) {
            return cachedStatusBarHeight;
        }
        int resId = CallConfig.getInstance().getContext().getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resId > 0) {
            cachedStatusBarHeight = CallConfig.getInstance().getContext().
                    getResources().getDimensionPixelSize(resId);
        }
        return cachedStatusBarHeight;
    }

    /**
     * dp to px
     */
    public static int dpToPx(float dp) {
        if (CallConfig.getInstance().getContext() == null) {
            return 0;
        }
        Resources resources = CallConfig.getInstance().getContext().getResources();
        // Adding 0.5 before the int cast rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5
        // = 28.0, so 28.
        return (int) (dp * resources.getDisplayMetrics().density + 0.5f);
    }

    /**
     * 使用有效上下文的dp to px
     */
    public static float dpToPx(Context ctx, float dp) {
        Resources resources = ctx.getResources();
        // Returns the float with 0.5 already added and not truncated, so the caller's own int cast
        // yields the rounded value; ctx must not be null.
        return dp * resources.getDisplayMetrics().density + 0.5f;
    }

}
