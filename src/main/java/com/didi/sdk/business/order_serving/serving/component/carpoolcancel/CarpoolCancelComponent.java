/*
 * Wires the carpool cancel screen into the BaseComponent lifecycle: it builds a CancelViewImpl and
 * a CancelPresenter, hands the caller's Callback to the presenter when creating it, and links the
 * two in bindPresenter.
 */
package com.didi.sdk.business.order_serving.serving.component.carpoolcancel;

import android.content.Context;
import android.view.ViewGroup;

import com.didi.sdk.business.view.base.BaseComponent;

/**
 * 拼车-取消订单 Component。
 */
public class CarpoolCancelComponent extends BaseComponent<CancelViewImpl, CancelPresenter> {

    public interface Callback {

        void onCancel();

        void onConfirm();
    }

    /**
     * Stored once at construction and passed to every presenter this component creates.
     */
    private final Callback listener;

    public CarpoolCancelComponent(Callback listener) {
        this.listener = listener;
    }

    @Override
    protected void bindPresenter(CancelViewImpl view, CancelPresenter presenter) {
        view.setPresenter(presenter);
    }

    @Override
    protected CancelViewImpl createView(Context context, ViewGroup parent, String tag) {
        return new CancelViewImpl(context, parent);
    }

    @Override
    protected CancelPresenter createPresenter(Context context, String tag) {
        return new CancelPresenter(context, listener);
    }

}
