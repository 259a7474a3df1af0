/*
 * Main home screen of the driver app. onCreate configures the window, gets the ViewModel, starts
 * shared managers, registers for online-state and broadcast-order events, and schedules initTask
 * four seconds later on a main-looper handler. onResume either syncs server time through a
 * background HEAD request or reloads home data when the user is logged in and the app is in the
 * foreground. A static soft reference exposes the latest instance through getInstance and to the
 * banner callbacks. onDestroy unregisters the listeners and cancels initTask if it has not run
 * yet.
 */
package com.zenvinia.driver.home;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.didi.sdk.business.api.AppConfig;
import com.didi.sdk.business.api.ApiProvider;
import com.didi.sdk.business.api.AppContext;
import com.didi.sdk.business.api.AppInfoService;
import com.didi.sdk.business.api.ContactConfigManager;
import com.didi.sdk.business.api.EventService;
import com.didi.sdk.business.api.HeartbeatManager;
import com.didi.sdk.business.api.HomeStateManager;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.MapServiceManager;
import com.didi.sdk.business.api.OnlineStateManager;
import com.didi.sdk.business.api.OnlineStateServiceProvider;
import com.didi.sdk.business.api.OrderEventDispatcher;
import com.didi.sdk.business.api.SchemeManager;
import com.didi.sdk.business.api.ServiceLauncher;
import com.didi.sdk.business.api.UserInfoProvider;
import com.didi.sdk.business.api.callback.ServiceProxy;
import com.didi.sdk.business.broadorder.BroadOrderManager;
import com.didi.sdk.business.api.serving.OrderServingService;
import com.didi.sdk.business.view.BaseRawActivity;
import com.didi.sdk.onehotpatch.commonstatic.PatchManager;
import com.didi.sdk.util.DelayedTaskUtils;
import com.zenvinia.driver.home.banner.PopupBannerManager;
import com.zenvinia.driver.home.banner.internal.PopupDialogFragment;
import com.zenvinia.driver.home.component.DriverSolicitudeDialog;
import com.zenvinia.driver.home.component.NewerGuideManager;
import com.zenvinia.driver.other.privacy.PrivacyProtocolManager;

import java.lang.ref.SoftReference;

public class HomeActivity extends BaseRawActivity implements OnlineStateServiceProvider.OnlineStateListener {

    private HomePageViewModel homeViewModel;

    private final String tag = "HomeActivity";

    /**
     * Main-thread handler used both to delay initTask and to post the post-sync refresh back from
     * the server-time thread.
     */
    private final android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());

    /**
     * Each onCreate overwrites this, so it points at the most recently created instance; being
     * soft, it can also be cleared under memory pressure.
     */
    private static SoftReference<HomeActivity> activityRef;

    private BroadOrderManager.OrderShowListener broadOrderListener;

    /**
     * After a popup banner is dismissed or fails to show, the solicitude dialog is requested
     * against activityRef; a shown banner triggers nothing.
     */
    private final PopupBannerManager.BannerHost bannerListener = new PopupBannerManager.BannerHost() {
        @Override public void onBannerShown() {

        }
        @Override public void onBannerDismissed() {
            DriverSolicitudeDialog.requestAndShow(activityRef);
        }
        @Override public void onBannerFailed() {
            DriverSolicitudeDialog.requestAndShow(activityRef);
        }
        @Override public FragmentManager getFragmentManager() {
            return getSupportFragmentManager();
        }
    };

    private final NewerGuideManager.ActivityProvider componentListener = new NewerGuideManager.ActivityProvider() {
        @Override public Activity getActivity() {
            return HomeActivity.this;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBarEnabled = false;

        activityConfig = new ActivityConfig.Builder()
                .setTranslucent(true)
                .setShowToolbar(false)
                .setBackground(2131232645)
                .setDarkStatusBar(true)
                .build();

        setContentView(2131493451);

        // Set before any banner host can fire, since the banner callbacks read activityRef.
        activityRef = new SoftReference<>(this);

        homeViewModel = new ViewModelProvider(this).get(HomePageViewModel.class);

        OrderEventDispatcher.getInstance().init();

        ContactConfigManager.getInstance().attach(this);

        HeartbeatManager.getInstance().start(false);

        NewerGuideManager.reset();

        // The listener is registered before refreshState so the refreshed result reaches
        // onOffline here.
        OnlineStateManager.getInstance().addListener(this);

        // the in-car recording is set up first, so it hears the grant the online state carries
        com.didi.sdk.business.audiorecorder.AudioRecordHelper.getInstance().preload(null);
        OnlineStateManager.getInstance().refreshState();

        // run the deferred initialisation after a delay
        handler.postDelayed(initTask, 4000);

        ServiceLauncher.getInstance().start(null);

        MapServiceManager.getInstance().init();

        PrivacyProtocolManager.INSTANCE.preloadPrivacyProtocol(UserInfoProvider.getInstance().getUserId());

        // On hide, home state is refreshed and loading resumes only if the window has focus;
        // unlike onWindowFocusChanged, this path does not check the serving state.
        broadOrderListener = new BroadOrderManager.OrderShowListener() {
            @Override public void onHide() {
                HomeStateManager.getInstance().refresh();
                homeViewModel.setLoading(hasWindowFocus());
            }

            @Override public void onShow() {

            }
        };
        BroadOrderManager.getInstance().addListener(broadOrderListener);

        handleSchemeIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);//替换intent
        ApiProvider.getInstance().handleIntent(this);
        // setIntent above must come first, because handleSchemeIntent reads getIntent and would
        // otherwise see the launch intent instead of this one.
        handleSchemeIntent();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Both are attached on every start but released only in onDestroy.
        NewerGuideManager.start(componentListener);
        PopupBannerManager.attachHost(bannerListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger2.getInstance().logDebug(tag, "Server time dValue " + AppConfig.getInstance().getServerTime().getDValue());
        // A needed server-time sync takes precedence over everything else. While the passport is
        // refreshing, nothing else runs here, and initTask skips starting another refresh.
        // Otherwise home data reloads only in the foreground.
        if (AppConfig.getInstance().getServerTime().needSync()) {
            syncServerTime();
        } else if (com.didi.sdk.foundation.passport.PassportManager.isRefreshing()) {
            // initTask checks the refresh state itself before refreshing
        } else {
            if (!AppInfoService.getInstance().isInBackground()) {
                checkAndRefresh();
            }
            ServiceProxy.getInstance().stop();
        }
    }

    @Override
    protected void onDestroy() {
        Logger2.getInstance().writeLog("------mainactivity onDestroy--");
        // Cancels initTask when the activity is destroyed within its four-second delay; a task
        // that already ran is unaffected.
        handler.removeCallbacks(initTask);
        OnlineStateManager.getInstance().removeListener(this);
        BroadOrderManager.getInstance().removeListener(broadOrderListener);
        com.didi.sdk.business.location_report.LocationReportManager.release();
        PopupBannerManager.detach();
        NewerGuideManager.dismiss();
        super.onDestroy();
        // Runs after super.onDestroy, once all listeners above are released.
        PatchManager.checkHasNewPatchAndKillProcess(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Loading is on only while focused and no order is being served; for example, gaining
        // focus during a served order gives false.
        homeViewModel.setLoading(hasFocus && !OrderServingService.getInstance().getState().isServing());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 111 restarts the service launcher; every other result is passed to
        // super alone.
        if (requestCode == 111) {
            ServiceLauncher.getInstance().restart();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // The task is sent to the background instead of the activity finishing; a failure
            // there is swallowed so the checks below still run.
            moveTaskToBack(true);
        } catch (Exception e) {
            // it's ok
        }

        // While online nothing more happens; offline, an event is sent 100 ms later.
        if (OnlineStateManager.getInstance().isOnline()) {
            return;
        }

        DelayedTaskUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventService.getInstance().sendEvent();
            }
        }, 100);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        NewerGuideManager.onTouch(ev);
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            // treat a failed dispatch as consumed
            return true;
        }
    }

    /** Reloads the home page's sections. */
    private void refreshHomeData() {
        homeViewModel.startHomeLoad();
    }

    /**
     * Takes the server's clock from the API host's reply (its Date header) off the main thread,
     * then reloads the home data as a resume without a sync does.
     */
    private void syncServerTime() {
        // The host is read on the calling thread before the worker starts.
        final String host = com.didi.sdk.business.api.ServiceUrlProvider.getInstance().getApiHost();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A HEAD request fetches only headers; try-with-resources closes the response, and
                // OkHttp's getDate gives null when the Date header is absent or unparseable,
                // leaving the server time unchanged.
                try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(
                        new okhttp3.Request.Builder().url(com.didi.sdk.foundation.net.NetClient.resolveUrl(host)).head().build()).execute()) {
                    java.util.Date date = response.headers().getDate("Date");
                    if (date != null) {
                        AppConfig.getInstance().getServerTime().sync(date.getTime());
                    }
                } catch (java.io.IOException | RuntimeException e) {
                    Logger2.getInstance().logInfo(tag, "server time sync failed: " + e);
                }
                // Posted whether or not the sync succeeded, so the home data still reloads after a
                // failed sync, unless the activity is finishing or the app is in the background.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing() && !AppInfoService.getInstance().isInBackground()) {
                            checkAndRefresh();
                        }
                    }
                });
            }
        }, "server-time").start();
    }

    private void checkAndRefresh() {
        // When no user is logged in, nothing reloads.
        if (AppContext.getInstance().isLoggedIn()) {
            refreshHomeData();
        }
    }

    private void handleSchemeIntent() {
        //外部主动拉起司机端的Activity，打开指定的url
        Intent intent = getIntent();
        Uri uri = intent.getData();
        // Intents without data are ignored; a URI whose scheme differs from the configured one, or
        // is null, is also ignored, because equals then returns false.
        if (uri == null) {
            return;
        }
        if (SchemeManager.getInstance().getScheme().equals(uri.getScheme())) {
            String tag = "doSchemeJump";
            Logger2.getInstance().logInfo(tag, "url： " + uri.toString());
            SchemeManager.getInstance().handle(uri);
        }
    }

    /**
     * Runs once on the main thread, four seconds after onCreate, unless onDestroy removed it
     * first.
     */
    private final Runnable initTask = new Runnable() {
        @Override
        public void run() {
            com.didi.sdk.business.location_report.LocationReportManager.init();
            com.didi.sdk.foundation.tools.FoundationTools.init();
            Logger2.getInstance().flush();
            com.didi.sdk.business.location_report.LocationReportManager.startReport(false, 2000);
            // A passport refresh starts only when none is in progress, matching onResume, which
            // skips everything else while one runs.
            if (!com.didi.sdk.foundation.passport.PassportManager.isRefreshing()) {
                com.didi.sdk.foundation.passport.PassportManager.refresh();
            }
        }
    };


    @Override
    public void onOnline(boolean isSuccess, Bundle bundle) {

    }

    @Override
    public void onOffline(boolean isSuccess, Bundle bundle) {
        // Only a successful offline result that carries a bundle shows the rights recommendation,
        // built from its "endOffDialog" list.
        if (isSuccess && bundle != null) {
            PopupDialogFragment.showRightsRecommend(bundle.getParcelableArrayList("endOffDialog"));
        }
    }

    public static HomeActivity getInstance() {
        // Returns null before any instance has been created or after the soft reference has been
        // cleared.
        return activityRef != null ? activityRef.get() : null;
    }
}
