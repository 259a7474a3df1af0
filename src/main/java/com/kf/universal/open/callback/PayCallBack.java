package com.kf.universal.open.callback;

/**
 * What a pay page hears from its checkout: paid (onSuccess / onPaySuccess), closed, quit, or the
 * prepay sheet cancelled. Each defaults to nothing.
 */
public abstract class PayCallBack {
    public void onSuccess() {
    }

    public void onPaySuccess() {
    }

    public void onClose() {
    }

    public void onQuit() {
    }

    public void onPayCancel() {
    }
}
