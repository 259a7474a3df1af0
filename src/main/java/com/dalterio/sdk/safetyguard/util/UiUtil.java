/*
 * Screen helpers for the guard views: converting dp to pixels, reading the status bar height from
 * the system resource, parsing a server colour with a resource as fallback, and widening a view's
 * touch area through its parent.
 */
package com.dalterio.sdk.safetyguard.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.TouchDelegate;
import android.view.View;

public final class UiUtil {
    private UiUtil() {
    }

    public static int dp2px(Context context, float dp) {
        // Adds 0.5 before truncating so the result rounds to the nearest pixel, e.g. 10 dp at
        // density 2.625 is 26.25 + 0.5, which gives 26.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Gives 0 when the platform has no such dimen.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** The colour the server sent, or the fallback colour resource when it is blank or bad. */
    public static int transformColor(Context context, String color, int fallbackRes) {
        if (!TextUtils.isEmpty(color)) {
            try {
                // parseColor takes forms such as #RRGGBB and #AARRGGBB; other text throws and
                // falls back to the resource.
                return Color.parseColor(color);
            } catch (IllegalArgumentException e) {
                // bad colour text: fall back
            }
        }
        return context.getResources().getColor(fallbackRes);
    }

    /** Widens the view's touch area by the given dp on each side. */
    public static void expandViewTouchDelegate(Activity activity, final View view, final int top, final int bottom,
                                               final int left, final int right) {
        // Without a parent there is nothing to hold the delegate, so nothing changes.
        final View parent = (View) view.getParent();
        if (parent == null) {
            return;
        }
        final Context c = activity == null ? view.getContext() : activity;
        // Posted so that the hit rect is read after layout; read earlier, the view's bounds may
        // still be empty.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.getHitRect(bounds);
                bounds.top -= dp2px(c, top);
                bounds.bottom += dp2px(c, bottom);
                bounds.left -= dp2px(c, left);
                bounds.right += dp2px(c, right);
                // A parent keeps a single TouchDelegate, so a later call for another child of the
                // same parent replaces this one.
                parent.setTouchDelegate(new TouchDelegate(bounds, view));
            }
        });
    }
}
