package com.garmetro.finance.hebe;

import android.app.Activity;
import android.content.Context;

import com.garmetro.finance.hebe.activity.HebeBaseActivity;

/**
 * The credit pay (monthly pay) SDK. pay() runs one credit payment in the SDK's own page: name and
 * ID with the face page first when the account still needs them, then the pay request and the
 * result poll, then the auto-pay contract offer when the payment comes with one. The caller hears
 * success, failure or cancel once.
 */
public final class HebeSdk {
    private static final HebeSdk INSTANCE = new HebeSdk();

    private Context context;
    private HebePayParams payParams;
    private IHebeCallBack.PayCallBack callback;
    private String payCode;

    private final IHebeCallBack.ContractListener contractListener = new IHebeCallBack.ContractListener() {
        @Override
        public void onBack() {
            notifySuccess();
        }

        @Override
        public void onSkip() {
            notifySuccess();
        }

        @Override
        public void onResult(String status) {
            notifySuccess();
        }
    };

    private HebeSdk() {
    }

    public static HebeSdk getInstance() {
        return INSTANCE;
    }

    public void pay(Activity activity, HebePayParams params, IHebeCallBack.PayCallBack callBack) {
        if (activity == null || params == null) {
            if (callBack != null) {
                callBack.onFail();
            }
            return;
        }
        this.context = activity.getApplicationContext();
        this.payParams = params;
        this.callback = callBack;
        this.payCode = null;
        boolean needRealName = params.getBizInfo().needRealName == 1;
        HebeBaseActivity.start(activity, needRealName ? HebeBaseActivity.MODE_ACTUAL : HebeBaseActivity.MODE_PAY);
    }

    public Context getContext() {
        return context;
    }

    public HebePayParams getPayParams() {
        return payParams;
    }

    public String getPayCode() {
        return payCode;
    }

    public HebePayParams.ContractInfo getContractInfo() {
        return payParams == null ? null : payParams.getContractInfo();
    }

    public IHebeCallBack.ContractListener getContractListener() {
        return contractListener;
    }

    /** The face page passed: pay with its pay code. */
    public void continuePay(String payCode) {
        this.payCode = payCode;
        if (context != null) {
            HebeBaseActivity.start(context, HebeBaseActivity.MODE_PAY);
        }
    }

    /** The payment went through: offer the contract when there is one, else report success. */
    public void onPaid() {
        if (getContractInfo() != null && context != null) {
            HebeBaseActivity.start(context, HebeBaseActivity.MODE_CONTRACT);
        } else {
            notifySuccess();
        }
    }

    public void cancelPay() {
        IHebeCallBack.PayCallBack cb = take();
        if (cb != null) {
            cb.onCancel();
        }
    }

    public void notifyFailure(String[] messages) {
        IHebeCallBack.PayCallBack cb = take();
        if (cb != null) {
            cb.onFail(messages == null ? new String[0] : messages);
        }
    }

    private void notifySuccess() {
        IHebeCallBack.PayCallBack cb = take();
        if (cb != null) {
            cb.onSuccess();
        }
    }

    private IHebeCallBack.PayCallBack take() {
        IHebeCallBack.PayCallBack cb = callback;
        callback = null;
        return cb;
    }
}
