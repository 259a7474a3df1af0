/*
 * Runs the driver home screen. On creation it inflates the layout, wires the title-bar buttons and
 * drawer, and starts a set of background services. It also schedules a task four seconds later
 * that starts location reporting, checks network and login, and flushes the log. Each resume first
 * checks the phone clock against the server: a bad clock shows only the date dialog, a logged-out
 * session cancels the pending task, and otherwise the home data, push connection, banner and order
 * listener are refreshed. A soft static reference lets other code reach the live instance through
 * getInstance. Back never finishes the screen; it sends the task to the background and exits the
 * app only when the car is offline.
 */
package com.zenvinia.driver.pages.homepage;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import com.didi.sdk.business.upgrade.UpgradeManager;
import com.didi.sdk.onehotpatch.commonstatic.PatchManager;
import com.didi.sdk.tools.utils.ThreadUtils;
import com.didi.sdk.util.HandlerUtil;
import com.zenvinia.driver.R;
import com.zenvinia.driver.ad.view.homebanner.HomeBannerManager;
import com.zenvinia.driver.location.LocationManager;
import com.zenvinia.driver.im.ImHelper;
import com.zenvinia.driver.msg.msgbox.MsgBoxActivity;
import com.zenvinia.driver.pages.base.BaseRawActivity;
import com.zenvinia.driver.pages.base.RawActivity;
import com.zenvinia.driver.pages.homepage.component.ComponentManager;
import com.zenvinia.driver.pages.homepage.component.DriverSolicitudeDialog;
import com.zenvinia.driver.pages.homepage.component.DrawerController;
import com.zenvinia.driver.pages.homepage.component.mainview.HomeDataRepository;
import com.zenvinia.driver.pages.orderflow.common.manager.OrderManager;
import com.zenvinia.driver.passport.LoginManager;
import com.zenvinia.driver.util.StatusBarUtil;
import com.zenvinia.driver.util.NetworkUtils;
import com.zenvinia.driver.util.DialogUtil;
import com.zenvinia.driver.util.TrackUtil;
import com.zenvinia.driver.util.ResumeUtil;
import com.zenvinia.driver.util.PhoneUtil;
import com.zenvinia.driver.carstatus.CarStatusManager;
import com.zenvinia.driver.config.ConfigManager;
import com.zenvinia.driver.audiorecorder.AudioRecorderManager;
import com.zenvinia.driver.broadorder.BroadOrderManager;
import com.zenvinia.driver.map.MapRouteIntentUtil;
import com.zenvinia.driver.modesetting.ModeSettingHelper;
import com.zenvinia.driver.reportloc.LocationReporter;
import com.zenvinia.driver.reportloc.ReportLocManager;
import com.zenvinia.driver.push.connection.PushConnectionManager;
import com.didi.sdk.foundation.logger.Logger;

import java.lang.ref.SoftReference;

public class MainActivity extends RawActivity implements View.OnClickListener {

    /**
     * Held softly so the static field does not keep the activity in memory. The banner callback
     * passes it to the solicitude dialog, and getInstance unwraps it.
     */
    private static SoftReference<MainActivity> instance;

    private DrawerController drawerHelper;

    /**
     * Whether the banner is dismissed or there is no banner to show, the solicitude dialog
     * follows, so it appears after the banner step either way. onShow does nothing.
     */
    private final HomeBannerManager.Callback adListener = new HomeBannerManager.Callback() {

        @Override
        public void onDismiss() {
            DriverSolicitudeDialog.show(instance);
        }

        @Override
        public void onNoBanner() {
            DriverSolicitudeDialog.show(instance);
        }

        @Override
        public FragmentManager getFragmentManager() {
            return getSupportFragmentManager();
        }

        @Override
        public void onShow() {

        }
    };

    /**
     * Hands ComponentManager this activity when it is attached on a logged-in resume.
     */
    private final ComponentManager.ActivityProvider activityProvider = new ComponentManager.ActivityProvider() {

        @Override
        public Activity getActivity() {
            return MainActivity.this;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFullScreen = false;
        activityConfig = new BaseRawActivity.ActivityConfig.Builder().setImmersive(true).setLightStatusBar(false)
                .setStatusBarBackground(2131232273).setFitsSystemWindows(true).build();
        // The layout must be set before initViews, because its findViewById calls need the
        // inflated views.
        setContentView(2131493333);
        instance = new SoftReference<>(this);
        initViews();
        LocationReporter.getInstance().start();

        ImHelper.init();
        UpgradeManager.getInstance().checkUpgrade(false);
        ComponentManager.init();
        ModeSettingHelper.init();
        CarStatusManager.getInstance().start();
        // Posted once here and not reposted by the task itself, so it runs a single time four
        // seconds after creation unless onResume removes it first for a logged-out user.
        handler.postDelayed(periodicTask, 4000L);
        AudioRecorderManager.getInstance().setCallback((AudioRecorderManager.Callback) null);
        MapRouteIntentUtil.init();
        // Permission checking starts off the main thread; see checkPermissions.
        requestPermissionsAsync();
    }

    /**
     * Called on each logged-in resume. A successful order broadcast refreshes the home banner, and
     * failures are ignored.
     */
    private void registerOrderListener() {
        BroadOrderManager.getInstance().register(new BroadOrderManager.Listener() {
            @Override
            public void onSuccess() {
                HomeBannerManager.refresh();
            }

            @Override
            public void onFailure() {

            }
        });
    }

    private ImageView msgDot;

    private void initViews() {
        msgDot = (ImageView) findViewById(R.id.msg_dot);
        findViewById(R.id.msgCenter).setOnClickListener(this);
        findViewById(R.id.help).setOnClickListener(this);
        // Pads the title bar down by the status bar height so its buttons sit below the status bar
        // in the immersive layout configured in onCreate.
        findViewById(R.id.title_bar).setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        drawerHelper = new DrawerController(this, (DrawerLayout) findViewById(R.id.drawer), (FrameLayout) findViewById(R.id.drawer_menu));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PhoneUtil.handleNewIntent(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Tracks the drawer as shown again when the screen comes back with the drawer still open.
        if (drawerHelper.isOpen()) {
            TrackUtil.trackDrawerShow(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        Logger.getInstance().info(logTag, "Server time dValue " + ConfigManager.getInstance().getServerTimeDiff());

        // A bad clock stops the resume here: no data refresh, push start or banner check happens
        // until a later resume finds the time valid.
        if (isTimeInvalid()) {
            showDateErrorDialog();
        } else {

            if (LoginManager.isLoggedOut()) {
                // Removes the pending delayed task so location reporting and the login check do
                // not run for a logged-out user.
                handler.removeCallbacks(periodicTask);
            } else {
                showPermissionDialogIfNeeded();
                ResumeUtil.onResume();
                PushConnectionManager.getInstance().start();
                ComponentManager.attach(activityProvider);
                HomeDataRepository.getInstance().refreshStatus();
                HomeDataRepository.getInstance().refreshData();
                HomeBannerManager.check(adListener);
                registerOrderListener();
            }
        }
    }

    @Override
    protected void onDestroy() {
        Logger.getInstance().trace("------mainactivity onDestroy--");
        drawerHelper.destroy();
        ReportLocManager.stop();
        HomeBannerManager.release();
        ComponentManager.release();
        super.onDestroy();
        // Runs after super.onDestroy, so the releases above have already happened.
        PatchManager.checkHasNewPatchAndKillProcess(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 111 is handled, and the recorder starts only while an order is in
        // progress.
        if (requestCode == 111) {
            if (OrderManager.getInstance().isInOrder()) {
                AudioRecorderManager.getInstance().start(this);
            }
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // The screen is sent to the background rather than finished. A failure here is
            // swallowed so the offline exit below still runs.
            moveTaskToBack(true);
        } catch (Exception e) {

        }
        // An online driver keeps the app running in the background.
        if (CarStatusManager.getInstance().isOnline()) {
            return;
        }
        Runnable exitTask = new Runnable() {
            @Override
            public void run() {
                exitApp();
            }
        };
        // When offline, the app exits 100 ms later through exitApp.
        HandlerUtil.postDelayed(exitTask, 100);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // ComponentManager sees every touch before the view hierarchy does, including touches the
        // views go on to consume.
        ComponentManager.dispatchTouch(ev);
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            // An exception from normal dispatch is reported as a consumed event instead of
            // propagating.
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.help:
                // Rapid repeat taps are ignored, so the drawer is not opened twice.
                if (!NetworkUtils.isFastDoubleClick()) {
                    TrackUtil.trackHelpClick();
                    drawerHelper.openDrawer();
                }
                break;
            case R.id.msgCenter:
                TrackUtil.trackMsgCenterClick();
                msgCenterClick(v);
                break;
        }
    }

    private void msgCenterClick(View v) {
        startActivity(new Intent(v.getContext(), MsgBoxActivity.class));
        // The unread dot is hidden as soon as the message box is opened.
        msgDot.setVisibility(View.GONE);
    }

    private void requestPermissionsAsync() {
        ThreadUtils.runInBackground(() -> checkPermissions());
    }

    /**
     * Runs on a background thread. Only the permissions still denied are requested, back on the UI
     * thread with request code 1. If both are already granted, nothing is requested.
     */
    private void checkPermissions() {
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION};
        final String[] deniedPermissions = DialogUtil.getDeniedPermissions(this, permissions);
        if (deniedPermissions.length > 0) {
            ThreadUtils.runOnUiThread(() -> requestPermissions(deniedPermissions));
        }
    }

    private void requestPermissions(String[] permissions) {
        ActivityCompat.requestPermissions(this, permissions, 1);
    }

    private void showPermissionDialogIfNeeded() {
        // Checked on each logged-in resume, so the dialog comes back on every resume while
        // LocationManager reports the permission denied.
        if (LocationManager.getInstance().isPermissionDenied()) {
            showPermissionDialog();
        }
    }

    /**
     * Returns null before the first onCreate or once the soft reference has been cleared, so
     * callers must check the result.
     */
    public static MainActivity getInstance() {
        if (instance != null) {
            return instance.get();
        }
        return null;
    }

    private Runnable periodicTask = new Runnable() {
        @Override
        public void run() {
            ReportLocManager.start();
            NetworkUtils.checkNetwork();
            Logger.getInstance().flush();
            ReportLocManager.start(false, 2000);
            LoginManager.checkLogin();
        }
    };
}
