/*
 * Home screen activity that starts the driver-side services in onCreate and defers lighter
 * start-up work to a task that runs 4000 ms later. Banner and component listeners are attached in
 * onStart and released in onDestroy. onResume sends the user to login, cancels the deferred task
 * when logged out, or starts tasks and push. A static soft reference lets other code reach the
 * last created instance through getInstance. Window focus is forwarded to a view model and forced
 * to false while an order is being served.
 */
package com.zenvinia.driver.pages.homepage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.didi.sdk.business.api.ApiManager;
import com.didi.sdk.business.api.LogHelper;
import com.didi.sdk.business.upgrade.UpgradeManager;
import com.didi.sdk.foundation.logger.LoggerManager;
import com.didi.sdk.foundation.passport.PassportManager;
import com.didi.sdk.foundation.push.PushManager;
import com.didi.sdk.onehotpatch.commonstatic.PatchManager;
import com.didi.sdk.util.UiHandler;
import com.zenvinia.driver.R;
import com.zenvinia.driver.ad.view.homebanner.HomeBannerManager;
import com.zenvinia.driver.assistantwindow.AssistantWindowManager;
import com.zenvinia.driver.audiorecorder.AudioRecordHelper;
import com.zenvinia.driver.broadorder.BroadOrderManager;
import com.zenvinia.driver.config.ConfigManager;
import com.zenvinia.driver.core.DriverStateManager;
import com.zenvinia.driver.im.ImManager;
import com.zenvinia.driver.map.MapManager;
import com.zenvinia.driver.orderserving.OrderServingManager;
import com.zenvinia.driver.pages.base.BaseRawActivity;
import com.zenvinia.driver.pages.base.RawActivity;
import com.zenvinia.driver.pages.homepage.component.DriverSolicitudeDialog;
import com.zenvinia.driver.pages.homepage.component.HomeComponentManager;
import com.zenvinia.driver.pages.orderflow.common.manager.OrderFlowManager;
import com.zenvinia.driver.reportloc.LocationReportManager;
import com.zenvinia.driver.reportloc.LocationReporter;
import com.zenvinia.driver.util.ActivityDialogUtils;
import com.zenvinia.driver.util.ClickUtil;

import java.lang.ref.SoftReference;

public class HomeActivity extends RawActivity {
    /**
     * Set in onCreate so getInstance can hand out the activity without holding it strongly; the
     * garbage collector may clear the referent.
     */
    private static SoftReference<HomeActivity> instance;
    private HomeViewModel homeViewModel;

    /**
     * When the banner closes or there is none to show, the solicitude dialog is offered. It
     * receives the static soft reference, so it sees the last created instance, not necessarily
     * this one.
     */
    private final HomeBannerManager.HomeBannerListener bannerListener = new HomeBannerManager.HomeBannerListener() {

        @Override
        public void onBannerShown() {

        }

        @Override
        public void onBannerClosed() {
            DriverSolicitudeDialog.showIfNeeded(HomeActivity.instance);
        }

        @Override
        public void onBannerEmpty() {
            DriverSolicitudeDialog.showIfNeeded(HomeActivity.instance);
        }

        @Override
        public FragmentManager provideFragmentManager() {
            return HomeActivity.this.getSupportFragmentManager();
        }
    };

    /**
     * Gives home components access to this activity; attached in onStart.
     */
    private final HomeComponentManager.HomeComponentListener componentListener = new HomeComponentManager.HomeComponentListener() {
        @Override
        public Activity getActivity() {
            return HomeActivity.this;
        }
    };

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        paused = false;
        // Stores the window setup in the inherited firstLocation field: immersive, status bar not
        // light, map-base background, fits system windows.
        firstLocation = new BaseRawActivity.Builder.ConfigBuilder().setImmersive(true).setLightStatusBar(false).setBackgroundRes(R.drawable.bg_anim_driver_map_base).setFitsSystemWindows(true).build();
        setContentView(R.layout.activity_home);
        instance = new SoftReference<>(this);
        // View model scoped to this activity; it receives the window focus state.
        homeViewModel = new ViewModelProvider(this).get(HomeViewModel.class);
        LocationReportManager.getInstance().start();
        ImManager.init();

        UpgradeManager.getInstance().checkUpgrade(false);

        HomeComponentManager.init();
        ApiManager.getInstance().onHomeCreated();
        // onResume removes this callback if the user turns out to be logged out before the 4000 ms
        // elapse.
        mainHandler.postDelayed(delayedStartTask, 4000);
        AudioRecordHelper.getInstance().preload((AudioRecordHelper.RecordListener) null);
        MapManager.init();
        // On dismissal of a broadcast order, the assistant window is refreshed and the current
        // focus is pushed again. This path does not apply the isServing check used in
        // onWindowFocusChanged.
        BroadOrderManager.getInstance().setListener(new BroadOrderManager.BroadOrderListener() {

            @Override
            public void onOrderShown() {
            }

            @Override
            public void onOrderDismissed() {
                AssistantWindowManager.getInstance().refresh();
                homeViewModel.setWindowFocused(hasWindowFocus());
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Dialogs are checked again whenever the running activity receives a new intent.
        ActivityDialogUtils.checkDialogs(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Listeners are set again on every start, after onDestroy-level release of a previous
        // instance.
        HomeComponentManager.setListener(componentListener);
        HomeBannerManager.setListener(bannerListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogHelper.getInstance().log(destroyed, "Server time dValue " + ConfigManager.getInstance().getServerTimeOffset());
        // One of three outcomes: login is needed → login screen; logged out → the pending deferred
        // task is dropped; otherwise tasks are checked and push starts.
        if (needLogin()) {
            goLogin();
        } else if (PassportManager.isLoggedOut()) {
            mainHandler.removeCallbacks(delayedStartTask);
        } else {
            checkAndStartTask();
            PushManager.instance.start();
        }

    }

    @Override
    protected void onDestroy() {
        LogHelper.getInstance().logInfo("------mainactivity onDestroy--");
        // Reporting is stopped and the managers released before super.onDestroy; the patch check
        // runs last, after the base teardown.
        LocationReporter.stop();
        HomeBannerManager.release();
        HomeComponentManager.release();
        super.onDestroy();
        PatchManager.checkHasNewPatchAndKillProcess(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus counts only when no order is being served; for example, gaining focus during
        // service sends false.
        homeViewModel.setWindowFocused(hasFocus && !OrderServingManager.getInstance().isServing());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Recording starts only for request code 111 and only when recording is enabled.
        if (requestCode == 111 && OrderFlowManager.getInstance().isRecordEnabled()) {
            AudioRecordHelper.getInstance().startRecord(this);
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // The task moves to the back first, even when the intercept check below then consumes
            // the back press; a failure here is swallowed.
            moveTaskToBack(true);
        } catch (Exception e) {
            // moveTaskToBack may throw; the failure is ignored
        }

        if (ApiManager.getInstance().interceptBackPressed()) {
            return;
        }
        // The background check runs 100 ms later, after moveTaskToBack has been requested.
        UiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RawActivity.checkAppBackground();
            }
        }, 100);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Home components see every touch before normal dispatch.
        HomeComponentManager.onTouchEvent(ev);
        try {
            // An exception during dispatch is swallowed, and the event is then reported as
            // consumed.
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
        }
        return true;
    }

    private void checkAndStartTask() {
        // Tasks start only when the driver state allows it.
        if (DriverStateManager.getInstance().canStartTask()) {
            startTask();
        }
    }

    /**
     * Runs once, 4000 ms after onCreate, unless onResume has removed it first.
     */
    private final Runnable delayedStartTask = new Runnable() {
        @Override
        public void run() {
            LocationReporter.init();
            ClickUtil.init();
            LoggerManager.getInstance().flush();
            LocationReporter.requestReport(false, 2000);
            PassportManager.refreshUserInfo();
        }
    };

    /**
     * Returns null before onCreate has run or after the referent is collected; onDestroy leaves
     * the reference in place.
     */
    public static HomeActivity getInstance() {
        if (instance != null)
            return instance.get();
        else
            return null;
    }
}
