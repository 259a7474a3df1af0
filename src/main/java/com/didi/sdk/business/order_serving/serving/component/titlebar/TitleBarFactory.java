package com.didi.sdk.business.order_serving.serving.component.titlebar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.didi.sdk.business.order_serving.serving.component.titlebar.view.TitleBarContract;
import com.didi.sdk.business.order_serving.serving.component.titlebar.view.TitleBarView;
import com.didi.sdk.business.view.base.BaseComponent;
import com.didi.sdk.business.view.base.IPresenter;

/**
 * The trip screen's title bar component: the back-arrow bar over the map. It has no state of its
 * own; its presenter hides the bar while the screen is in the background and shows it again.
 */
public class TitleBarFactory extends BaseComponent<TitleBarContract, TitleBarFactory.TitleBarPresenter> {

    @Override
    protected TitleBarContract createView(Context context, ViewGroup container, String tag) {
        return new TitleBarView(context);
    }

    @Override
    protected TitleBarPresenter createPresenter(Context context, String tag) {
        return new TitleBarPresenter(context);
    }

    public static class TitleBarPresenter extends IPresenter<TitleBarContract> {
        public TitleBarPresenter(Context context) {
            super(context);
        }

        @Override
        protected void onResume() {
            if (mView != null) mView.setTitleBarVisiblity(View.VISIBLE);
        }
    }
}
