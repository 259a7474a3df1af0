/*
 * Sets, cancels and receives per-order AlarmManager broadcasts through AlarmUtil. An order is told
 * apart by putting its id at the end of the intent action. onReceive looks the order up in
 * OrderCache and, for the one-hour action, schedules the half-hour alarm. A package-specific
 * cancel action removes both of the order's alarms.
 */
package com.zenvinia.driver.pages.orderflow.common;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.didi.sdk.business.api.AppContextApi;
import com.didi.sdk.business.order_serving.serving.model.NOrderInfo;
import com.didi.sdk.business.order_serving.serving.ordercache.OrderCache;
import com.zenvinia.driver.util.AlarmUtil;
import com.zenvinia.driver.util.TimeUtils;

public class NoticeReceiver extends BroadcastReceiver {

    private static void scheduleNotice(String oid, long millisTime, String action) {
        if (TextUtils.isEmpty(oid)) {
            return;
        }

        long current = TimeUtils.getCurrentTime();
        // AlarmUtil gets a delay relative to now, not an absolute time. For example, target 10,000
        // ms and now 4,000 ms give a delay of 6,000 ms. A target already in the past gives a
        // negative delay.
        long delta = millisTime - current;

        Context context = AppContextApi.getInstance().getAppContext();
        // Adding the oid to the action makes each order's PendingIntent distinct even though every
        // request code is 0. Intents that differ only in extras would match and replace each
        // other.
        Intent intent = new Intent(action + oid);
        intent.setClass(context, NoticeReceiver.class);
        intent.putExtra("params_oid", oid);

        AlarmUtil.setAlarm(context, delta, PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_ONE_SHOT));

    }

    public static void scheduleHalfHourNotice(String oid, long millisTime) {
        scheduleNotice(oid, millisTime, "action.half_hour_notice.");
    }


    public static void cancelNotices(String oid) {
        if (TextUtils.isEmpty(oid)) {
            return;
        }

        // To cancel, each intent is rebuilt with the same action and target class that
        // scheduleNotice used. That way the PendingIntent matches the one registered earlier.
        Context context = AppContextApi.getInstance().getAppContext();

        Intent intent = new Intent("action.half_hour_notice." + oid);
        intent.setClass(context, NoticeReceiver.class);
        intent.putExtra("params_oid", oid);
        AlarmUtil.cancelAlarm(context, PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_ONE_SHOT));

        intent = new Intent("action.one_hour_notice." + oid);
        intent.setClass(context, NoticeReceiver.class);
        intent.putExtra("params_oid", oid);
        AlarmUtil.cancelAlarm(context, PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_ONE_SHOT));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }

        String oid = intent.getStringExtra("params_oid");
        String action = intent.getAction();

        if (action.startsWith("action.one_hour_notice.")) {
            if (TextUtils.isEmpty(oid)) {
                return;
            }

            NOrderInfo order = OrderCache.getInstance().getOrder(oid);
            // Only orders present in the cache with mOrderType 1 go on; a missing or other-typed
            // order stops the chain.
            if (order == null || order.mOrderType != 1) {
                return;
            }

            // mStartTime is multiplied by 1000 to get milliseconds, then 30 minutes are
            // subtracted. For example, a start of 7,200 s gives 7,200,000 − 1,800,000 = 5,400,000
            // ms.
            scheduleHalfHourNotice(order.mOrderId, order.mStartTime * 1000L - 30 * 60 * 1000L);

        } else if (action.startsWith("action.half_hour_notice.")) {
            if (TextUtils.isEmpty(oid)) {
                return;
            }

            NOrderInfo order = OrderCache.getInstance().getOrder(oid);
            if (order == null || order.mOrderType != 1) {
                return;
            }

        } else if (action.equals(context.getPackageName()
                + ".intent.action.CANCEL_NOTICE_ALARM")) {
            cancelNotices(oid);
        }
    }
}
