/*
 * Sends one grab request for an order and follows it to a final answer, polling the status
 * endpoint while the server answers WAIT. startStrive records the order and listener and sends the
 * grab through the requester with StriveResponseCallback. That callback and the polling query both
 * parse replies in StriveStatusCallback, which maps the result code and error number to one
 * StriveListener method. Failed requests and WAIT replies schedule queryRunnable again after 3000
 * ms. stop() drops the listener, removes the pending poll and cancels both in-flight requests, and
 * replies arriving afterwards see striving false and do nothing.
 */
package com.didi.sdk.business.orderselector.request;

import com.didi.sdk.business.api.DialogServiceProvider;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.OnlineStateServiceProvider;
import com.didi.sdk.business.api.OrderTrackProvider;
import com.didi.sdk.business.broadorder.BroadOrderCache;
import com.didi.sdk.business.broadorder.BroadOrderManager;
import com.didi.sdk.business.broadorder.net.BroadOrderApi;
import com.didi.sdk.business.broadorder.model.BroadOrder;
import com.didi.sdk.business.broadorder.model.BroadOrderStriveResult;
import com.didi.sdk.business.orderselector.OrderSelectorConstants;
import com.didi.sdk.business.orderselector.model.OrderSelectorDisableInfo;
import com.didi.sdk.business.orderselector.model.OrderSelectorSpeedInterceptInfo;
import com.didi.sdk.business.orderselector.model.ReserveOrderListResponse;
import com.didi.sdk.business.orderselector.model.SceneOperationPair;
import com.didi.sdk.business.orderselector.model.SelectableOrderGrabResult;
import com.didi.sdk.business.orderselector.model.SelectorBroadOrder;
import com.didi.sdk.foundation.net.BaseNetResponse;
import com.didi.sdk.foundation.net.NetCallback;
import com.didi.sdk.tools.utils.SpannableUtilsKt;
import com.didi.sdk.util.DelayedTaskUtils;

public class SelectableOrderStriver {
    /**
     * Parser for every status query that queryRunnable sends; the grab request's reply is parsed
     * by a separate instance inside resultCallback.
     */
    private final StriveStatusCallback statusCallback;
    private final StriveResponseCallback resultCallback;
    private StriveListener listener;
    protected BroadOrder order;
    /**
     * True from startStrive until stop(), and both callbacks ignore replies while it is false.
     * Final results do not reset it in this class, so the owner has to call stop().
     */
    protected boolean striving;
    /**
     * Set at startStrive and reset again when the grab reply is WAIT.
     */
    protected long striveStartTime;
    /**
     * Handles returned by queryStriveStatus and grabOrder, kept so stop() can cancel them; each is
     * nulled once cancelled.
     */
    private Object queryHandle;
    private Object striveHandle;

    private final Runnable queryRunnable;

    /**
     * Incremented by every scheduleQuery call and only logged in this class.
     */
    protected int retryCount;

    public SelectableOrderStriver() {
        this.retryCount = 0;
        this.resultCallback = new StriveResponseCallback();
        this.statusCallback = new StriveStatusCallback();

        // Does nothing while order is null. Each run queries the current order with
        // statusCallback, whose failure or WAIT reply posts this runnable again, giving a 3000 ms
        // poll loop.
        queryRunnable = new Runnable() {
            public void run() {
                if (order != null) {
                    Logger2.getInstance().d("SelectableOrderStriver -> doQueryStriveStatus");
                    queryHandle = BroadOrderApi.queryStriveStatus(order, statusCallback);
                }
            }
        };
    }

    /**
     * order has to be non-null, since its mOid and other fields are read directly. travelId is
     * sent only for ReserveOrder instances and is null for any other order.
     */
    public void startStrive(BroadOrder order, SelectorBroadOrder selectorBroadOrder, OrderListRequester requester, final StriveListener listener) {
        this.order = order;
        this.listener = listener;
        this.striving = true;
        markStartTime();

        String travelId = null;
        if (order instanceof ReserveOrderListResponse.ReserveOrder) {
            travelId = ((ReserveOrderListResponse.ReserveOrder) order).getTravelId();
        }

        // The reply goes to resultCallback, and the returned handle is what stop() cancels.
        striveHandle = requester.grabOrder(order.mOid, order.mPushToken, order.relatedRouteId, travelId, selectorBroadOrder, order.isGrabFromDmcMsg, resultCallback);
        OrderTrackProvider.getInstance().onStriveStart(order.mOid);
    }

    public void stop() {
        // A second call, or a call before any strive, finds striving false and does nothing. The
        // listener is cleared so no outcome is delivered after stopping.
        if (striving) {
            this.striving = false;
            this.listener = null;
            DelayedTaskUtils.remove(queryRunnable);

            if (striveHandle != null) {
                BroadOrderApi.cancelRequest(striveHandle);
                striveHandle = null;
            }

            if (queryHandle != null) {
                BroadOrderApi.cancelRequest(queryHandle);
                queryHandle = null;
            }
        }
    }

    public boolean isStriving() {
        return striving;
    }

    /**
     * Example: a WAIT reply calls scheduleQuery(3000L), so retryCount goes from 0 to 1 and
     * queryRunnable runs after 3000 ms. A failed query then raises it to 2 and waits another 3000
     * ms, while a delay of 0 or less posts the runnable with no delay.
     */
    private void scheduleQuery(long delay) {
        retryCount++;
        Logger2.getInstance().d("SelectableOrderStriver -> queryOrderStriveStatus retry count: " + retryCount);
        if (delay <= 0) {
            DelayedTaskUtils.post(queryRunnable);
        } else {
            DelayedTaskUtils.postDelayed(queryRunnable, delay);
        }
    }

    private void markStartTime() {
        striveStartTime = System.currentTimeMillis();
    }

    /**
     * Applied only to STRIVED_ORDER results, with this strive's order; protected so subclasses can
     * change it.
     */
    protected void fixResult(BroadOrderStriveResult result) {
        result.fixApiBugAbout_dStrvieOrder(order);
    }

    public interface StriveListener {
        void onStriveSucceed(SelectableOrderGrabResult result);
        void onOnlineStatusError(SceneOperationPair scene, OnlineStateServiceProvider.SetOnlineStatusResponse response);
        void onDisabled(SceneOperationPair scene, OrderSelectorDisableInfo disabledInfo);
        void onOverSpeeding(SceneOperationPair scene, OrderSelectorSpeedInterceptInfo speedInterceptInfo);
        void onSpeedIntercepted(SceneOperationPair scene, OrderSelectorSpeedInterceptInfo speedInterceptInfo);
        void onDialogDisallowed(SceneOperationPair scene, DialogServiceProvider.DialogInfo disallowInfo);
        void onNoRightDialog(SceneOperationPair scene, DialogServiceProvider.DialogInfo alertInfo);

        void onOrderCanceled(SelectableOrderGrabResult result);
        void onOrderStrived(SelectableOrderGrabResult result);
        void onOtherStriveResult(SelectableOrderGrabResult result);
    }

    /**
     * Routes success, strived and canceled results into the given cache instead of handling them,
     * and treats onOtherStriveResult as a cancel. Subclasses still implement the scene-based
     * methods.
     */
    public abstract static class BaseStriveOrderCallback implements StriveListener {
        protected BroadOrderCache striveCallback;

        public BaseStriveOrderCallback(BroadOrderCache callback) {
            this.striveCallback = callback;
        }

        @Override
        public void onStriveSucceed(SelectableOrderGrabResult result) {
            Logger2.getInstance().d("StriveOrderCallback -> onStriveSucceed");
            striveCallback.postStriveSucceed(result);
        }

        @Override
        public void onOrderStrived(SelectableOrderGrabResult result) {
            Logger2.getInstance().d("StriveOrderCallback -> onOrderStrived");
            striveCallback.postStrived(result);
        }

        @Override
        public void onOrderCanceled(SelectableOrderGrabResult result) {
            Logger2.getInstance().d("StriveOrderCallback -> onOrderCanceled");
            striveCallback.postCanceledFromApi(result);
        }

        @Override
        public void onOtherStriveResult(SelectableOrderGrabResult result) {
            Logger2.getInstance().d("StriveOrderCallback -> onGetOtherStriveResult");
            onOrderCanceled(result);
        }
    }

    /**
     * Handles only the grab request's reply: it delegates to its own StriveStatusCallback and then
     * reads that instance's result.
     */
    protected class StriveResponseCallback implements NetCallback<String> {
        private final StriveStatusCallback statusCallback;

        public StriveResponseCallback() {
            this.statusCallback = new StriveStatusCallback();;
        }

        @Override
        public void onFailure(String callback, BaseNetResponse error) {
            statusCallback.onFailure(callback, error);
        }

        @Override
        public void onSuccess(String callback, String response) {
            statusCallback.onSuccess(callback, response);

            // statusCallback.onSuccess has already scheduled the poll for a WAIT reply; the start
            // time is then reset to the moment this reply arrived.
            if (statusCallback.result != null && statusCallback.result.resultCode == BroadOrderStriveResult.StriveOrderResultCode.WAIT) {
                markStartTime();
            }
        }
    }

    private class StriveStatusCallback implements NetCallback<String> {
        protected SelectableOrderGrabResult result;

        @Override
        public void onFailure(String callback, BaseNetResponse error) {
            // A failure of either the grab request or a status query is retried as a status query
            // after 3000 ms while striving, with no retry limit in this class.
            if (!striving) {
                return;
            }

            Logger2.getInstance().d("SelectableOrderStriver -> " + this.getClass().getSimpleName() + " onReceiveError -> queryOrderStriveStatus");
            scheduleQuery(3000L);
        }

        @Override
        public void onSuccess(String callback, String response) {
            if (!striving) {
                Logger2.getInstance().d("SelectableOrderStriver -> " + this.getClass().getSimpleName() + " onReceiveResponse ignore. (no serving)");
                return;
            }

            // Removes any poll already queued so a final answer triggers no further query; a WAIT
            // reply queues a fresh one below.
            DelayedTaskUtils.remove(queryRunnable);

            result = SelectableOrderGrabResult.parseFromStriveRequest(response);
            // A reply with a blank order ID is given the strived order's mOid, so listeners always
            // see which order the result is for.
            if (SpannableUtilsKt.isBlankText(result.getOrderID())) {
                result.setOrderID(order.mOid);
            }

            BroadOrderStriveResult.StriveOrderResultCode resCode = result.getStriveOrderResultCode();
            // The manager and the order tracker are notified even when listener is null.
            if (resCode == BroadOrderStriveResult.StriveOrderResultCode.SUCCESS) {
                BroadOrderManager.getInstance().onStriveSucceed();

                OrderTrackProvider.getInstance().onStriveSucceed(result.getOrderID());

                if (listener != null) {
                    listener.onStriveSucceed(result);
                }
            } else if (resCode == BroadOrderStriveResult.StriveOrderResultCode.STRIVED_ORDER) {
                fixResult(result);
                if (listener != null) {
                    listener.onOrderStrived(result);
                }
            } else if (resCode == BroadOrderStriveResult.StriveOrderResultCode.ORDER_CANCEL) {
                //订单已经不存在
                if (listener != null) {
                    listener.onOrderCanceled(result);
                }
            } else if(resCode == BroadOrderStriveResult.StriveOrderResultCode.WAIT) {
                scheduleQuery(3000L);
            } else {
                int errno = result.errno;
                SelectableOrderGrabResult.Data data = result.getData();
                // Every error result is reported with the REFRESH_MANUAL and GRAB_ORDER scene,
                // whatever started the strive.
                SceneOperationPair scene
                        = new SceneOperationPair(OrderSelectorConstants.RequestScene.REFRESH_MANUAL
                        , OrderSelectorConstants.OperationType.GRAB_ORDER);

                 // Each errno branch also needs its matching info in data. When that info is
                 // missing, the check falls through to the start-off check and then to the final
                 // branch.
                 if (errno == OrderSelectorConstants.ErrorCode.DISALLOW.getCode() && data != null
                        && data.getDisallowInfo() != null) {
                    if (listener != null) {
                        listener.onDisabled(scene, data.getDisallowInfo());
                    }
                } else if (errno == OrderSelectorConstants.ErrorCode.OVER_SPEEDING.getCode() && data != null
                        && data.getSpeedInterceptInfo() != null) {
                    if (listener != null) {
                        listener.onOverSpeeding(scene, data.getSpeedInterceptInfo());
                    }
                } else if (errno == OrderSelectorConstants.ErrorCode.FAIL_TO_ACQUIRE_SPEED.getCode() && data != null
                        && data.getSpeedInterceptInfo() != null) {
                     if (listener != null) {
                         listener.onSpeedIntercepted(scene, data.getSpeedInterceptInfo());
                     }
                 } else if (errno == OrderSelectorConstants.ErrorCode.NO_RIGHT.getCode() && data != null) {
                     if (listener != null) {
                         // The NO_RIGHT dialog is built from the reply's title, text and button
                         // fields and delivered through onDialogDisallowed; onNoRightDialog is
                         // used for INTERCEPT.
                         DialogServiceProvider.DialogInfo dialogInfo = new DialogServiceProvider.DialogInfo.DialogInfoBuilder()
                                 .setTitle(data.getTitle())
                                 .setContent(data.getText())
                                 .setType(1)
                                 .addButton(new DialogServiceProvider.DialogInfo.DialogButtonInfo.DialogButtonInfoBuilder()
                                         .setAction(2)
                                         .setEnabled(true).setText(data.getDialogBtnText())
                                         .setJumpUrl(data.getDialogBtnJumpUrl())
                                         .setPosition(-1)
                                         .build())
                                 .build();
                         listener.onDialogDisallowed(scene, dialogInfo);
                     }
                 } else if (errno == OrderSelectorConstants.ErrorCode.INTERCEPT.getCode() && data != null
                        && data.getSecondConfirmInfo() != null) {
                    if (listener != null) {
                        listener.onNoRightDialog(scene, data.getSecondConfirmInfo());
                    }
                } else if (data != null && data.getStartOffInterceptInfo() != null) {
                    if (listener != null) {
                        listener.onOnlineStatusError(scene, data.getStartOffInterceptInfo());
                    }
                } else {
                     // Reached by unknown codes, by error numbers whose info was missing and by
                     // every error reply with null data.
                     if (listener != null) {
                         // fallback title string resource
                         result.ensureTitleNoEmpty(2131756661);
                         listener.onOtherStriveResult(result);
                     }
                 }
            }
        }
    }
}
