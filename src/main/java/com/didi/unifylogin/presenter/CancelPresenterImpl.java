/*
 * Drives the account-cancel page in three steps. It loads what cancelling means, shows a confirm
 * dialog, then sends the cancel request. On success it clears the stored session, tells every
 * logout listener, and closes the flow. A nonzero errno from either request makes the handler
 * return false to the base callback and leaves the page as it is.
 */
package com.didi.unifylogin.presenter;

import android.app.Activity;
import android.content.Context;

import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.pojo.request.LoginActionParam;
import com.didi.unifylogin.base.net.pojo.response.BaseLoginSuccessResponse;
import com.didi.unifylogin.base.net.pojo.response.BaseResponse;
import com.didi.unifylogin.base.presenter.BaseLoginPresenter;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.common.ResponseCallback;
import com.didi.unifylogin.base.net.pojo.response.DeleteAccountResponse;
import com.didi.unifylogin.listener.ListenerManager;
import com.didi.unifylogin.listener.LoginListeners;
import com.didi.unifylogin.presenter.contract.CancelPresenter;
import com.didi.unifylogin.store.AppContext;
import com.didi.unifylogin.view.contract.CancelView;

/** Cancelling the account: shows what it means, asks to confirm, cancels and signs out. */
public class CancelPresenterImpl extends BaseLoginPresenter<CancelView> implements CancelPresenter {
    public CancelPresenterImpl(CancelView view, Context context) {
        super(view, context);
    }

    @Override
    public void loadCancelInfo() {
        // Fills the page from the server. The message and contents are always set, but the action
        // text is set only when it is present.
        LoginModel.getInstance(context).getCancelInfo(new LoginActionParam(context, getSceneId()),
                new ResponseCallback<DeleteAccountResponse>(view) {
                    @Override
                    protected boolean handleResponse(DeleteAccountResponse r) {
                        if (r.errno != 0) {
                            return false;
                        }
                        view.setMessageText(r.message);
                        // A null action text leaves whatever text the view already shows for that
                        // button.
                        if (r.actionText != null) {
                            view.setActionText(r.actionText);
                        }
                        view.showContent(r.contents);
                        return true;
                    }
                });
    }

    @Override
    public void onConfirmClick() {
        // Only shows the dialog; nothing is sent until deleteAccount runs.
        view.showCancelDialog();
    }

    @Override
    public void deleteAccount() {
        // The loading is not hidden here on success, because the page is finishing.
        view.showLoading(null);
        LoginModel.getInstance(context).cancelAccount(new LoginActionParam(context, getSceneId()),
                new ResponseCallback<BaseResponse>(view) {
                    @Override
                    protected boolean handleResponse(BaseResponse r) {
                        if (r.errno != 0) {
                            return false;
                        }
                        // The session is cleared before the listeners run, so a listener that
                        // reads AppContext sees a signed-out state.
                        AppContext.getInstance().clear();
                        for (LoginListeners.LoginOutListener l : ListenerManager.getLoginOutListeners()) {
                            l.onSuccess();
                        }
                        // Ends with RESULT_CANCELED, the same code a caller gets when the user
                        // leaves the flow.
                        view.finishWithResult(Activity.RESULT_CANCELED);
                        return true;
                    }
                });
    }
}
