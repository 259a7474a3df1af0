/*
 * Builds the serial-order card by pairing a SerialOrderView with a SerialPresenter that receives
 * the factory's ActionListener. The framework hooks only cast their arguments and delegate to
 * overridable methods, so a subclass can swap the view or presenter.
 */
package com.didi.sdk.business.order_serving.serving.component.serial;

import android.content.Context;
import android.view.ViewGroup;

import com.didi.sdk.business.view.base.BaseView2;
import com.didi.sdk.business.view.base.BaseViewFactory;
import com.didi.sdk.business.view.base.IPresenter;

public class SerialOrderCardFactory extends BaseViewFactory {

    /**
     * Stored once and handed to each presenter this factory creates, so every presenter shares the
     * same confirm and dismiss handler.
     */
    private final ActionListener listener;

    public interface ActionListener {
        void onConfirm();
        void onDismiss();
    }

    public SerialOrderCardFactory(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onBindPresenter(BaseView2 view, IPresenter presenter) {
        // Both casts throw ClassCastException if an overriding createView or createPresenter
        // returns a type other than SerialOrderView or SerialPresenter.
        attachPresenter((SerialOrderView)view, (SerialPresenter) presenter);
    }

    @Override
    protected IPresenter onCreatePresenter(Context context, String sceneId) {
        return createPresenter(context, sceneId);
    }

    @Override
    protected BaseView2 onCreateView(Context context, ViewGroup container, String sceneId) {
        return createView(context, container, sceneId);
    }

    protected void attachPresenter(SerialOrderView view, SerialPresenter presenter) {
        view.setPresenter(presenter);
    }

    protected SerialOrderView createView(Context context, ViewGroup container, String sceneId) {
        // The scene id is ignored, so every scene gets the same view.
        return new SerialOrderView(context, container);
    }

    protected SerialPresenter createPresenter(Context context, String sceneId) {
        return new SerialPresenter(context, listener);
    }
}
