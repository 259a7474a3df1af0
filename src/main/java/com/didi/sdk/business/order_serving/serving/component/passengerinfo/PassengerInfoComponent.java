/*
 * UI component that pairs the passenger info view with its presenter by overriding the factory
 * methods of the base component. The base init builds both halves, and the view receives the
 * component tag while the presenter receives only the context.
 */
package com.didi.sdk.business.order_serving.serving.component.passengerinfo;

import android.content.Context;
import android.view.ViewGroup;

import com.didi.sdk.business.order_serving.serving.component.passengerinfo.presenter.PassengerInfoPresenter;
import com.didi.sdk.business.order_serving.serving.component.passengerinfo.view.PassengerInfoView;
import com.didi.sdk.business.order_serving.serving.component.passengerinfo.view.PassengerInfoViewContract;
import com.didi.sdk.business.view.base.BaseComponent;

public class PassengerInfoComponent extends BaseComponent<PassengerInfoViewContract, PassengerInfoPresenter> {

    public PassengerInfoComponent() {
    }

    @Override
    public void init(Context context, ViewGroup container, String componentTag) {
        // Only delegates, so creation order and wiring are left entirely to the base class.
        super.init(context, container, componentTag);
    }

    @Override
    protected PassengerInfoViewContract createView(Context context, ViewGroup container, String componentTag) {
        return new PassengerInfoView(context, container, componentTag);
    }

    @Override
    protected PassengerInfoPresenter createPresenter(Context context, String componentTag) {
        // The tag is not passed on, so the presenter cannot tell component instances apart by tag.
        return new PassengerInfoPresenter(context);
    }

    /**
     * Left empty, so no view and presenter link is made here, and the presenter sets itself on the
     * view in its own onCreatePage.
     */
    protected void bind(PassengerInfoViewContract view, PassengerInfoPresenter presenter) {
    }
}
