/*
 * Static entry point for the upload pipeline. dispatch wraps an action and extras in an Intent and
 * queues it on one shared UploadThread, creating a new thread when there is none or the old one
 * has died. init sends a basic-info upload at once and schedules a broadcast alarm for it. stop
 * cancels that alarm and stops CollectLocationManager uploads. Alarms fire as broadcasts to
 * UploadReceiver, which calls dispatch, so scheduled and direct uploads take the same path.
 */
package com.didi.sdk.business.location_report.upload;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.didi.sdk.business.api.AppInfoService;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.tools.utils.alarm.AlarmUtil;

public final class UploadServiceController {
    /**
     * Volatile and replaced only under the class lock, so concurrent dispatch calls share one live
     * thread instead of each starting their own.
     */
    private static volatile UploadThread uploadThread;

    private UploadServiceController() {
    }

    /** Request code of the daily basic-info upload alarm. */
    private static final int BASIC_INFO_REQUEST_CODE = 0x5b1;
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, passed to setAlarm as its trigger time.
     */
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    /**
     * The driver is signed in (the home's LocationReportManager.init): the basic info goes up now
     * (once a day, the task checks) and an alarm brings it up again a day later.
     */
    public static void init(Context context) {
        // A null context skips both the upload and the alarm.
        if (context == null) return;
        Bundle extras = new Bundle();
        extras.putBoolean("force", false);
        dispatch("ACTION_UPLOAD_BASIC_INFO", extras);
        setAlarm(context, "ACTION_UPLOAD_BASIC_INFO", extras, BASIC_INFO_REQUEST_CODE, DAY_MS);
    }

    /** The app exits or the driver signs out: the alarm and the uploads stop. */
    public static void stop(Context context) {
        if (context != null) {
            Bundle extras = new Bundle();
            extras.putBoolean("force", false);
            // PendingIntent lookup compares the request code and the intent's action, component
            // and package, but not its extras, so cancelling needs the same action and request
            // code that init used.
            cancelAlarm(context, "ACTION_UPLOAD_BASIC_INFO", extras, BASIC_INFO_REQUEST_CODE);
        }
        // Runs even without a context, so uploads stop even when no alarm can be cancelled.
        com.didi.sdk.business.location_report.CollectLocationManager.getInstance().stopUpload();
    }

    public static void dispatch(String action, Bundle extras) {
        final Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtras(extras);
        synchronized (UploadServiceController.class) {
            if (null == uploadThread || !uploadThread.isAlive()) {
                uploadThread = new UploadThread();
            }
        }
        // Only queues the intent; the task runs later on the upload thread, one intent at a time.
        uploadThread.sendIntent(intent);
        if (!AppInfoService.getInstance().isRelease()) Logger2.getInstance().debug("UploadServiceController",
                "[UploadThread#start()] intent -> " + intent);
    }

    public static void cancelAlarm(Context context, String action, Bundle extras, int requestCode) {
        Intent intent = new Intent(context, UploadReceiver.class);
        intent.setAction(action);
        intent.putExtras(extras);
        intent.setPackage(AppInfoService.getInstance().getPackageName());
        // With FLAG_UPDATE_CURRENT, getBroadcast returns the existing matching PendingIntent and
        // updates its extras instead of creating a new one.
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
