/*
 * Routes each app start by its state: a relaunch request, invalid device time, login status, and
 * whether an app activity already exists. A logged-in user with an existing root activity gets
 * push and scheme handling at once. A fresh logged-in start goes to the splash screen with
 * MainActivity as the next screen and replays that handling after a delay. Without login the
 * session is cleared, and a login screen opens when none is showing. The activity finishes itself
 * on every path except the time-error dialog.
 */
package com.zenvinia.driver.pages.setup;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.didi.sdk.foundation.logger.Logger;
import com.didi.sdk.foundation.net.BaseNetResponse;
import com.didi.sdk.util.UiThreadHandler;
import com.zenvinia.driver.R;
import com.zenvinia.driver.ad.view.splash.SplashActivity;
import com.zenvinia.driver.config.ConfigManager;
import com.zenvinia.driver.pages.PageNavigator;
import com.zenvinia.driver.pages.base.BaseRawActivity;
import com.zenvinia.driver.pages.base.RawActivity;
import com.zenvinia.driver.pages.homepage.MainActivity;
import com.zenvinia.driver.passport.LoginManager;
import com.zenvinia.driver.passport.PassportManager;
import com.zenvinia.driver.push.PushManager2;
import com.zenvinia.driver.util.DeviceUtil;
import com.zenvinia.driver.widgets.DialogFactory;

public class StartActivity extends RawActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.getInstance().log("-------------StartActivity onCreate---------------");
        finishOnResume = false;
        BaseRawActivity.ActivityConfig config = BaseRawActivity.ActivityConfig.create();
        activityConfig = config;
        setContentView(R.layout.pre_launch_layout);

        // A relaunch request for the intent's data URI hands over to LauncherActivity, which
        // repeats the consent and permission checks.
        if (PageNavigator.getInstance().needRelaunch(this.getIntent().getData())) {
            startActivity(new Intent(this, LauncherActivity.class));
            finish();
            return;
        }

        // This path returns without finishing, so the activity stays behind the dialog; both
        // dialog buttons exit the app.
        if (!DeviceUtil.isTimeValid(this)) {
            openDateSettings();
            return;
        }

        Intent intent = this.getIntent();
        if(!LoginManager.isLoggedIn()){
            // Only a logged-out start passes the intent to LoginManager.
            LoginManager.handleIntent(intent);
        }

        BaseRawActivity rootActivity = RawActivity.getRootActivity();
        if (null != rootActivity) {
            // If the scheme jump throws ActivityNotFoundException, control falls through to the
            // splash path below instead of finishing here.
            try {
                if (LoginManager.isLoggedIn()) {
                    PushManager2.getInstance().handleIntent(intent);
                    // true keeps the existing activity stack while navigating from an already
                    // running app.
                    handleSchemeJump(intent, true);
                    finish();
                    return;
                }
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }

        if(!LoginManager.isLoggedIn()){
            PassportManager.getInstance().clearSession(null);
            // Login opens only when no app activity exists and no login is already showing, so a
            // running app is not reset here.
            if (rootActivity == null && !LoginManager.isLoginShowing()) {
                Logger.getInstance().log(getClass().getSimpleName() + " onCreate()--> loginWithClearActivityStack() called");
                LoginManager.loginWithClearActivityStack();
            }
        }else{
            SplashActivity.start(this, new Intent(this, MainActivity.class));
            // Push and scheme handling is deferred while the splash screen runs, and then passes
            // false so the stack is not kept.
            jumpAfterDelay();
        }

        ConfigManager.getInstance().refresh();

        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.getInstance().log("-------------StartActivity onResume---------------");
    }

    private void openDateSettings() {
        DialogFactory.showDialog(this, getString(R.string.DRV_TIME_ERROR), null, true, getString(R.string.DRV_TIME_ERROR_CONFIRM),
                getString(R.string.operate_exit), new DialogFactory.DialogButtonListener() {
                    @Override
                    public void onPositiveClick(String dialogShowId, BaseNetResponse response, String errno) {
                        RawActivity.exitApp();
                    }

                    @Override
                    public void onNegativeClick(String dialogShowId, BaseNetResponse response, String errno) {
                        RawActivity.exitApp();
                    }
                });
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered to this instance gets push handling only; scheme links in it are
        // not followed.
        PushManager2.getInstance().handleIntent(intent);
    }

    /**
     * 延时4秒后处理推送及scheme跳转
     */
    private void jumpAfterDelay() {
        final Intent intent = this.getIntent();
        // The Runnable holds the intent captured before onCreate finishes the activity, so it
        // still runs after this activity is gone.
        UiThreadHandler.postDelayed(new Runnable() {
            public void run() {
                PushManager2.getInstance().handleIntent(intent);
                handleSchemeJump(intent, false);
            }
        }, 4000L);
    }

    /**
     * Acts only on a data URI with the app's own scheme; a missing URI or any other scheme does
     * nothing. The keep-stack flag is set on PageNavigator right before navigate, so this jump
     * uses it.
     */
    private static void handleSchemeJump(Intent intent, Boolean keepCacheStack) {

        Uri uri = intent.getData();
        if (uri != null && "kfhxzdriver".equals(uri.getScheme())) {
            Logger.getInstance().info("doSchemeJump", "url： " + uri.toString());
            PageNavigator.getInstance().setKeepCacheStack(keepCacheStack);
            PageNavigator.getInstance().navigate(null, uri);
        }
    }

}
