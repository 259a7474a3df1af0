/*
 * Shares exit, clock and permission handling across activities. exitApp stops speech, finishes the
 * tracked activities, resets the app context, stops push and location upload, and then kills the
 * process. Subclasses call isTimeInvalid and showDateErrorDialog to stop on a phone clock more
 * than ten minutes off the server's, and showPermissionDialog to send the user to app settings.
 * onRequestPermissionsResult turns denied permissions into toasts for request codes 1 and 2.
 */
package com.zenvinia.driver.settings;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;

import com.didi.sdk.business.api.AppConfig;
import com.zenvinia.driver.util.DialogUtil;
import com.zenvinia.driver.util.NetworkUtils;
import com.zenvinia.driver.util.StringUtil;
import com.zenvinia.driver.widgets.dialog.old.ConfirmDialog;
import com.didi.sdk.business.view.dialog.KfDialog;
import com.didi.sdk.foundation.logger.Logger;
import com.didi.sdk.business.api.TtsManager;
import com.didi.sdk.business.view.BaseRawActivity;
import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.api.AppContext;
import com.didi.sdk.foundation.push.didi.connection.PushConnService;
import com.didi.sdk.business.location_report.upload.UploadServiceController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class RawActivity extends BaseRawActivity {

    // 基础配置信息
    protected AppConfig config;

    /**
     * Order matters here. Activities are finished and services stopped first, because
     * Process.killProcess on its own pid ends the process and no code after it runs.
     */
    public static void exitApp() {

        TtsManager.getInstance().stopAll();
        finishAllActivities();
        releaseResources();
        Process.killProcess(Process.myPid());
    }

    /**
     * AppContext.reset sits outside the try, so its exception reaches the caller. Inside the
     * try, a failure in one stop skips the stops after it.
     */
    public static void releaseResources() {
        AppContext.getInstance().reset();
        Application appContext = AppContextProvider.getInstance().getApplication();
        try {
            PushConnService.stop();
            UploadServiceController.stop(appContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes entries from the head until the shared list is empty, skipping null entries, so the
     * list always ends empty.
     */
    public static void finishAllActivities() {
        while (activities.size() > 0) {
            Activity tmpActivity = activities.remove(0);
            if (tmpActivity == null) {
                continue;
            }
            tmpActivity.finish();
        }
    }

    /**
     * Activities of the same class as the given one are removed from the list but left running, so
     * afterwards the list is empty and no longer tracks them. With a null argument, every non-null
     * entry is finished.
     */
    public static void finishOtherActivities(Activity activity) {
        while (activities.size() > 0) {
            Activity tmpActivity = activities.remove(0);
            if (tmpActivity == null) {
                continue;
            }
            if (activity != null && tmpActivity.getClass() == activity.getClass()) {
                continue;
            }
            tmpActivity.finish();
        }
    }

    /**
     * Maps each permission that onRequestPermissionsResult reports on to a message string
     * resource. Denied permissions missing from the map produce no message.
     */
    private static final Map<String, Integer> PERMISSION_MESSAGES;

    static {
        Map<String, Integer> temp = new HashMap<>();
        temp.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, 2131755424);
        temp.put(Manifest.permission.ACCESS_FINE_LOCATION, 2131755417);
        PERMISSION_MESSAGES = Collections.unmodifiableMap(temp);
    }

    /**
     * For example, a device clock 11 minutes ahead gives a difference of 660000 ms, over the
     * 600000 ms limit, so the time is invalid. A clock 9 minutes behind gives 540000 ms and
     * passes.
     */
    protected boolean isTimeInvalid() {
        // The phone clock is off when it is more than ten minutes from the server's.
        return Math.abs(System.currentTimeMillis() - AppConfig.getInstance().getServerTime().getCurrentTime()) > 10 * 60 * 1000L;
    }

    /**
     * 日期设置出错提示
     */
    private ConfirmDialog dateErrorDialog;

    protected void showDateErrorDialog() {
        // Any earlier dialog is dismissed and dropped, so only one date warning is on screen at a
        // time.
        if (dateErrorDialog != null) {
            dateErrorDialog.dismiss();
            dateErrorDialog = null;
        }
        dateErrorDialog = new ConfirmDialog(this);
        dateErrorDialog.show(StringUtil.getString(this, 2131756736), false, new KfDialog.ButtonClickListener() {
            @Override
            public void onConfirm() {
                // 去设置
                openDateSettings();
                dateErrorDialog.dismiss();
            }

            @Override
            public void onCancel() {
                // Declining to fix the clock closes the whole app through exitApp.
                dateErrorDialog.dismiss();
                exitApp();
            }
        });
    }

    private ConfirmDialog permissionDialog;

    protected void showPermissionDialog() {
        // A dialog that is still showing is replaced by a new one, while one that exists but is
        // hidden is reused.
        if (permissionDialog != null) {
            if (permissionDialog.isShowing()) {
                permissionDialog.dismiss();
                permissionDialog = null;
            }
        }
        if (permissionDialog == null) {
            permissionDialog = new ConfirmDialog(this);
        }
        permissionDialog.show(getString(2131755353), 
        getString(2131755351), 
        getString(2131755352), null, new KfDialog.ButtonClickListener() {
            @Override
            public void onConfirm() {
                try {
                    NetworkUtils.openAppSettings(RawActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                permissionDialog.dismiss();
            }

            @Override
            public void onCancel() {
                // nothing
            }
        });
    }

    private void openDateSettings() {
        try {
            // If the date settings screen cannot be started, the general settings screen is tried
            // instead. A second failure is only printed.
            Intent setTimeIt = new Intent(Settings.ACTION_DATE_SETTINGS);
            startActivity(setTimeIt);
        } catch (Exception e) {
            try{
                Intent setTimeIt = new Intent(Settings.ACTION_SETTINGS);
                startActivity(setTimeIt);
            }catch(Exception ee){
                ee.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<String> failedPermissionMessages = new ArrayList<>();
        switch (requestCode) {
            // Each denied permission with a mapped message adds one line, and every result is
            // logged. For example, if both storage and location are denied, two messages are
            // joined by a newline in one toast. If nothing is denied, or only unmapped permissions
            // are, no toast is shown.
            case 1:
                // Any exception, such as a permissions array shorter than grantResults, is printed
                // and the rest of the result is dropped.
                try {
                    for (int i = 0; i < grantResults.length; i++) {
                        Logger.getInstance().info(getClass().getSimpleName() + "_onRequestPermissionsResult:"
                                + permissions[i] + "=" + grantResults[i]);
                        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            Integer msgId = PERMISSION_MESSAGES.get(permissions[i]);
                            if (msgId != null) {
                                failedPermissionMessages.add(getString(msgId));
                            }
                        }
                    }
                    if (failedPermissionMessages.isEmpty()) {
                        break;
                    } else {
                        StringBuilder sb = new StringBuilder();
                        for (Iterator<String> it = failedPermissionMessages.iterator(); it.hasNext(); ) {
                            sb.append(it.next());
                            if (it.hasNext()) {
                                sb.append("\n");
                            }
                        }
                        DialogUtil.showToast(this, sb.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try{
                    // Only the first result is checked, and an empty array shows nothing.
                    // Exceptions are swallowed without logging.
                    if (grantResults.length > 0) {
                        int result = grantResults[0];
                        if (result == PackageManager.PERMISSION_DENIED) {
                            DialogUtil.showToast(this, 2131755411);
                        }
                    }
                }catch(Exception e){}
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached after super.onCreate, so subclasses can read the config through the protected
        // field.
        config = AppConfig.getInstance();
    }

}
