/*
 * Presenter for fill-in pages. On retry, it advances the login flow from the view's current state
 * to the next action.
 */
package com.didi.unifylogin.base.presenter;

import android.content.Context;

import com.didi.unifylogin.base.view.contract.FillerLoginView;

public class RetryPresenter<V extends FillerLoginView> extends BaseLoginPresenter<V> implements RetryCallback {

    public RetryPresenter(V view, Context context) {
        super(view, context);
    }

    @Override
    public void onRetry() {
        handleState(view.getNowState());
    }


}
