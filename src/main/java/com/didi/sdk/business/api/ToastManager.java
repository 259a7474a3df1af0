/*
 * Shows toasts through a ToastService that ServiceLoader looks up once, when the lazily created
 * singleton is first used. Every public method leads into text or res. Those two attach the
 * message type and drop the call when no service is registered.
 */
package com.didi.sdk.business.api;

import com.didichuxing.foundation.spi.ServiceLoader;

/**
 * The toast facade: forwards to the ToastService that ServiceRegistry registers, with the kind
 * of message (info, success, warning, error). Empty texts are not shown. ToastHelper gives this one.
 */
public final class ToastManager {
    private static final class Holder {
        static final ToastManager INSTANCE = new ToastManager();
    }

    public static ToastManager getInstance() {
        return Holder.INSTANCE;
    }

    public static ToastManager instance() {
        return getInstance();
    }

    public static ToastManager get() {
        return getInstance();
    }

    private final ToastService delegate = ServiceLoader.load(ToastService.class).get();

    private ToastManager() {
    }

    private void text(CharSequence text, int type) {
        // Both null and zero-length text are dropped. For example, showError("") reaches this
        // check with length 0, and nothing is shown.
        if (delegate != null && text != null && text.length() > 0) delegate.show(text, type);
    }

    private void res(int res, int type) {
        // Resource id 0 is treated as no message and skipped; any other id goes to the service as
        // is, without a check that it exists.
        if (delegate != null && res != 0) delegate.show(res, type);
    }

    /**
     * show, showToast, showText and showInfoToast are the same info toast under different names.
     */
    public void show(CharSequence text) { text(text, ToastService.TYPE_INFO); }
    public void show(int res) { res(res, ToastService.TYPE_INFO); }
    public void showToast(CharSequence text) { text(text, ToastService.TYPE_INFO); }
    public void showToast(int res) { res(res, ToastService.TYPE_INFO); }
    public void showText(CharSequence text) { text(text, ToastService.TYPE_INFO); }
    public void showInfoToast(CharSequence text) { text(text, ToastService.TYPE_INFO); }
    public void showToastRes(int res) { res(res, ToastService.TYPE_INFO); }
    public void showSuccess(CharSequence text) { text(text, ToastService.TYPE_SUCCESS); }
    public void showWarning(CharSequence text) { text(text, ToastService.TYPE_WARNING); }
    public void showWarningRes(int res) { res(res, ToastService.TYPE_WARNING); }
    public void showError(CharSequence text) { text(text, ToastService.TYPE_ERROR); }
    public void showErrorToast(CharSequence text) { text(text, ToastService.TYPE_ERROR); }
    public void showErrorRes(int res) { res(res, ToastService.TYPE_ERROR); }
}
