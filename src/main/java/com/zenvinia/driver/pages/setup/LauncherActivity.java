/*
 * Entry screen that holds back app start until privacy consent and runtime permissions are
 * settled, then hands off to the activity that answers the package-specific main action. onCreate
 * first drops duplicate launches from the home screen. It then either shows the privacy dialog or
 * checks storage and location permissions. Consent choices arrive in onClick, which records them
 * and kills the process; agreeing also relaunches this activity in a cleared task. Permission
 * results come back under request code 1 and end in launchMainActivity, unless the user chooses to
 * open app settings.
 */
package com.zenvinia.driver.pages.setup;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.didi.sdk.foundation.logger.Logger;
import com.zenvinia.driver.R;
import com.zenvinia.driver.monitor.PerformanceMonitor;
import com.zenvinia.driver.privacy.PrivacyDialog;
import com.zenvinia.driver.privacy.PrivacyManager;
import com.zenvinia.driver.util.DialogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LauncherActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Maps each permission requested in onCreate to the message shown when it is denied.
     * onRequestPermissionsResult looks up every permission it receives, so each requested
     * permission needs an entry here.
     */
    private static final Map<String, Integer> permissionStringIds;

    static {
        Map<String, Integer> aMap = new HashMap<>();
        aMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, R.string.permission_denied_storage);
        aMap.put(Manifest.permission.ACCESS_FINE_LOCATION, R.string.permission_denied_location);
        permissionStringIds = Collections.unmodifiableMap(aMap);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pre_launch_layout);

        // A second copy started from the home-screen icon while the app's task already exists
        // closes at once. The existing screens stay in front instead of the flow restarting.
        if (isLauncherEntry()) {
            finish();
            return;
        }

        if (!PrivacyManager.getInstance().isPrivacyAgreed()) {
            PrivacyDialog dialog = new PrivacyDialog(this, this, this);
            dialog.show();
        } else {
            PerformanceMonitor.getInstance().begin("LauncherActivity.onCreate", true);

            String permissions[] = DialogUtil.getUngrantedPermissions(this, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION
            });

            if (permissions.length <= 0) {
                launchMainActivity();
            } else {
                // Request code 1 must match the check in onRequestPermissionsResult, or the answer
                // is ignored and no launch follows.
                ActivityCompat.requestPermissions(this, permissions, 1);
            }

            PerformanceMonitor.getInstance().end("LauncherActivity.onCreate", true);
        }
    }

    /**
     * Back presses are swallowed so the user cannot leave this screen while consent or permissions
     * are pending.
     */
    @Override
    public void onBackPressed() {

    }

    private boolean isLauncherEntry() {
        if (isTaskRoot()) {
            return false;
        }
        // detect re-launch
        Intent intent = getIntent();
        return intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                && Intent.ACTION_MAIN.equals(intent.getAction());
    }

    /**
     * Builds an intent from the package name: for package a.b the action is a.b.intent.action.MAIN
     * and the category is a.b.intent.category.LAUNCHER. On a match it starts that class
     * explicitly, copies this activity's extras and finishes. With no match it only logs, so this
     * screen stays open.
     */
    private void launchMainActivity() {
        String pkgName = getPackageName();
        Intent mainIntent = new Intent();
        mainIntent.setPackage(pkgName);
        mainIntent.setAction(pkgName + ".intent.action.MAIN");
        mainIntent.addCategory(pkgName + ".intent.category.LAUNCHER");

        ResolveInfo launchInfo = getPackageManager().resolveActivity(mainIntent, 0);
        if (launchInfo != null) {
            Intent launchIntent = new Intent();
            launchIntent.setClassName(launchInfo.activityInfo.applicationInfo.packageName, launchInfo.activityInfo.name);
            launchIntent.setPackage(pkgName);
            launchIntent.putExtras(getIntent());
            startActivity(launchIntent);
            finish();
        } else {
            Logger.getInstance().warn("LauncherActivity", "No activity found to handle " + mainIntent.toString());
        }
    }

    /**
     * A back_btn click means refusal and any other view means agreement. Both branches store the
     * answer, finish and kill the process, so later code starts in a fresh process.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            PrivacyManager.getInstance().setPrivacyAgreed(false);
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } else {
            PrivacyManager.getInstance().setPrivacyAgreed(true);
            restartLauncher(this);
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TASK removes every activity already in the task before this one starts.
     * FLAG_ACTIVITY_NEW_TASK also lets callers pass a non-activity context.
     */
    public static void restartLauncher(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setPackage(context.getPackageName());
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClass(context, LauncherActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Each denied result adds its message. An empty grantResults array, which Android delivers
     * when the request is interrupted, counts as all granted and launches.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        List<String> deniedPermissions = new ArrayList<>();
        if (requestCode == 1) {
            try {
                int deniedCnt = grantResults.length;
                for (int i = 0; i < deniedCnt; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        deniedPermissions.add(getString(permissionStringIds.get(permissions[i])));
                    }
                }
                if (deniedPermissions.isEmpty()) {
                    launchMainActivity();
                } else {
                    StringBuilder sb = new StringBuilder();
                    Iterator<String> iter = deniedPermissions.iterator();
                    while (iter.hasNext()) {
                        sb.append(iter.next());
                        if (iter.hasNext()) {
                            sb.append("\n");
                        }
                    }
                    // Confirm sends the user to the app's system settings and closes without
                    // launching. Cancel goes on to the main screen despite the denial.
                    DialogUtil.showPermissionDeniedDialog(this, sb.toString(), false, new DialogUtil.DialogCallback() {
                        @Override
                        public void onConfirm() {
                            DialogUtil.openAppSettings(LauncherActivity.this);
                            finish();
                        }

                        @Override
                        public void onCancel() {
                            launchMainActivity();
                        }
                    });
                }
            } catch (Exception e) {
                // Any failure while handling the result, such as a permission missing from
                // permissionStringIds, still starts the main screen instead of leaving this one
                // stuck.
                launchMainActivity();
            }
        }
    }
}
