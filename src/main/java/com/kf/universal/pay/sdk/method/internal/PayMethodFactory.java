/*
 * Chooses the pay step for a channel id. Balance and monthly credit pay have their own classes,
 * and every other id becomes a ChannelPayMethod for that id.
 */
package com.kf.universal.pay.sdk.method.internal;

import android.app.Activity;

import com.kf.universal.pay.biz.manager.UniversalPayChannelManager;
import com.kf.universal.pay.sdk.method.balance.BalanceMethod;
import com.kf.universal.pay.sdk.method.finmonthpay.MonthPayMethod;
import com.kf.universal.pay.sdk.method.model.PayParamObject;

/** The pay step of the selected channel: balance, monthly credit pay, or an outside channel. */
public final class PayMethodFactory {

    private PayMethodFactory() {
    }

    public static PayMethod getMethod(Activity activity, PayParamObject payObject) {
        // A null payObject is read as channel 0, which reaches the default branch unless one of
        // the two channel constants equals 0.
        int channelId = payObject == null ? 0 : payObject.channelId;
        switch (channelId) {
            case UniversalPayChannelManager.CHANNEL_BALANCE:
                return new BalanceMethod(activity);
            case UniversalPayChannelManager.CHANNEL_MONTH_PAY:
                return new MonthPayMethod(activity);
            default:
                return new ChannelPayMethod(activity, channelId);
        }
    }
}
