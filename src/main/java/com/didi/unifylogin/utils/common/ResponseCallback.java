/*
 * Adapts an Rpc.Callback to a login page: a successful reply is cast to the response type and
 * handed to the subclass's handleResponse, while a null reply or an IOException shows the generic
 * internal error on the bound LoginView. On success the loading indicator is hidden first only
 * when autoHideLoading is set; on failure it is hidden every time. bindView must run before any
 * callback arrives, and both constructors call it.
 */
package com.didi.unifylogin.utils.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.didi.unifylogin.R;
import com.didi.unifylogin.app.AppContext;
import com.didi.unifylogin.base.net.pojo.response.BaseResponse;
import com.didi.unifylogin.base.view.AbsLoginBaseActivity;
import com.didi.unifylogin.base.view.contract.LoginView;
import com.didichuxing.foundation.rpc.Rpc;

import java.io.IOException;

public abstract class ResponseCallback<T extends BaseResponse> implements Rpc.Callback {
    private Context appContext;
    private LoginView loginView;
    private boolean autoHideLoading = true;

    /**
     * Defaults to hiding the loading indicator as soon as a reply arrives.
     */
    public ResponseCallback(LoginView view) {
        bindView(view, true);
    }

    public ResponseCallback(LoginView view, boolean autoHideLoading) {
        bindView(view, autoHideLoading);
    }

    /**
     * 绑定loginView, 并获取应用上下文。
     *
     * @param loginView
     * @param autoHideLoading
     */
    public void bindView(LoginView loginView, boolean autoHideLoading) {
        this.loginView = loginView;
        this.autoHideLoading = autoHideLoading;
        // Prefers the activity's application context and falls back to the global one when the
        // view has no activity, so the error string can still be resolved in dispatchResponse.
        AbsLoginBaseActivity activity = loginView.getBaseActivity();
        if (activity != null) {
            appContext = activity.getApplicationContext();
        } else {
            appContext = AppContext.getAppContext();
        }
    }

    @Override
    public void onSuccess(Object o) {
        // Because of erasure the cast is checked only against BaseResponse, the bound of T.
        dispatchResponse((T) o);
    }

    public void dispatchResponse(T response) {
        if (autoHideLoading) {
            loginView.hideLoading();
        }
        if (response == null) {
            Log.i("onSuccess", "null");
            loginView.showError(R.string.login_unify_internal_error);
            return;
        }
        // Returning false from handleResponse shows the server's error text, or the generic
        // internal error when that text is empty.
        if (!handleResponse(response)) {
            Log.i("onSuccess", "!handleResponse(response)");
            loginView.showError(TextUtils.isEmpty(response.error) ? appContext.getResources().getString(R.string.login_unify_internal_error) : response.error);
        }
    }

    @Override
    public void onFailure(IOException e) {
        // Unlike dispatchResponse, this hides loading whatever autoHideLoading says.
        loginView.hideLoading();
        Log.i("onFailure", e.toString());
        loginView.showError(R.string.login_unify_internal_error);
    }

    /**
     * Called only with a non-null response, after loading has been hidden when autoHideLoading is
     * set.
     */
    protected abstract boolean handleResponse(T response);

}
