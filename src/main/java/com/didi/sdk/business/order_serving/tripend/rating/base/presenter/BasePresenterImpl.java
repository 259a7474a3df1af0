/*
 * Keeps the view a rating presenter is attached to and an application context. attach stores both
 * and then calls onAttach. detach drops only the view, so isAttached turns false while the context
 * stays.
 */
package com.didi.sdk.business.order_serving.tripend.rating.base.presenter;

import android.content.Context;

import com.didi.sdk.business.order_serving.tripend.rating.base.view.ViewCallbacks;

public class BasePresenterImpl implements BasePresenter {
    protected Context context;
    private ViewCallbacks attached;

    @Override
    public void attach(Context context, ViewCallbacks view) {
        // The application context is kept instead of the screen's own, and a null context stays
        // null.
        this.context = context == null ? null : context.getApplicationContext();
        this.attached = view;
        onAttach(view);
    }

    /** Subclasses take their view type and their repository here. */
    protected void onAttach(ViewCallbacks view) {
    }

    @Override
    public void detach() {
        attached = null;
    }

    protected boolean isAttached() {
        return attached != null;
    }
}
