/*
 * Logs each received intent twice, once at debug and once at error level, then passes its action
 * and extras to UploadDispatcher.dispatch.
 */
package com.zenvinia.driver.reportloc.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.didi.sdk.foundation.logger.Logger;

/**
 * 广播接收器，将收到的广播交给 UploadDispatcher 分发
 */
public class UploadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String log = "[onReceive()] intent -> " + intent;
        Logger.getInstance().debug("UploadReceiver", log);
        Logger.getInstance().error(log);

        // Logging happens before this check, so a null intent is logged and then dropped.
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        Bundle bundle = intent.getExtras();
        UploadDispatcher.dispatch(action, bundle);
    }
}
