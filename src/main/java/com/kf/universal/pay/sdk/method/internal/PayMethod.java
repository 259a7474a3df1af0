package com.kf.universal.pay.sdk.method.internal;

import android.content.Context;

import com.kf.universal.pay.sdk.method.model.PrepayInfo;
import com.kf.universal.pay.sdk.model.ThirdPayResult;

/**
 * One pay channel's own pay step, run with the prepay reply. It reports back through PayCallBack:
 * the step done (the checkout then polls the trade), failed, or a refresh of the pay info.
 */
public abstract class PayMethod {

    public interface PayCallBack {
        void onPayComplete();

        void onPayFail(int code, String msg);

        void onRefreshPayInfo();

        void onThirdPayResult(ThirdPayResult result);
    }

    /** The account the channel pays from (the finance card and monthly credit pay). */
    public static class PayAccount {
        public String outToken;
        public String delegateToken;
        public String accountId;
    }

    protected final Context mContext;
    protected PayCallBack mCallBack;
    private PayAccount mPayAccount;

    public PayMethod(Context context) {
        mContext = context;
    }

    public abstract void pay(PrepayInfo info);

    public abstract int getPayType();

    public abstract <T> boolean isSupported(T obj);

    public abstract <T> boolean isEnabled(T obj);

    /** A prepay reply this channel can pay with: it must be for "pay now". */
    public boolean isValidPrepayInfo(PrepayInfo info) {
        return info != null && info.resultType == 1;
    }

    /** The channel's own parameters are in the reply. */
    public boolean checkParams(PrepayInfo info) {
        return info != null;
    }

    public void setPayCallBack(PayCallBack callBack) {
        mCallBack = callBack;
    }

    public void setPayAccount(PayAccount account) {
        mPayAccount = account;
    }

    public PayAccount getPayAccount() {
        return mPayAccount;
    }

    /** Reports the channel's own result (success, failure, cancel) to the checkout. */
    protected void mPayResultReport(ThirdPayResult result) {
        if (mCallBack != null) {
            mCallBack.onThirdPayResult(result);
        }
    }
}
