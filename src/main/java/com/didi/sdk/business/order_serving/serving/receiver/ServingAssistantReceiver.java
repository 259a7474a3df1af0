/*
 * Turns a repeating alarm into an order-status query. scheduleOrderStateCheck arms an alarm that
 * fires a package-scoped "action.check.orderstate" broadcast, and onReceive relays it as
 * "action.query.orderstate" through SafeBroadcastRegistrar. cancelOrderStateCheck disarms the
 * alarm, and it builds the same intent so that the PendingIntent matches.
 */
package com.didi.sdk.business.order_serving.serving.receiver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.didi.sdk.business.api.AppConfig;
import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.api.AppInfoService;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.foundation.tools.SafeBroadcastRegistrar;
import com.didi.sdk.tools.utils.alarm.AlarmUtil;

public class ServingAssistantReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context ctx, Intent intent) {

        // A broadcast with no action cannot be matched, so it is dropped.
        if (intent == null || intent.getAction() == null) {
            return;
        }

        String act = intent.getAction();
        Logger2.getInstance().debug("AssistantReceiver::onReceive act:" + act);

        // The action is compared case-insensitively, and any other action is ignored.
        if ("action.check.orderstate".equalsIgnoreCase(act)) {
            SafeBroadcastRegistrar.sendAction("action.query.orderstate");
            return;
        }
    }

    public static void scheduleOrderStateCheck() {

        // 定时触发订单状态检查
        Context context = AppContextProvider.getInstance().getContext();
        Intent assistantRemind = new Intent("action.check.orderstate");
        assistantRemind.setPackage(AppInfoService.getInstance().getPackageName());

        // Request code 0 plus FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with the same
        // action and package, so calling this again re-arms the alarm instead of adding another
        // one.
        PendingIntent sender = PendingIntent.getBroadcast(context,
                0, assistantRemind, PendingIntent.FLAG_CANCEL_CURRENT);

        // The configured interval serves as both the first delay and the repeat period.
        AlarmUtil.setRepeating(context,
                AppConfig.getInstance().getConfig().getOrderCheckInterval(), AppConfig.getInstance().getConfig().getOrderCheckInterval(), sender);
    }

    public static void cancelOrderStateCheck() {

        Context context = AppContextProvider.getInstance().getContext();
        Intent assistantRemind = new Intent("action.check.orderstate");
        assistantRemind.setPackage(AppInfoService.getInstance().getPackageName());

        // The action, package and request code must equal those in scheduleOrderStateCheck, or the
        // alarm manager would not find the scheduled PendingIntent to cancel.
        PendingIntent sender = PendingIntent.getBroadcast(context,
                0, assistantRemind, PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmUtil.cancel(context, sender);
    }
}
