package com.didi.sdk.tools.widgets.toast;

/** Short toasts (see {@link ToastUtil}). */
public final class ToastConfig {
    private ToastConfig() {
    }

    public static void showShort(CharSequence text) {
        ToastUtil.showToast(text);
    }
}
