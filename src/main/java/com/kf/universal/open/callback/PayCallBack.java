package com.kf.universal.open.callback;

/**
 * What a pay page hears from its checkout: paid (onSuccess; the prepay presenter says
 * onPaySuccess), closed (onClose; the prepay presenter says onPayCancel), or quit.
 */
public abstract class PayCallBack {
    public void onSuccess() {
    }

    public void onPaySuccess() {
        onSuccess();
    }

    public void onClose() {
    }

    public void onQuit() {
    }

    public void onPayCancel() {
        onClose();
    }
}
