package com.didi.sdk.business.order_serving.tripend.rating.base.presenter;

import android.content.Context;

import com.didi.sdk.business.order_serving.tripend.rating.base.view.ViewCallbacks;

/** A rating screen's presenter: attached to its view when created, detached when the view goes. */
public interface BasePresenter {
    void attach(Context context, ViewCallbacks view);

    void detach();
}
