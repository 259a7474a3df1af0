/*
 * Receives upload broadcasts, such as the alarms UploadServiceController schedules, and hands each
 * intent's action and extras to UploadServiceController.dispatch; a null intent is logged and then
 * dropped.
 */
package com.didi.sdk.business.location_report.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.didi.sdk.business.api.Logger2;

public class UploadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String message = "[onReceive()] intent -> " + intent;
        Logger2.getInstance().info("UploadReceiver", message);
        Logger2.getInstance().debug(message);
        if (null == intent) return;
        UploadServiceController.dispatch(intent.getAction(), intent.getExtras());
    }
}
