/*
 * Owns the floating dock window. create picks a subclass by SDK level, and that subclass supplies
 * the window type and the overlay permission check and request. show adds the lazily built
 * FloatView to the WindowManager when permission is held, hide removes it, and isShown guards both
 * against repeated calls. showIfPermitted and tryShow gate display behind a rationale dialog;
 * unforced prompts are limited per user by a count and a last-prompt time stored in preferences.
 * State changes are cached in floatState and forwarded while shown, and drag positions pass
 * through SaveLocationTask.
 */
package com.didi.sdk.business.assistantwindow.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.didi.sdk.business.api.AppConfig;
import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.api.DialogManager;
import com.didi.sdk.business.api.DialogServiceProvider;
import com.didi.sdk.business.api.EventTracker;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.OverlayPermissionService;
import com.didi.sdk.business.api.PreferenceStore;
import com.didi.sdk.business.api.UserInfoProvider;
import com.didi.sdk.business.assistantwindow.AssistantWindowTracker;
import com.didi.sdk.business.assistantwindow.state.WindowStateListener;
import com.didi.sdk.foundation.tools.PermissionUtil;
import com.didi.sdk.tools.utils.AndroidUtil;
import com.didi.sdk.tools.utils.DimenUtil;
import com.didi.sdk.tools.utils.ThreadUtils;

public abstract class FloatWindowAdapter implements WindowStateListener {

    /**
     * Fallback y when no location is saved: two thirds of the screen height, computed once at
     * class load, for example 1280 on a 1920 px screen.
     */
    private static final int defaultY = DimenUtil.getScreenHeight() * 2 / 3;

    private final WindowManager windowManager;

    /**
     * Holds the current window position in memory; the float view's callback reads and writes only
     * here.
     */
    private final SaveLocationTask savedLocation;
    private final PreferenceStore.PreferenceValue preferences;
    protected final Context context;
    /**
     * Created on the first show and reused across later show and hide cycles.
     */
    private FloatView floatView;
    /**
     * Built once by buildLayoutParams; updateLayoutPosition does nothing until it exists.
     */
    private WindowManager.LayoutParams layoutParams;

    /**
     * Latest state, kept while the view is hidden so the next show can apply it.
     */
    private int floatState = 0;

    /**
     * Both start from per-user preference keys read in the constructor.
     */
    private int permissionRequestCount;
    private long lastPermissionRequestTime;

    /**
     * Set only after addView succeeds, and cleared at the start of hide.
     */
    private boolean isShown = false;


    private void showFloatView(Context context) {
        if (isShown) {
            return;
        }
        if (floatView == null) {
            floatView = new FloatView(context, new FloatView.WindowPositionCallback() {
                @Override
                public void updatePosition(int x, int y) {
                    updateLayoutPosition(x, y);
                    savedLocation.setLocation(x, y);
                }

                @Override
                public int getX() {
                    return savedLocation.getX();
                }

                @Override
                public int getY() {
                    return savedLocation.getY();
                }
            });
        }
        // The view is brought to the cached state before it is attached, because onStateChanged
        // forwards nothing while the view is hidden.
        floatView.onStateChanged(floatState);
        if (windowManager != null) {
            try {
                floatView.setVisibility(View.VISIBLE);
                // If addView throws, isShown stays false, so a later show tries again.
                windowManager.addView(floatView, buildLayoutParams());
                isShown = true;
                AssistantWindowTracker.reportDockShow(EventTracker.getInstance().getPageName(AppContextProvider.getInstance().getTopActivity()), floatView.getTitle());
                Logger2.getInstance().info("FloatWindowAdapter -- > show floatView success!");
            } catch (Exception e) {
                Logger2.getInstance().debug("FloatWindowAdapter -> Failed to attachToWindow. " + e.getLocalizedMessage());
            }
        }
    }

    private void updateLayoutPosition(int x, int y) {
        if (windowManager != null && floatView != null && layoutParams != null) {
            layoutParams.x = x;
            layoutParams.y = y;
            try {
                windowManager.updateViewLayout(floatView, layoutParams);
            } catch (Exception e) {
                Logger2.getInstance().error("FloatWindowAdapter -> ", "FloatWindowAdapter -> Failed to updateViewLayout. ", e);
            }
        }
    }


    /**
     * The window is not focusable and not touch modal, so keys stay with the app and touches
     * outside the view reach the windows below. The position is reapplied on every show; a saved
     * -1 means no saved value and gives x 0 and y defaultY.
     */
    private WindowManager.LayoutParams buildLayoutParams() {
        if (layoutParams == null) {
            layoutParams = new WindowManager.LayoutParams();
            layoutParams.type = getWindowType();
            layoutParams.format = PixelFormat.RGBA_8888;
            layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            layoutParams.width = floatView.getViewWidth();
            layoutParams.height = floatView.getViewHeight();
        }

        int x = savedLocation.getX();
        layoutParams.x = x == -1 ? 0 : x;
        int y = savedLocation.getY();
        layoutParams.y = y == -1 ? defaultY : y;
        return layoutParams;
    }

    /**
     * Checks from the newest level down; below ICE_CREAM_SANDWICH_MR1 it returns null, which
     * callers must handle.
     */
    public static FloatWindowAdapter create(Context context, PreferenceStore.PreferenceValue preferences) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new Api26WindowAdapter(context, preferences);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return new Api23WindowAdapter(context, preferences);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return new Api19WindowAdapter(context, preferences);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            return new LowApiWindowAdapter(context, preferences);
        }
        return null;
    }

    /**
     * Keeps the application context so the adapter does not depend on any activity. The prompt
     * count and prompt time are read under keys suffixed with the current user id.
     */
    FloatWindowAdapter(Context context, PreferenceStore.PreferenceValue preferences) {
        this.context = context.getApplicationContext();
        this.preferences = preferences;
        this.windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        this.savedLocation = new SaveLocationTask(preferences);
        String userId = UserInfoProvider.getInstance().getUserId();
        this.permissionRequestCount = preferences.getInt("requestPermissionCount" + userId, 0);
        this.lastPermissionRequestTime = preferences.getLong("requestPermissionTime" + userId, 0L);
    }

    /**
     * Returns silently for a destroyed activity. The prompt time is recorded before the dialog
     * shows, so dismissing the dialog still restarts the waiting interval.
     */
    private void showPermissionDialog(final FragmentActivity activity, boolean notPrompted, final OverlayPermissionService.Callback permissionCallback) {
        if (AndroidUtil.isActivityDestroyed(activity)) {
            return;
        }

        recordPermissionRequestTime();

        showRationaleDialog(activity, notPrompted, v -> {
            // Confirming starts the platform request, and the caller's callback then receives that
            // request's outcome.
            requestPermission(permissionCallback);
        }, v -> {
            if (permissionCallback != null) {
                permissionCallback.onDenied(activity);
            }
        });
    }

    /**
     * Adapts PermissionUtil's callback to the service callback, dropping the permission name and
     * the interrupted flag; a null callback is allowed.
     */
    public void requestPermission(final OverlayPermissionService.Callback permissionCallback) {
        requestPermissionWith(new PermissionUtil.PermissionCallback() {
            @Override
            public void onGranted(Activity activity, String name) {
                if (permissionCallback != null) {
                    permissionCallback.onGranted(activity);
                }
            }

            @Override
            public void onDenied(Activity activity, String name, boolean interrupted) {
                if (permissionCallback != null) {
                    permissionCallback.onDenied(activity);
                }
            }
        });
    }

    protected abstract void requestPermissionWith(PermissionUtil.PermissionCallback callback);

    public abstract boolean hasOverlayPermission(Context context);

    protected abstract int getWindowType();

    /**
     * True only when the view exists, is visible and was attached successfully.
     */
    public boolean isFloatViewShowing() {
        return floatView != null && floatView.getVisibility() == View.VISIBLE && isShown;
    }

    public void show() {
        if (hasOverlayPermission(context)) {
            showFloatView(context);
        }
    }

    public void hide() {
        if (!isShown) {
            return;
        }
        // Cleared before removal, so the adapter counts the view as hidden even if removal throws.
        isShown = false;
        if (windowManager != null && floatView != null) {
            try {
                floatView.setVisibility(View.GONE);
                // Removal detaches synchronously, which lets FloatView's onDetachedFromWindow stop
                // its animations.
                windowManager.removeViewImmediate(floatView);
            } catch (Exception e) {
                Logger2.getInstance().debug("FloatWindowAdapter -> Failed to detachFromWindow. " + e.getLocalizedMessage());
            }
        }
    }

    /**
     * Unforced attempt: the dialog appears only if the throttle allows it. A grant leads to show,
     * which checks permission again, and a denial is ignored.
     */
    public void tryShow() {
        showIfPermitted(false, new OverlayPermissionService.Callback() {
            @Override
            public void onGranted(Activity activity) {
                show();
            }

            @Override
            public void onDenied(Activity activity) {
            }
        });
    }

    /**
     * If permission is already held, the callback gets onGranted at once and no dialog appears.
     * Otherwise notPrompted forces the dialog past the throttle; if neither applies, the callback
     * is never called.
     */
    public void showIfPermitted(boolean notPrompted, final OverlayPermissionService.Callback permissionCallback) {
        FragmentActivity activity = AppContextProvider.getInstance().getTopActivity();
        if (hasOverlayPermission(activity)) {
            if (permissionCallback != null) {
                permissionCallback.onGranted(activity);
            }
            return;
        }

        if (notPrompted || shouldRequestPermission()) {
            showPermissionDialog(activity, notPrompted, permissionCallback);
        }
    }

    private boolean shouldRequestPermission() {
        return hasRequestCountLeft() && isRequestTimeExpired();
    }

    private boolean hasRequestCountLeft() {
        // Example: after 2 prompts, 3 ≤ 3 allows one more; after 3 it returns false, so each user
        // gets at most three unforced prompts.
        return permissionRequestCount + 1 <= 3;
    }

    private boolean isRequestTimeExpired() {
        // A time of 0 or less means the user was never prompted; otherwise at least 259200 time
        // provider units must have passed since the last prompt.
        return lastPermissionRequestTime <= 0L || AppConfig.getInstance().getTimeProvider().getCurrentTime() - lastPermissionRequestTime >= 259200L;
    }

    private void recordPermissionRequestTime() {
        this.lastPermissionRequestTime = AppConfig.getInstance().getTimeProvider().getCurrentTime();
        String key = "requestPermissionTime" + UserInfoProvider.getInstance().getUserId();
        preferences.putLong(key, lastPermissionRequestTime);
    }


    /**
     * Forwarded only while the view is shown; showFloatView applies the cached value when the view
     * is next attached.
     */
    @Override
    public void onStateChanged(int state) {
        this.floatState = state;
        if (isShown && floatView != null) {
            floatView.onStateChanged(state);
        }
    }

    /**
     * Only unforced prompts count toward the limit. A click of type 1, the highlighted button,
     * runs positiveClick, and any other type runs negativeClick, both with a null view.
     */
    protected void showRationaleDialog(Activity activity, boolean force, View.OnClickListener positiveClick, View.OnClickListener negativeClick) {
        if (!force) {
            incrementRequestCount();
        }
        DialogServiceProvider.DialogInfo info = new DialogServiceProvider.DialogInfo.DialogInfoBuilder()
                .setMessage(activity.getString(2131755162))
                .setStyle(1)
                .addButton(new DialogServiceProvider.DialogInfo.DialogButtonInfo.DialogButtonInfoBuilder()
                        .setType(2)
                        .setText(activity.getString(2131755224))
                        .build())
                .addButton(new DialogServiceProvider.DialogInfo.DialogButtonInfo.DialogButtonInfoBuilder()
                        .setType(1)
                        .setText(activity.getString(2131755646))
                        .setHighlight(true)
                        .build())
                .build();

        DialogManager.getInstance().showDialog(activity, info, new DialogServiceProvider.DialogClickListener() {
            @Override
            public void onClick(int type, int which, String key) {
                if (type == 1) {
                    if (positiveClick != null) {
                        positiveClick.onClick(null);
                    }
                } else {
                    if (negativeClick != null) {
                        negativeClick.onClick(null);
                    }
                }
            }
        });
    }


    private void incrementRequestCount() {
        permissionRequestCount++;
        String key = "requestPermissionCount" + UserInfoProvider.getInstance().getUserId();
        preferences.putInt(key, permissionRequestCount);
    }

    /**
     * Keeps the latest x and y in memory, loaded from preferences with -1 meaning unset.
     * setLocation updates memory at once and passes itself to ThreadUtils.repostMainDelayed with a
     * 500 ms delay; run then writes both values to preferences.
     */
    private class SaveLocationTask implements Runnable {
        private final String keyX = "latestLocX";
        private final String keyY = "latestLocY";
        private final int[] location = new int[2];
        private final PreferenceStore.PreferenceValue preferences;

        public SaveLocationTask(PreferenceStore.PreferenceValue preferences) {
            this.preferences = preferences;
            this.location[0] = preferences.getInt(keyX, -1);
            this.location[1] = preferences.getInt(keyY, -1);
        }

        @Override
        public void run() {
            Logger2.getInstance().log("FloatWindowAdapter -> ", "SaveLatestLocTask updateLoc: x = " + location[0] + ", y = " + location[1]);
            preferences.putInt(keyX, location[0]);
            preferences.putInt(keyY, location[1]);
        }

        public int getX() {
            return location[0];
        }

        public int getY() {
            return location[1];
        }

        public void setLocation(int x, int y) {
            location[0] = x;
            location[1] = y;
            ThreadUtils.repostMainDelayed(this, 500L);
        }
    }

}
