/*
 * Pays through an outside channel by passing the channel id, trade id and pay string to
 * PayChannels.pay, then turning its result code into PayMethod callbacks. Each result is reported
 * first as a ThirdPayResult and then as completion or failure. Support depends on what PayChannels
 * reports for the id; isEnabled always returns true.
 */
package com.kf.universal.pay.sdk.method.internal;

import android.content.Context;
import android.text.TextUtils;

import com.kf.universal.pay.R;
import com.kf.universal.pay.sdk.method.model.PrepayInfo;
import com.kf.universal.pay.sdk.model.ThirdPayResult;

import paychannel.PayChannels;

/**
 * An outside channel (WeChat Pay, Alipay, the card providers): hands the channel's pay order to the
 * channel's SDK (PayChannels) and reports what it answers.
 */
public class ChannelPayMethod extends PayMethod {
    private final int channelId;

    public ChannelPayMethod(Context context, int channelId) {
        super(context);
        this.channelId = channelId;
    }

    @Override
    public void pay(PrepayInfo info) {
        PayChannels.pay(mContext, channelId, info.outTradeId, info.payString, new PayChannels.Callback() {
            @Override
            public void onResult(int result, String msg) {
                // Without a callback the result is dropped, including the ThirdPayResult report.
                if (mCallBack == null) {
                    return;
                }
                if (result == PayChannels.PAID) {
                    mPayResultReport(ThirdPayResult.PAY_SUCCESS);
                    mCallBack.onPayComplete();
                } else if (result == PayChannels.CANCELLED) {
                    mPayResultReport(ThirdPayResult.PAY_CANCEL);
                    mCallBack.onPayFail(1, msg);
                } else {
                    mPayResultReport(ThirdPayResult.PAY_FAIL);
                    // Failure codes passed on are 1 for cancel and 2 for any other unpaid result.
                    // An empty message is replaced by the unpaid error text.
                    mCallBack.onPayFail(2, TextUtils.isEmpty(msg)
                            ? mContext.getString(R.string.finpay_payfail_errmsg_unpaid) : msg);
                }
            }
        });
    }

    @Override
    public boolean checkParams(PrepayInfo info) {
        // A reply without a pay string cannot be handed to the channel, so it fails the check.
        return info != null && !TextUtils.isEmpty(info.payString);
    }

    @Override
    public int getPayType() {
        return channelId;
    }

    @Override
    public <T> boolean isSupported(T obj) {
        return PayChannels.isSupported(channelId);
    }

    @Override
    public <T> boolean isEnabled(T obj) {
        return true;
    }
}
