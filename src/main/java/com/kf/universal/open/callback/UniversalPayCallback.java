package com.kf.universal.open.callback;

/** Result of UniversalPayAPI.startPayActivity: the checkout closed paid or not paid. */
public interface UniversalPayCallback {

    void onSuccess();

    void onFailure();
}
