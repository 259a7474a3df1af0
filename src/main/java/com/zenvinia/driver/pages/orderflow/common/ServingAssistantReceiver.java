/*
 * Runs a repeating order-state check through broadcasts. scheduleOrderStateCheck builds a
 * broadcast PendingIntent for action.check.orderstate and hands it to AlarmScheduler.a together
 * with a ConfigManager value. onReceive turns each matching broadcast into an in-process
 * action.query.orderstate broadcast. cancelOrderStateCheck rebuilds an identical PendingIntent and
 * passes it to the two-argument AlarmScheduler.a.
 */
package com.zenvinia.driver.pages.orderflow.common;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.didi.sdk.foundation.logger.Logger;
import com.zenvinia.driver.app.DriverApplication;
import com.zenvinia.driver.config.ConfigManager;
import com.zenvinia.driver.util.AlarmScheduler;

/**
 * OrderServing的辅助监听
 */
public class ServingAssistantReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or action is ignored, and the action is matched case-insensitively, so any
        // other action falls through without effect.
        if (intent == null || intent.getAction() == null) {
            return;
        }
        String action = intent.getAction();
        Logger.b().b("AssistantReceiver::onReceive act:" + action);
        if ("action.check.orderstate".equalsIgnoreCase(action)) {
            // Sent through LocalBroadcastManager, so only receivers registered in this process for
            // action.query.orderstate get the query request.
            LocalBroadcastManager.getInstance(DriverApplication.d()).sendBroadcast(new Intent("action.query.orderstate"));
        }
    }

    /**
     * 从ConfigManager里读出间隔时间并做监听
     */
    public static void scheduleOrderStateCheck() {
        DriverApplication application = DriverApplication.d();
        Intent intent = new Intent("action.check.orderstate");
        // Setting the package makes the broadcast explicit, so it is delivered only within this
        // app.
        intent.setPackage(DriverApplication.d().getPackageName());
        // Request code 0 with the same action and package yields the same PendingIntent identity
        // that cancelOrderStateCheck builds; FLAG_CANCEL_CURRENT cancels any existing one before a
        // new one is created.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(application, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        // The same ConfigManager value is passed as both the second and the third argument.
        AlarmScheduler.a(application, ConfigManager.a().b(), ConfigManager.a().b(), pendingIntent);
    }

    /**
     * 取消监听
     */
    public static void cancelOrderStateCheck() {
        DriverApplication application = DriverApplication.d();
        Intent intent = new Intent("action.check.orderstate");
        intent.setPackage(DriverApplication.d().getPackageName());
        // Built exactly as in scheduleOrderStateCheck (same action, package and request code 0),
        // so it matches the intent that was handed over when scheduling.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(application, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmScheduler.a(application, pendingIntent);
    }
}
