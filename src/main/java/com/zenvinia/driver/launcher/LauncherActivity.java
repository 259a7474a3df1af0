/*
 * Entry screen for the app. On create it goes full screen and finishes at once when it was
 * relaunched from the launcher into a task that already has another activity at its root;
 * otherwise it asks PrivacyProtocolManager to show the privacy protocol, with itself as the
 * callback. The callbacks then decide what happens next. When no protocol needs showing, or after
 * a successful signing, launchAppActivity opens the package's main screen. A refusal or a failed
 * signing opens the rejected home screen. Cancelling the dialog or pressing back ends the process.
 */
package com.zenvinia.driver.launcher;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.didi.map.sdk.fullscreen.FullScreenHelper;
import com.didi.sdk.business.api.AppInfoService;
import com.didi.sdk.business.api.EventTracker;
import com.didi.sdk.business.api.Logger2;
import com.zenvinia.driver.app.AppStateMonitor;
import com.zenvinia.driver.app.DriverApplication;
import com.zenvinia.driver.launcher.privacy.PrivacyProtocolRejectedHomeActivity;
import com.zenvinia.driver.other.privacy.PrivacyProtocolManager;
import com.zenvinia.driver.other.trace.PerfTracer;

public class LauncherActivity extends AppCompatActivity
        implements DialogInterface.OnCancelListener, PrivacyProtocolManager.ProtocolDialogCallback {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Runs before onCreate, so the application is registered with AppStateMonitor before any
        // privacy or launch step.
        AppStateMonitor.getInstance().registerCallbacks(DriverApplication.getInstance());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applied before the duplicate check, so it also runs for a launch that finishes at once.
        FullScreenHelper.apply(this, false);

        // if already opened, just finish it
        if (isLauncherEntry()) {
            finish();
            return;
        }

        // check privacy protocol
        PrivacyProtocolManager.INSTANCE.requestShowAppPrivacyProtocol("app_local", this);
    }

    /**
     * True only when this activity is not its task's root and its intent carries both ACTION_MAIN
     * and CATEGORY_LAUNCHER, e.g. a launcher tap while another activity already sits at the task
     * root.
     */
    private boolean isLauncherEntry() {
        if (isTaskRoot()) {
            return false;
        }

        Intent intent = getIntent();
        return intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(intent.getAction());
    }

    @Override
    public void onBackPressed() {
        finish();
        // System.exit below is reached only if killing the process has not already ended it.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    @Override
    public void onProtocolUnavailable() {
        PrivacyProtocolManager.INSTANCE.logDebug("LauncherActivity onNonePrivacyProtocolToShow");
        PerfTracer.getInstance().start("LauncherActivity.onCreate", true);
        // The launcher finishes only when a target activity was found; on false it stays on
        // screen.
        if (launchAppActivity(this, null)) {
            finish();
        }
        PerfTracer.getInstance().end("LauncherActivity.onCreate", true);
    }

    @Override
    public void onDialogShown(Dialog dialog) {
        // With this activity as the cancel listener, a cancelled dialog goes to onCancel and ends
        // the process, just like back.
        dialog.setCancelable(true);
        dialog.setOnCancelListener(this);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        onBackPressed();
    }

    @Override
    public void onProtocolRefused() {
        PrivacyProtocolManager.INSTANCE.logDebug("LauncherActivity onPrivacyProtocolRefused");
        PrivacyProtocolRejectedHomeActivity.start(this);
        finish();
    }

    @Override
    public void onSignFailed() {
        // A failed signing takes the same path as a refusal.
        onProtocolRefused();
    }

    @Override
    public void onSignSucceeded() {
        PrivacyProtocolManager.INSTANCE.logDebug("LauncherActivity onPrivacyProtocolSigned");
        // After signing, the application's onCreate is called directly, then the normal launch
        // path runs.
        DriverApplication.getInstance().onCreate();
        onProtocolUnavailable();
    }

    /**
     * Resolves an implicit intent limited to the app's package, with action pkg +
     * ".intent.action.MAIN" and category pkg + ".intent.category.LAUNCHER". For a package "a.b"
     * the action is "a.b.intent.action.MAIN". It then starts the resolved class explicitly. It
     * returns true after starting it, or logs and returns false when nothing resolves.
     */
    public static boolean launchAppActivity(final Context ctx, Uri customUri) {
        // Tracked before resolution, so failed launches are counted too.
        EventTracker.getInstance().track("kf_app_launch_en");
        String pkg = AppInfoService.getInstance().getPackageName();
        Intent intent = new Intent();
        intent.setPackage(pkg);
        intent.setAction(pkg + ".intent.action.MAIN");
        intent.addCategory(pkg + ".intent.category.LAUNCHER");
        ResolveInfo resolveInfo = ctx.getPackageManager().resolveActivity(intent, 0);
        if (resolveInfo != null) {
            Intent mainIntent = new Intent();
            mainIntent.setClassName(pkg, resolveInfo.activityInfo.name);
            mainIntent.setPackage(pkg);
            if (ctx instanceof Activity) {
                // 复制父page的参数
                mainIntent.putExtras(((Activity) ctx).getIntent());
            }

            if (customUri != null) {
                // 传递启动的uri
                mainIntent.setData(customUri);
            }
            ctx.startActivity(mainIntent);
            return true;
        } else {
            Logger2.getInstance().error("LauncherActivity", "No activity found to handle " + intent.toString());
            return false;
        }
    }
}
