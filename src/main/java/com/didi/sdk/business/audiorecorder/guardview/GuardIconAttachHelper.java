/*
 * Puts a draggable safety-guard icon onto the decor view of eligible activities and remembers
 * where the user left it. The constructor registers a receiver for protocol-confirmation changes
 * and application-wide lifecycle callbacks. Created activities get the icon if they are not
 * excluded and the protocol is confirmed; destroyed activities lose it. Attaching adds a
 * FloatDragLayout with id rfLayout below the status bar, holding a DriverSafetyGuardView. Moves go
 * into LocationStore's shared two-int array, and a 500 ms debounced save writes that array to
 * preferences. The array is loaded back from preferences when the helper is built.
 */
package com.didi.sdk.business.audiorecorder.guardview;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.didi.sdk.business.api.ActivityLifecycleAdapter;
import com.didi.sdk.business.api.ActivityService;
import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.api.PreferenceProvider;
import com.didi.sdk.business.api.PreferenceStore;
import com.didi.sdk.business.api.RecordServiceProvider;
import com.didi.sdk.business.api.ServiceHub;
import com.didi.sdk.business.audiorecorder.AudioRecordHelper;
import com.didi.sdk.business.audiorecorder.utils.RecordLogger;
import com.didi.sdk.foundation.tools.SafeBroadcastRegistrar;
import com.didi.sdk.tools.utils.AndroidUtil;
import com.didi.sdk.tools.utils.ScreenUtils;
import com.didi.sdk.tools.utils.ThreadUtils;
import com.dalterio.sdk.safetyguard.api.FloatDragLayout;

public final class GuardIconAttachHelper {

    /**
     * Computed once when the class loads and used as the default y position in attachGuardIcon.
     * For example, a 1920 px screen height gives 1280.
     */
    private static final int iconSize = AndroidUtil.DisplayUtil.screenHeight * 2 / 3;

    private final LayoutChangeListener layoutListener = new LayoutChangeListener();
    /**
     * Holds the last icon position. The drag listener, the layout listener and the save task all
     * read or write its one array.
     */
    private final LocationStore locationStore = new LocationStore();

    /**
     * Registration happens once per helper instance. Attaching and detaching from then on is
     * driven by broadcasts and activity lifecycle events.
     */
    public GuardIconAttachHelper() {
        registerProtocolReceiver();
        registerLifecycleCallbacks();
    }

    public void attachGuardIcon(final Activity activity) {
        // Nothing is attached until the protocol is confirmed. A later confirmation broadcast
        // triggers the attach through registerProtocolReceiver.
        if (!ServiceHub.getInstance().getProtocolService().isConfirmed()) {
            RecordLogger.log("GuardIconAttachHelper -> ", "attachGuardIcon cancel. (protocol didn't confirmed)");
            return;
        }

        if (!AndroidUtil.isActivityDestroyed(activity)) {
            // Default position: x 0, y iconSize, mode -1. Mode -1 prefers the saved location when
            // one exists.
            final RecordServiceProvider.PopupConfig.RecordPopupPosition popConf =
                    new RecordServiceProvider.PopupConfig.RecordPopupPosition.PopupPositionBuilder()
                            .setPosition(0, iconSize, -1).defaultArea().build();
            attachGuardIconWithParams(activity, popConf);
        } else {
            RecordLogger.log("GuardIconAttachHelper -> ", "attachGuardIcon cancel. (illegal activity state)");
        }
    }

    public void attachGuardIconWithParams(final Activity activity,
                                          final RecordServiceProvider.PopupConfig.RecordPopupPosition popConf) {
        RecordLogger.log("FullRecordHelper -> attachGuardIcon : ", activity.getClass().getName());

        final FrameLayout rootView = (FrameLayout) activity.getWindow().getDecorView();
        // The rfLayout id marks an activity that already has an icon, so a second attach for the
        // same activity returns here instead of stacking layouts.
        View attachedIcon = rootView.findViewById(R.id.rfLayout);
        if (attachedIcon != null) {
            RecordLogger.log("FullRecordHelper -> attachGuardIcon cancel : attached already");
            return;
        }

        final Rect area = popConf.getArea();
        int statusHeight = ScreenUtils.getVisibleTop(activity);
        // When getVisibleTop reports 0, falls back to the system status_bar_height dimension. If
        // that resource is not found, it uses 0.
        if (statusHeight == 0) {
            final int statusResId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            statusHeight = statusResId > 0 ? activity.getResources().getDimensionPixelSize(statusResId) : 0;
        }
        area.top += statusHeight;

        // A location mode of -1 restores the last saved icon position
        int targetX = -1;
        int targetY = -1;
        // The saved location is -1 when nothing was stored, so the checks below then fall back to
        // the position from popConf.
        if (popConf.getLocationMode() == -1) {
            targetX = locationStore.location[0];
            targetY = locationStore.location[1];
        }

        if (targetX < 0) {
            targetX = popConf.getX();
        }

        if (targetY < 0) {
            targetY = popConf.getY();
        }

        // Converts to coordinates relative to the area and clamps at 0. For example, a saved y of
        // 600 with area.top 80 gives a topMargin of 520, and x 30 with area.left 50 gives 0.
        targetX -= area.left;
        if (targetX < 0) {
            targetX = 0;
        }

        targetY -= area.top;
        if (targetY < 0) {
            targetY = 0;
        }

        final FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The whole layout starts at area.top, so the icon's topMargin is measured from just below
        // the status bar.
        rootParams.topMargin = area.top;
        final FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        final FloatDragLayout rootLayout = new FloatDragLayout(activity);
        rootLayout.setId(R.id.rfLayout);
        rootView.addView(rootLayout, rootParams);

        rootLayout.setAllowStickyBorder(true);
        rootLayout.setAllowCheckBorder(true);

        DriverSafetyGuardView guardView = new DriverSafetyGuardView(activity);
        guardView.setId(R.id.record_statusView);
        rootLayout.setOnChildLocChangeListener(new FloatDragLayout.OnLocationChangeListener() {
            @Override
            public void onChange(View child, int l, int t) {
                locationStore.location[0] = l;
                // Adds area.top back, so the stored y is in decor coordinates, matching what the
                // next attach subtracts. For example, t 520 with area.top 80 stores 600. x is
                // stored as given.
                locationStore.location[1] = t + area.top;
                scheduleLocationSave();
            }
        });

        // x only picks the edge: left of the screen's centre docks at START, otherwise at END. For
        // example, on a 1080 px wide screen, x 400 gives START and x 700 gives END.
        if (targetX < (AndroidUtil.DisplayUtil.screenWidth / 2f)) {
            iconParams.gravity = Gravity.START;
        } else {
            iconParams.gravity = Gravity.END;
        }
        iconParams.topMargin = targetY;

        // Both callbacks are set before addDragView, so the view already has them when it attaches
        // and does its first refresh.
        guardView.setParametersCallback(new SafetyGuardCallbacks.SceneParameters());
        guardView.setSceneEventListener(new SafetyGuardCallbacks.SafetyEventHandler(activity));
        rootLayout.addDragView(guardView, iconParams);
    }

    public void detachGuardIcon(final Activity activity) {
        // A null activity is ignored, which covers a missing top activity in the protocol
        // receiver.
        if (activity == null) {
            return;
        }

        RecordLogger.log("GuardIconAttachHelper -> ", "detachGuardIcon. activity = ", activity.getClass().getName());
        final ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
        final ViewGroup rootLayout = rootView.findViewById(R.id.rfLayout);
        if (rootLayout != null) {
            rootView.removeView(rootLayout);

            // Clears the location listener so that the removed layout no longer writes into the
            // shared location store.
            if (rootLayout instanceof FloatDragLayout) {
                ((FloatDragLayout) rootLayout).setOnChildLocChangeListener(null);
            }

            final int iconCount = rootLayout.getChildCount();
            for (int i = 0; i < iconCount; i++) {
                View iconView = rootLayout.getChildAt(i);
                // Only the child with the guard view id has its click and layout listeners
                // cleared.
                if (iconView != null && iconView.getId() == R.id.record_statusView) {
                    iconView.setOnClickListener(null);
                    iconView.removeOnLayoutChangeListener(layoutListener);
                }
            }
        }
    }

    private void scheduleLocationSave() {
        // LocationStore is itself the Runnable. Removing it and then re-posting means a burst of
        // moves produces one save, 500 ms after the last change.
        final Runnable saveTask = locationStore;
        ThreadUtils.removeMainCallbacks(saveTask);
        ThreadUtils.postMainDelayed(saveTask, 500L);
    }

    private void registerProtocolReceiver() {
        final String action = "protocol_confirm_flag_change";

        SafeBroadcastRegistrar.registerActions(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                RecordLogger.log("GuardIconAttachHelper -> ", "receive ProtocolConfirmFlag");
                final AudioRecordHelper helper = AudioRecordHelper.getInstance();
                final FragmentActivity activity = AppContextProvider.getInstance().getTopActivity();

                final boolean confirm = intent.getBooleanExtra("flag_confirm_protocol", false);
                // On confirmation, attaches to the top activity at once if the record service is
                // ready, otherwise once requestService reports ready. A withdrawn confirmation
                // detaches from the top activity.
                if (confirm) {
                    if (helper.getRecordService().isReady()) {
                        GuardIconAttachHelper.this.attachIfNeeded(activity);
                    } else {
                        helper.requestService(new AudioRecordHelper.AttachCallback() {
                            @Override
                            public void onServiceReady(RecordServiceProvider provider) {
                                attachWithProvider(activity, provider);
                            }
                        });
                    }
                } else {
                    detachGuardIcon(activity);
                }
            }

            private void attachWithProvider(FragmentActivity activity, RecordServiceProvider provider) {
                GuardIconAttachHelper.this.attachIfNeeded(activity);
            }
        }, action);
    }

    private void registerLifecycleCallbacks() {
        final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new ActivityLifecycleAdapter() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                attachIfNeeded(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                detachGuardIcon(activity);
            }
        };

        final AppContextProvider provider = AppContextProvider.getInstance();
        // Registered on the application, so the callbacks see every activity for as long as the
        // application lives.
        provider.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public void attachIfNeeded(Activity activity) {
        // Null and excluded activities are skipped. attachGuardIcon still checks the protocol flag
        // and whether the activity is destroyed.
        if (activity != null && !isExcludedActivity(activity)) {
            RecordLogger.log("GuardIconAttachHelper -> ", "attachGuardIcon -> " + activity);
            attachGuardIcon(activity);
        }
    }

    private boolean isExcludedActivity(Activity activity) {
        // Excluded screens are: splash, login, guide, web, launch, transparent and full-screen
        // activities, plus any activity that is not an app activity.
        final ActivityService service = ActivityService.getInstance();
        return service.isSplashActivity(activity) || service.isLoginActivity(activity)
                || service.isGuideActivity(activity) || service.isWebActivity(activity)
                || service.isLaunchActivity(activity) || !service.isAppActivity(activity)
                || service.isTransparentActivity(activity) || service.isFullScreenActivity(activity);
    }

    private class LayoutChangeListener implements View.OnLayoutChangeListener {
        @Override
        public void onLayoutChange(View view, int oldLeft, int oldTop, int oldRight, int oldBottom,
                                   int left, int top, int right, int bottom) {
            // Writes the view's window position straight into the shared array, then debounces a
            // save.
            view.getLocationInWindow(locationStore.location);
            scheduleLocationSave();
        }
    }

    /**
     * In-memory copy of the last icon position, backed by the fullRecordModule preferences. -1 in
     * either slot means nothing has been saved.
     */
    private class LocationStore implements Runnable {

        private final String moduleName = "fullRecordModule";
        private final String xKey = "latestLocX";
        private final String yKey = "latestLocY";
        private final int[] location = new int[2];
        private final PreferenceStore.PreferenceValue prefs;

        LocationStore() {
            prefs = PreferenceProvider.getInstance().getPreferences(moduleName);
            location[0] = prefs.getInt(xKey, -1);
            location[1] = prefs.getInt(yKey, -1);
        }

        @Override
        public void run() {
            // Runs on the main thread through postMainDelayed and writes whatever the array holds
            // at that moment.
            final int[] loc = location;
            RecordLogger.log("fullRecordModuleImpl -> UpdateLatestLocTask updateLoc: x = ",
                    loc[0] + "", ", y = ", loc[1] + "");
            prefs.putInt(xKey, loc[0]);
            prefs.putInt(yKey, loc[1]);
        }
    }
}
