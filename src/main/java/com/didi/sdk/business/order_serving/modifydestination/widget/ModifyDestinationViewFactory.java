/*
 * Creates the popup's widget and presenter and links them, giving both the same window listener,
 * so either can ask the host to dismiss the popup.
 */
package com.didi.sdk.business.order_serving.modifydestination.widget;

import android.content.Context;
import android.view.ViewGroup;

import com.didi.sdk.business.view.base.BaseViewFactory;

/**
 * 修改目的地页面工厂类
 */
public class ModifyDestinationViewFactory extends BaseViewFactory<ModifyDestinationView, ModifyDestinationPresenter> {
    private final ModifyDestinationWindowListener listener;

    public ModifyDestinationViewFactory(ModifyDestinationWindowListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bindPresenter(ModifyDestinationView widgetView, ModifyDestinationPresenter presenter) {
        widgetView.setPresenter(presenter);
    }

    @Override
    protected ModifyDestinationView newView(Context context, ViewGroup superView, String travelId) {
        return new ModifyDestinationWidget(context, superView, listener);
    }

    @Override
    protected ModifyDestinationPresenter newPresenter(Context context, String travelId) {
        return new ModifyDestinationPresenter(context, listener);
    }

    /**
     * Implemented by the host window. onDismissRequested can arrive several times for one popup,
     * e.g. from countdown expiry and then from a failed reply.
     */
    public interface ModifyDestinationWindowListener {
        void onShown();
        void onDismissRequested();
    }
}
