/*
 * Base for dashboard dialogs that load data through a presenter and pass the result to subclass
 * callbacks. onCreate creates the presenter, or dismisses at once when the fragment is restored
 * from saved state. onActivityCreated copies the current token and asks the presenter for the
 * dashboard config. The presenter answers through updateView, which posts the data as a message so
 * onSuccess or onFailure runs through the handler. setSafetyGuardViewParameters should run before
 * the dialog is shown so the listeners and token source are present. onDestroy drops pending
 * messages and destroys the presenter.
 */
package com.dalterio.sdk.safetyguard.ui.base;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dalterio.sdk.safetyguard.api.ISceneParameters;
import com.dalterio.sdk.safetyguard.api.SafetyEventListener;
import com.dalterio.sdk.safetyguard.business.SafetyGuardCore;
import com.dalterio.sdk.safetyguard.business.SafetyGuardViewParameters;
import com.dalterio.sdk.safetyguard.net.ApiResult;
import com.dalterio.sdk.safetyguard.ui.view.AbstractDialogFragment;

/**
 * 窗口基类
 *
 */
public abstract class BaseDialogFragment<T> extends AbstractDialogFragment implements DialogInterface.OnKeyListener, BaseDialogInterface.View {

    public BaseDialogInterface.Presenter mPresenter;
    public SafetyEventListener mSafetyEventListener;
    public ISceneParameters mSceneParametersCallback;

    private SafetyGuardViewParameters.OnDismissListener mOnDismissListener;
    protected SafetyGuardViewParameters mSafetyGuardViewParameters;

    private static final int MSG_REFRESH = 101;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * queued results reach onSuccess and onFailure on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_REFRESH) {

                // A non-null ApiResult with null data also ends in onFailure. The cast to T is
                // unchecked, so a payload of the wrong type fails only where the subclass uses it
                // as its concrete type.
                if (msg.obj != null) {
                    onSuccess((T) msg.obj);
                } else {
                    onFailure();
                }
            }
        }
    };

    public void refreshDashboardData() {
        // Without a presenter (after onDestroy, or after a restore-time dismiss) nothing is
        // requested.
        if (mPresenter != null) {
            //刷新token
            if (null != mSceneParametersCallback) {
                // The token is pushed into SafetyGuardCore before the request is issued, so each
                // refresh carries the latest token from the scene callback.
                SafetyGuardCore.getInstance().setToken(mSceneParametersCallback.getToken());
            }
            mPresenter.getDashboardConfig();
        }
    }


    /**
     * 对外提供关闭看板接口
     */
    public void closeDashboard() {
        dismiss();
    }


    @Override
    public void updateView(ApiResult apiResult) {
        // A null result calls onFailure directly on the calling thread, without going through the
        // handler or the detached check.
        if (apiResult == null) {
            onFailure();
            return;
        }

        // After onDestroy the handler is null, so late results are dropped; results for a detached
        // fragment are dropped as well.
        if (mHandler == null || isDetached()) {
            return;
        }

        Message msg = mHandler.obtainMessage(MSG_REFRESH);
        // Only the data payload is forwarded; other ApiResult fields are not read here.
        msg.obj = apiResult.data;
        mHandler.sendMessage(msg);
    }


    /**
     * 创建持有对象
     *
     * @return BaseDialogInterface.Presenter
     */
    protected abstract BaseDialogInterface.Presenter createPresenter();

    /**
     * 该方法提供数据成功通知
     *
     * @param data T
     */
    protected abstract void onSuccess(T data);

    /**
     * 该方法提供数据失败通知
     */
    protected abstract void onFailure();


    @Override
    public SafetyGuardViewParameters getSafetyGuardViewParameters() {
        return mSafetyGuardViewParameters;
    }

    public void setSafetyGuardViewParameters(SafetyGuardViewParameters parameters) {
        this.mSafetyGuardViewParameters = parameters;
        // The parameters are dereferenced immediately, so a null argument throws
        // NullPointerException.
        this.mSafetyEventListener = mSafetyGuardViewParameters.getSceneEventListener();
        this.mSceneParametersCallback = mSafetyGuardViewParameters.getParametersCallback();
        this.mOnDismissListener = mSafetyGuardViewParameters.getOnDismissListener();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated fragment is a new instance whose parameter fields were never set, so it
        // dismisses itself and creates no presenter.
        if (savedInstanceState != null) {
            dismiss();
        } else {
            mPresenter = createPresenter();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreate, so the presenter normally exists here. In the restore case
        // refreshDashboardData finds it null and does nothing.
        refreshDashboardData();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Both the scene listener and the dismiss listener are notified after the base dismissal
        // has run.
        if (mSafetyEventListener != null) {
            mSafetyEventListener.onSafetyPanelDialogDismiss();
        }

        if(mOnDismissListener != null){
            mOnDismissListener.onDismiss();
        }
    }

    @Override
    public void onDestroy() {
        // Removing queued MSG_REFRESH messages and then nulling the handler keeps results from
        // reaching a destroyed fragment, because updateView returns once the handler is null.
        if (mHandler != null) {
            mHandler.removeMessages(MSG_REFRESH);
            mHandler = null;
        }
        if (mPresenter != null) {
            // Destroying and clearing the presenter turns refreshDashboardData into a no-op from
            // here on.
            mPresenter.destroy();
            mPresenter = null;
        }
        super.onDestroy();
    }

}
