/*
 * Connects the destination-change popup to its data. Once added, it registers a receiver with
 * ModifyDestinationHelper, turns each incoming request or result model into a call on the view,
 * and unregisters on removal. Driver replies go through sendReply, which checks the cached current
 * order, shows loading, sends the update through DestinationUpdater and passes a complete reply to
 * ModifyDestinationHelper.dispatchReplyResponse. The window listener is asked to dismiss before
 * each new popup, told when it is shown, and asked to dismiss again when a server error message
 * ends the flow.
 */
package com.didi.sdk.business.order_serving.modifydestination.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.ToastManager;
import com.didi.sdk.business.order_serving.modifydestination.ModifyDestinationHelper;
import com.didi.sdk.business.order_serving.modifydestination.model.ModifyDestinationBaseModel;
import com.didi.sdk.business.order_serving.modifydestination.model.ModifyDestinationReplyResponse;
import com.didi.sdk.business.order_serving.modifydestination.model.ModifyDestinationResultModel;
import com.didi.sdk.business.order_serving.modifydestination.model.RequestModifyDestinationModel;
import com.didi.sdk.business.order_serving.modifydestination.widget.ModifyDestinationViewFactory.ModifyDestinationWindowListener;
import com.didi.sdk.business.order_serving.request.DestinationUpdater;
import com.didi.sdk.business.order_serving.serving.model.NOrderInfo;
import com.didi.sdk.business.order_serving.serving.ordercache.OrderCache;
import com.didi.sdk.business.view.base.IPresenter;
import com.didi.sdk.foundation.net.BaseNetResponse;
import com.didi.sdk.foundation.net.NetCallback;
import com.didi.sdk.tools.utils.SpannableUtilsKt;

class ModifyDestinationPresenter extends IPresenter<ModifyDestinationView> {
    /**
     * Window callbacks shared with the widget through the factory; used to ask for dismissal and
     * to report a popup shown.
     */
    private final ModifyDestinationWindowListener listener;
    /**
     * Receives both model types from ModifyDestinationHelper and routes them through handleModel;
     * it only gets events between onAdd and onRemove.
     */
    private final ModifyDestinationHelper.ModifyDestinationReceiver receiver = new ModifyDestinationHelper.ModifyDestinationReceiver() {
        @Override
        protected void onRequestModifyDestination(RequestModifyDestinationModel requestModel) {
            handleModel(requestModel);
        }

        @Override
        protected void onDestinationModified(ModifyDestinationResultModel resultModel) {
            handleModel(resultModel);
        }

        private void handleModel(ModifyDestinationBaseModel baseModel) {
            if (mView == null) {
                Logger2.getInstance().d("ModifyDestinationPresenter -> Failed to handle onRequestModify. (mView is null)");
                return;
            }

            // A model is shown when showTime is positive with a non-blank title, or when content
            // is non-blank. Example: a blank title with blank content is dropped, while a blank
            // title with some content is shown.
            if (!(baseModel.showTime > 0 && !SpannableUtilsKt.isBlankText(baseModel.showTitle))
                    && SpannableUtilsKt.isBlankText(baseModel.showContent)) {
                //内容为空，不显示
                return;
            }

            // Any popup already open is dismissed before the new one is drawn, then onShown
            // reports the new one.
            listener.onDismissRequested();

            if (baseModel instanceof RequestModifyDestinationModel) {
                mView.showRequest((RequestModifyDestinationModel) baseModel);
            } else {
                mView.showResult((ModifyDestinationResultModel) baseModel);
            }

            listener.onShown();
        }
    };

    ModifyDestinationPresenter(Context context, ModifyDestinationWindowListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onAdd(Bundle bundle) {
        super.onAdd(bundle);
        // Paired with unregisterReceiver in onRemove, so a removed presenter stops getting models.
        ModifyDestinationHelper.registerReceiver(receiver);
    }

    @Override
    protected void onRemove() {
        ModifyDestinationHelper.unregisterReceiver(receiver);
        super.onRemove();
    }

    /**
     * action and autoConfirm pass through unchanged to DestinationUpdater. The widget sends action
     * 1 or 2, with autoConfirm 1 for clicks and 2 on countdown expiry.
     */
    void sendReply(final String oid, String updateId, int action, final int autoConfirm) {
        final NOrderInfo orderInfo = OrderCache.getInstance().getCurrentOrder();
        // Nothing is sent without a current order, or when the current order has the same oid and
        // isOtherStatus is true.
        if (orderInfo == null
                || (orderInfo.isOtherStatus() && TextUtils.equals(oid, orderInfo.mOrderId))) {
            Logger2.getInstance().d("ModifyDestinationPresenter -> Cancel sendReply. (illegal order status)");
            return;
        }

        mView.showLoading();
        requestReply(oid, updateId, action, autoConfirm, new ReplyCallback() {
            @Override
            public void onSuccess(ModifyDestinationReplyResponse responseModel) {
                if (mView != null) {
                    mView.hideLoading();
                }
                // A success without data is routed to onFailure, which toasts errmsg if set and
                // otherwise the generic error resource.
                if (responseModel == null || responseModel.data == null) {
                    onFailure(responseModel);
                    return;
                }
                Logger2.getInstance().d("ModifyDestinationPresenter -> onUpdateDestinationReplySuccess " + responseModel);

                // Only complete replies reach dispatchReplyResponse.
                ModifyDestinationHelper.dispatchReplyResponse(responseModel);
            }

            @Override
            public void onFailure(ModifyDestinationReplyResponse responseModel) {
                if (mView != null) {
                    mView.hideLoading();
                }
                // A server message ends the popup: it is toasted, the countdown and auto-dismiss
                // are cancelled, and dismissal is requested. Without a message only a generic
                // toast shows and the popup stays.
                if (responseModel != null && !SpannableUtilsKt.isBlankText(responseModel.errmsg)) {
                    ToastManager.getInstance().showToast(responseModel.errmsg);
                    if (mView != null) {
                        mView.cancelCountDown();
                        listener.onDismissRequested();
                    }
                } else {
                    ToastManager.getInstance().showErrorRes(2131755474);
                }
            }
        });
    }

    /**
     * Normalizes DestinationUpdater's callbacks. errno 0 goes to onSuccess, any other errno goes
     * to onFailure with the same response, and transport failures or a null response go to
     * onFailure with an empty response. Being static, it touches no view state.
     */
    public static void requestReply(final String oid, final String updateId, final int action, final int autoConfirm, final ReplyCallback callback) {
        new DestinationUpdater().updateDestination(oid, updateId, action, autoConfirm, new NetCallback<ModifyDestinationReplyResponse>() {
            @Override
            public void onFailure(String s, BaseNetResponse baseNetResponse) {
                if (callback != null) {
                    // The empty response has no errmsg, so sendReply shows only the generic error
                    // toast.
                    callback.onFailure(new ModifyDestinationReplyResponse());
                }
            }

            @Override
            public void onSuccess(String s, ModifyDestinationReplyResponse response) {
                if (response != null) {
                    if (response.errno == 0) {
                        if (callback != null) {
                            callback.onSuccess(response);
                        }
                    } else if (callback != null) {
                        callback.onFailure(response);
                    }
                } else {
                    onFailure(s, (BaseNetResponse) response);
                }
            }
        });
    }

    /**
     * Result hooks for requestReply; onFailure may also get a null response from sendReply's own
     * onSuccess check.
     */
    interface ReplyCallback {
        void onSuccess(ModifyDestinationReplyResponse responseModel);

        void onFailure(ModifyDestinationReplyResponse responseModel);
    }
}
