package com.didi.sdk.business.view.toast;

import com.didi.sdk.tools.widgets.toast.ToastUtil;

/** A plain toast of the app (see {@link ToastUtil}). */
public final class ToastHelper {
    private ToastHelper() {
    }

    public static void show(CharSequence text) {
        ToastUtil.showToast(text);
    }
}
