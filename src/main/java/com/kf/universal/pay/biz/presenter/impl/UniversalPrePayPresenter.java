/*
 * Presents a pre-payment method chooser by turning two event streams into view updates and
 * callbacks. Protocol events from the UI (link clicks, method toggles, agree, disagree) go through
 * handleViewIntent. Payment events (navigation requests, fetched pay info, third-party completion,
 * success, cancel, failure, loading, close) go through handleResultIntent. Navigation requested by
 * payment events is never started here; it is handed to the interceptor, which also gets first
 * refusal on failures and third-party completion. Failures are mapped by action and error code to
 * an inline error view or a one-button dialog whose button refetches, re-pays or returns to
 * content.
 */
package com.kf.universal.pay.biz.presenter.impl;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.didichuxing.security.safecollector.SecurityHelper;
import com.fin.pay.pay.model.FinPayResult;
import com.kf.universal.base.http.model.Error;
import com.kf.universal.base.web.WebActivityIntent;
import com.kf.universal.open.callback.PayCallBack;
import com.kf.universal.open.callback.PayViewCallBack;
import com.kf.universal.open.param.UniversalPayParams;
import com.kf.universal.pay.biz.manager.UniversalPayChannelManager;
import com.kf.universal.pay.biz.model.ErrorMessage;
import com.kf.universal.pay.biz.model.UniversalPayItemModel;
import com.kf.universal.pay.biz.model.UniversalViewModel;
import com.kf.universal.pay.biz.presenter.IUniversalPayPresenter;
import com.kf.universal.pay.biz.ui.IUniversalPayView;
import com.kf.universal.pay.biz.util.PayUtils;
import com.kf.universal.pay.onecar.manager.impl.PayEvent2;
import com.kf.universal.pay.onecar.manager.impl.ProtocolEvent;
import com.kf.universal.pay.onecar.manager.impl.UniversalPrePayManager;
import com.kf.universal.pay.onecar.view.contract.PrepayView;
import com.kf.universal.pay.onecar.view.onecar.PayCardController;
import com.kf.universal.pay.sdk.net.PayHttpManager;

/**
 * 封装预支付支付方式选择Presenter
 * 跳转事件会转发给使用者自行处理，所以使用前必须设置setInterceptor(xxx), 并实现onIntentReady(Intent)
 */
public class UniversalPrePayPresenter extends UniversalPayBasePresenter {
    private static final String TAG = UniversalPrePayManager.class.getSimpleName();

    /**
     * Single receiver for final outcomes. Each addCallBack call replaces the previous one, and
     * null means outcomes are only shown in the view, since every use is null-checked.
     */
    private PayCallBack mCallBack;
    /**
     * Optional and null-checked at every use. When null, navigation events are dropped,
     * third-party completion always triggers polling, and every failure falls through to the
     * built-in error handling below.
     */
    private IUniversalPayPresenter.PayCallback mInterceptor;

    /**
     * Kept with its PrepayView type for the calls used only here: showModelWithTitle,
     * getFinPayDelegate and update.
     */
    private PrepayView mPrepayView;

    /**
     * Untyped entry point. The cast throws ClassCastException for anything that is not a
     * PayEvent2, while null passes the cast, matches no branch and does nothing.
     */
    public void handleResultIntent(Object intent) {
        handleResultIntent((PayEvent2) intent);
    }

    /**
     * Same contract as the untyped result entry point, but for ProtocolEvent.
     */
    public void handleViewIntent(Object intent) {
        handleViewIntent((ProtocolEvent) intent);
    }

    public UniversalPrePayPresenter(Activity context, UniversalPayParams params, PrepayView prepayView) {
        super(context, params, prepayView);
        mPrepayView = prepayView;
    }

    public UniversalPrePayPresenter(Fragment fragment, UniversalPayParams params, PrepayView prepayView) {
        super(fragment, params, prepayView);
        mPrepayView = prepayView;
    }

    @Override
    protected void createHttpManager() {
        // Builds the request manager from the context and params held by the base presenter.
        mHttpManager = new PayHttpManager(mContext, mParams);
    }

    @Override
    public void addCallBack(PayCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public void addPayViewCallBack(PayViewCallBack payViewCallBack) {
        // 不需要
    }

    @Override
    public void setInterceptor(IUniversalPayPresenter.PayCallback callback) {
        this.mInterceptor = callback;
    }

    // 这里监听UI相关事件
    public void handleViewIntent(ProtocolEvent intent) {
        // Opens the protocol link in a web page limited to this app's package; an empty or null
        // URL is ignored.
        if (intent instanceof ProtocolEvent.ProtocolBtnClick) {
            String url = ((ProtocolEvent.ProtocolBtnClick) intent).getUrl();
            if (!TextUtils.isEmpty(url)) {
                try {
                    final WebActivityIntent webIntent = new WebActivityIntent();
                    webIntent.setWebUrl(url);
                    // SINGLE_TOP reuses the web page if it is already on top rather than stacking
                    // another copy.
                    webIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    webIntent.setPackage(SecurityHelper.getPackageName(mActivity));
                    mActivity.startActivity(webIntent);
                } catch (Exception e) {
                    // Any failure to start the page, such as no matching activity, is only logged,
                    // so the click has no visible effect.
                    Log.e(TAG, "could't find action:mvppassenger.webview:" + e.toString());
                }
            }
        } else if (intent instanceof ProtocolEvent.ProtocolPayMethodChange) {
            ProtocolEvent.ProtocolPayMethodChange protocolPayMethodChange = (ProtocolEvent.ProtocolPayMethodChange) intent;
            final int channelId = protocolPayMethodChange.getChannelId();
            boolean isChecked = protocolPayMethodChange.isSelected();
            // Records the toggled channel with an empty second argument, then refetches pay info,
            // passing 3 when the channel became selected and 4 when it was cleared.
            setPayMethod(channelId, "");
            changePayInfo(isChecked ? 3 : 4); // 获取支付信息
        } else if (intent instanceof ProtocolEvent.DisagreeEvent) {
            // doQuit(true) runs before the callback's onPayCancel, and the cancel is still
            // reported when no callback exists only as the quit.
            doQuit(true);
            if (mCallBack != null) {
                mCallBack.onPayCancel();
            }
        } else if (intent instanceof ProtocolEvent.AgreeEvent) {
            // Agreeing starts payment with the same action as pressing the pay button.
            doPay(IUniversalPayView.Action.CLICK_PAY_BTN);
        }
    }

    public void handleResultIntent(PayEvent2 intent) {

        // 跳转过程
        if (intent instanceof PayEvent2.StartActivity2) {
            final Intent startActivityIntent = ((PayEvent2.StartActivity2) intent).getIntent();
            // Without an interceptor the request is dropped, since this presenter never starts
            // these intents itself; the same holds for the request-code variant below.
            if (mInterceptor != null) {
                mInterceptor.onIntentReady(startActivityIntent); // 将跳转交回给使用者
            }
        } else if (intent instanceof PayEvent2.StartActivityForResult) {
            final Intent startActivityIntent = ((PayEvent2.StartActivityForResult) intent).getIntent();
            final int requestCode = ((PayEvent2.StartActivityForResult) intent).getRequestCode();
            if (mInterceptor != null) {
                mInterceptor.onIntentRequested(startActivityIntent, requestCode);
            }
        }

        // 获取支付信息过程 && 支付结果过程
        else if (intent instanceof PayEvent2.PayInfoSuccess) {

            // 接下来为支付信息处理
            final UniversalViewModel model = ((PayEvent2.PayInfoSuccess) intent).getModel();
            if (model == null) {
                // 返回值错误，不处理
                return;
            }
            // The interceptor sees the model before the view renders it.
            if (mInterceptor != null) {
                mInterceptor.onViewModelUpdate(model);
            }
            // 渠道182且类型为1时支持预支付
            boolean isPrepaySupport = false;
            // Support is decided by the first item matching both the card channel and type 1; a
            // null list or null items count as unsupported.
            if (model.paychannelsModel != null) {
                for (UniversalPayItemModel itemModel : model.paychannelsModel) {
                    if (itemModel != null && itemModel.id == UniversalPayChannelManager.CHANNEL_FIN_CARD && itemModel.getType() == 1) {
                        isPrepaySupport = true;
                        break;
                    }
                }
            }
            if (isPrepaySupport) {
                // The title starts empty and is replaced only after the card flow succeeds.
                final String payChannelTitle = "";
                mPrepayView.showModelWithTitle(model, payChannelTitle);
                // A fresh callback is registered on each pay-info success. It mutates the same
                // model object that was just rendered, so each redraw shows the new payState: 1 on
                // success, 3 on cancel, 2 on fail.
                mPrepayView.getFinPayDelegate().setCallback(new PayCardController.FinPayCallback() {
                    @Override
                    public void onSuccess(final FinPayResult result) {
                        String payInfoString = result.payInfo;
                        model.mPayModel.payInfo = payInfoString;
                        model.mPayModel.payState = 1;
                        mPrepayView.showModel(model);
                        // A null or empty result title is shown as an empty title.
                        mPrepayView.showModelWithTitle(model, TextUtils.isEmpty(result.title) ? "" : result.title);

                    }

                    @Override
                    public void onCancel() {
                        model.mPayModel.payState = 3;
                        mPrepayView.showModel(model);
                    }

                    @Override
                    public void onFail() {
                        model.mPayModel.payState = 2;
                        mPrepayView.showModel(model);
                        mPrepayView.showModelWithTitle(model, "");
                    }
                });
            } else {
                mPrepayView.showModel(model);
                mPrepayView.showModelWithTitle(model, "");
            }
            // 全量都会执行一次update
            mPrepayView.update(model);
        }


        // 以下为支付远程过程
        else if (intent instanceof PayEvent2.ThirdPayComplete) {
            final int channelId = ((PayEvent2.ThirdPayComplete) intent).getChannelId();
            // An interceptor whose canHandle returns true takes over, and no polling starts here.
            if (mInterceptor == null || !mInterceptor.canHandle()) {
                // Example: channelId 0 or a platform channel polls under the pay-button action;
                // any other channel id polls under the get-pay-info action.
                if (channelId == 0 || UniversalPayChannelManager.isPlatformPayChannel(channelId)) {
                    doPoll(IUniversalPayView.Action.CLICK_PAY_BTN);
                } else {
                    doPoll(IUniversalPayView.Action.GET_PAY_INFO);
                }
            }
        } else if (intent instanceof PayEvent2.PaySuccess) {
            // The view shows success before the callback is told.
            mPrepayView.showSuccess();
            if (mCallBack != null) {
                mCallBack.onPaySuccess();
            }
        } else if (intent instanceof PayEvent2.PayCancelled) {
            mPrepayView.showContent();
            if (mCallBack != null) {
                mCallBack.onPayCancel();
            }
        } else if (intent instanceof PayEvent2.PayFailed) {
            final IUniversalPayPresenter.Action action = ((PayEvent2.PayFailed) intent).getAction();
            final Error error = ((PayEvent2.PayFailed) intent).getError();
            // onActionError returning true means the interceptor handled the failure. Otherwise it
            // is routed by action, and any action other than PREPAY or PAY, including null, is
            // treated as a pay-info failure.
            if (mInterceptor == null || !mInterceptor.onActionError(action, error)) {
                if (action == IUniversalPayPresenter.Action.PREPAY) {
                    doPrepayError(error);
                } else if (action == IUniversalPayPresenter.Action.PAY) {
                    doPayError(error);
                } else {
                    doGetPayInfoError(error);
                }
            }

        } else if (intent instanceof PayEvent2.PayLoading) {
            final IUniversalPayView.Action action = ((PayEvent2.PayLoading) intent).getAction();
            final String payLoadingTitle = ((PayEvent2.PayLoading) intent).getLoading();
            // The loading action and title go to the view unchanged.
            mPrepayView.showLoading(action, payLoadingTitle);
        } else if (intent instanceof PayEvent2.PayClosed) {
            // Closing only returns the view to content; no callback is told.
            mPrepayView.showContent();
        }
    }


    // 各个场景下的错误情况预处理，派发最后展示出来
    private void doGetPayInfoError(final Error error) {
        // Shown as an inline error view whose button refetches pay info.
        showReGetPayInfoErrorDialog(error.code, error.msg, mContext.getResources().getString(2131757297));
    }

    private void doPrepayError(final Error error) {
        // Codes 82153 and 500101 get the refetch error view, 11 returns to content with no
        // message, and any other code gets a confirm dialog.
        switch (error.code) {
            case 82153:
            case 500101:
                showReGetPayInfoErrorDialog(error.code, error.msg, mContext.getResources().getString(2131757271));
                break;
            case 11:
                mPrepayView.showContent();
                break;
            default:
                showConfirmErrorDialog(error.code, error.msg, null);
        }

    }

    private void doPayError(final Error payError) {
        // Code 1 returns to content silently. Codes 2, 4 and 5 fall back to a local string when
        // the server message is empty, while 3 shows the message as given even when it is empty.
        switch (payError.code) {
            case 1:
                mPrepayView.showContent();
                break;
            case 2:
                if (TextUtils.isEmpty(payError.msg)) {
                    showConfirmErrorDialog(payError.code, mContext.getResources().getString(2131757285), null);
                } else {
                    showConfirmErrorDialog(payError.code, payError.msg, null);
                }
                break;
            case 3:
                showConfirmErrorDialog(payError.code, payError.msg, null);
                break;
            case 4:
                if (TextUtils.isEmpty(payError.msg)) {
                    showConfirmErrorDialog(payError.code, mContext.getResources().getString(2131757298), null);
                } else {
                    showConfirmErrorDialog(payError.code, payError.msg, null);
                }
                break;
            case 5:
                if (TextUtils.isEmpty(payError.msg)) {
                    showConfirmErrorDialog(payError.code, mContext.getResources().getString(2131757283), null);
                } else {
                    showConfirmErrorDialog(payError.code, payError.msg, null);
                }
                break;
            case 6:
                // Code 6 is reported to the callback as success with no view change; without a
                // callback it has no effect.
                if (mCallBack != null) {
                    mCallBack.onPaySuccess();
                }
                break;
            default:
                // Unknown codes get a dialog whose button retries the payment, with the same local
                // fallback message as code 5 when none was sent.
                if (TextUtils.isEmpty(payError.msg)) {
                    showRepayErrorDialog(payError.code, PayUtils.getString(mContext, 2131757283), PayUtils.getString(mContext, 2131757297));
                } else {
                    showRepayErrorDialog(payError.code, payError.msg, PayUtils.getString(mContext, 2131757297));
                }
        }
    }

    /**
     * Unlike the dialog helpers, this renders through showErrorView, and its button always
     * refetches pay info.
     */
    private void showReGetPayInfoErrorDialog(int errorCode, String errorMessage, String btnText) {
        final ErrorMessage message = new ErrorMessage();
        message.message = errorMessage;
        message.errorCode = errorCode;
        final View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doGetPayInfo();
            }
        };
        // ConfirmButton is an inner class of ErrorMessage, so it is created through the message
        // instance.
        message.confirmBtn = message.new ConfirmButton(btnText, onClickListener);
        mPrepayView.showErrorView(message);
    }

    /**
     * Every call in this class passes a null listener, so the button returns the view to content.
     */
    private void showConfirmErrorDialog(int errorCode, String errorMessage, final View.OnClickListener listener) {
        showOneButtonErrorDialog(errorCode, errorMessage, PayUtils.getString(mContext, 2131757271), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener == null) {
                    mPrepayView.showContent();
                } else {
                    listener.onClick(view);
                }
            }
        });
    }

    /**
     * The button retries the payment under the error-dialog action rather than the pay-button
     * action.
     */
    private void showRepayErrorDialog(int errorCode, String errorMessage, String btnText) {
        showOneButtonErrorDialog(errorCode, errorMessage, btnText, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doPay(IUniversalPayView.Action.CLICK_ERROR_DIALOG);
            }
        });
    }

    /**
     * Shared builder for the dialog form: it fills in the message, code and single button, then
     * hands the result to showErrorDialog.
     */
    private void showOneButtonErrorDialog(int errorCode, String errorMessage, String btnText, final View.OnClickListener listener) {
        final ErrorMessage message = new ErrorMessage();
        message.message = errorMessage;
        message.errorCode = errorCode;
        message.confirmBtn = message.new ConfirmButton(btnText, listener);
        mPrepayView.showErrorDialog(message);
    }
}
