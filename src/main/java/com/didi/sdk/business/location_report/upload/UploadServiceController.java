package com.didi.sdk.business.location_report.upload;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.didi.sdk.business.api.AppInfoService;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.tools.utils.alarm.AlarmUtil;

/**
 * Routes upload actions to one background HandlerThread. It also schedules and cancels the alarms
 * that broadcast back to UploadReceiver.
 */
public final class UploadServiceController {
    private static volatile UploadThread uploadThread;

    private UploadServiceController() {
    }

    public static void init(Context context) {
        // do nothing
    }

    public static void dispatch(String action, Bundle extras) {
        final Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtras(extras);
        // The lock prevents concurrent dispatches from each creating a thread. A thread that has
        // died is replaced.
        synchronized (UploadServiceController.class) {
            if (null == uploadThread || !uploadThread.isAlive()) {
                uploadThread = new UploadThread();
            }
        }
        uploadThread.sendIntent(intent);
        if (!AppInfoService.getInstance().isRelease()) Logger2.getInstance().debug("UploadServiceController",
                "[UploadThread#start()] intent -> " + intent);
    }

    /**
     * Builds the same component, action, package and request code as setAlarm() so the
     * PendingIntent matches. Extras are not part of that match.
     */
    public static void cancelAlarm(Context context, String action, Bundle extras, int requestCode) {
        Intent intent = new Intent(context, UploadReceiver.class);
        intent.setAction(action);
        intent.putExtras(extras);
        intent.setPackage(AppInfoService.getInstance().getPackageName());
        // FLAG_UPDATE_CURRENT makes an existing matching PendingIntent take these extras.
        AlarmUtil.cancelAlarm(context, PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        if (!AppInfoService.getInstance().isRelease()) Logger2.getInstance().debug("UploadServiceController",
                "[UploadThread#cancelAlarm()] intent -> " + intent);
    }

    public static void setAlarm(Context context, String action, Bundle extras, int requestCode, long triggerAtTime) {
        Intent intent = new Intent(context, UploadReceiver.class);
        intent.setAction(action);
        intent.putExtras(extras);
        intent.setPackage(AppInfoService.getInstance().getPackageName());
        AlarmUtil.setAlarm(context, triggerAtTime, PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        if (!AppInfoService.getInstance().isRelease()) Logger2.getInstance().debug("UploadServiceController",
                "[UploadThread#setRctAlarm()] intent -> " + intent);
    }
}
