/*
 * Builds the bottom-bar view and presenter for BaseBinder and connects them, so that the view's
 * slide-full click calls the presenter's onSlideFullClick. The tag given to createPresenter is not
 * used.
 */
package com.didi.sdk.business.order_serving.serving.component.bottombar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.didi.sdk.business.order_serving.serving.component.bottombar.presenter.BottomBarPresenter;
import com.didi.sdk.business.view.base.BaseBinder;

public class BottomBarBinder extends BaseBinder<BottomBarView, BottomBarPresenter> {

    @Override
    protected void bindPresenter(BottomBarView view, final BottomBarPresenter presenter) {
        // If either object is missing, no listener is attached and slide-full clicks reach
        // nothing.
        if (view != null && presenter != null) {

            view.setSlideFullListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.onSlideFullClick();
                }
            });
        }
    }

    @Override
    protected BottomBarView createView(Context context, ViewGroup root, String tag) {
        return new BottomBarView(context, root, tag);
    }

    @Override
    protected BottomBarPresenter createPresenter(Context context, String tag) {
        return new BottomBarPresenter(context);
    }
}
