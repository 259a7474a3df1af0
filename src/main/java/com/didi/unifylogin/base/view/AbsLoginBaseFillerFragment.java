/*
 * Base fragment for the login fill-in pages. During view setup it looks up the action for the
 * page's current state. If that action may be skipped, it shows a right-hand skip button that
 * hides the keyboard, moves on through the presenter's onRetry and records the skip. Back
 * navigation is enabled on every page except the root page.
 */
package com.didi.unifylogin.base.view;

import android.view.View;

import com.didi.unifylogin.R;
import com.didi.unifylogin.base.flow.ActionHelper;
import com.didi.unifylogin.base.net.pojo.response.ActionResponse;
import com.didi.unifylogin.base.presenter.RetryCallback;
import com.didi.unifylogin.base.view.contract.FillerLoginView;
import com.didi.unifylogin.utils.EventTracker;

/**
 * 填写登录页面基类
 *
 */
public abstract class AbsLoginBaseFillerFragment<P extends RetryCallback> extends AbsLoginBaseFragment<P> implements FillerLoginView {

    /**
     * Action for this page, loaded lazily from ActionHelper on first use.
     */
    ActionResponse.Action action;

    @Override
    protected void setupViews() {
        super.setupViews();
        if (getAction() != null && getAction().skip) {
            showRightButton(true);
            setRightButtonText((CharSequence) getString(R.string.login_unify_jump));
            setRightButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AbsLoginBaseFillerFragment.this.hideKeyboard();
                    ((RetryCallback) presenter).onRetry();
                    EventTracker.trackSkip(AbsLoginBaseFillerFragment.this.getNowState());
                }
            });
        }
        setBackEnabled(!isRootPage());
    }

    public ActionResponse.Action getAction() {
        // Only a non-null result is kept; a null lookup is repeated on each call.
        if (action == null) {
            action = ActionHelper.getAction(getNowState());
        }
        return action;
    }
}
