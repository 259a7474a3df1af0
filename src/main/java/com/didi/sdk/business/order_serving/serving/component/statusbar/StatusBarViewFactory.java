/*
 * Builds the status bar view and its presenter, then connects them through a single click
 * listener. A click on the view's message-box area calls the presenter's onMsgBoxClick. When the
 * context is null, the view or presenter comes back null, and binding skips the connection.
 */
package com.didi.sdk.business.order_serving.serving.component.statusbar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.didi.sdk.business.order_serving.serving.component.statusbar.presenter.StatusBarPresenter;
import com.didi.sdk.business.order_serving.serving.component.statusbar.view.StatusBarView;
import com.didi.sdk.business.view.base.BaseView2;
import com.didi.sdk.business.view.base.BaseViewFactory;
import com.didi.sdk.business.view.base.IPresenter;

public class StatusBarViewFactory extends BaseViewFactory {


    @Override
    protected void onBindPresenter(BaseView2 view, IPresenter presenter) {
        // Both casts throw if an overriding create method returns a different type.
        bindPresenter((StatusBarView) view, (StatusBarPresenter) presenter);
    }

    @Override
    protected IPresenter onCreatePresenter(Context context, String sceneId) {
        return createPresenter(context, sceneId);
    }

    @Override
    protected BaseView2 onCreateView(Context context, ViewGroup container, String sceneId) {
        return createView(context, container, sceneId);
    }

    protected void bindPresenter(StatusBarView view, StatusBarPresenter presenter) {
        // A null view or presenter leaves the message-box area without a listener instead of
        // throwing.
        if (view == null || presenter == null) {
            return;
        }
        view.setMsgBoxLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The anonymous listener holds this presenter, so the view keeps it reachable
                // while the listener is set.
                presenter.onMsgBoxClick();
            }
        });
    }

    protected StatusBarView createView(Context context, ViewGroup container, String sceneId) {
        if (context == null) {
            return null;
        }
        // The scene id goes to the view but not to the presenter.
        return new StatusBarView(context, container, sceneId);
    }

    protected StatusBarPresenter createPresenter(Context context, String sceneId) {
        if (context == null) {
            return null;
        }
        return new StatusBarPresenter(context);
    }
}
