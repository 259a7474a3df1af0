package com.didi.sdk.business.api;

/** Another name for the ToastManager facade. */
public final class ToastHelper {
    private ToastHelper() {
    }

    public static ToastManager getInstance() {
        return ToastManager.getInstance();
    }
}
