/*
 * Sends a refusal (pushDispatch) for one order. When that request fails or returns nothing, it
 * polls the strive status every 3000 ms until a final result arrives. refuse() sets the order,
 * callback and serving flag that every callback checks. cancel() clears them and cancels both
 * request handles, after which late callbacks return early. Refusal outcomes go to onRefuseSucceed
 * or onRefuseFailed, and strive outcomes to the StriveCallback methods that RefuseCallback
 * inherits. RefuseOrderCallback forwards all of them to a BroadOrderCache.
 */
package com.didi.sdk.business.broadorder;

import com.didi.sdk.business.api.AppInfoService;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.OrderTrackProvider;
import com.didi.sdk.business.broadorder.net.BroadOrderApi;
import com.didi.sdk.business.broadorder.model.BroadOrder;
import com.didi.sdk.business.broadorder.model.BroadOrderRefuseResponse;
import com.didi.sdk.business.broadorder.model.BroadOrderStriveResult;
import com.didi.sdk.business.broadorder.model.BroadOrderStriveResult.StriveOrderResultCode;
import com.didi.sdk.foundation.net.BaseNetResponse;
import com.didi.sdk.foundation.net.NetCallback;
import com.didi.sdk.tools.utils.SpannableUtilsKt;
import com.didi.sdk.tools.utils.ThreadUtils;

public class BroadOrderRefuser {

    private BroadOrder order;
    private RefuseCallback callback;
    private boolean serving;
    /**
     * queryHandle holds the pushDispatch request and statusHandle the latest strive-status query.
     * cancel() cancels whichever is set.
     */
    private Object queryHandle, statusHandle;
    private final RefuseResponseCallback refuseCallback = new RefuseResponseCallback();
    private final QueryRefuseStatusCallback queryCallback = new QueryRefuseStatusCallback();
    /**
     * A shared instance, so the success paths can remove a queued retry by identity. It skips the
     * query when no order has been set.
     */
    private final Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            if (order != null) {
                statusHandle = BroadOrderApi.queryStriveStatus(order, queryCallback);
            }
        }
    };
    /**
     * Used only in the log line. It is never reset, so it keeps counting across refuse() calls on
     * the same instance.
     */
    private int retryCount = 0;

    /**
     * order must be non-null, because its mOid is passed to trackRefuse. dispatchScene goes
     * straight to pushDispatch.
     */
    public void refuse(BroadOrder order, boolean dispatchScene, RefuseCallback callback) {
        this.order = order;
        this.callback = callback;
        serving = true;
        queryHandle = BroadOrderApi.pushDispatch(order, dispatchScene, refuseCallback);
        OrderTrackProvider.getInstance().trackRefuse(order.mOid);
    }

    /**
     * Does nothing unless serving. Once serving is false, every response callback below returns
     * before touching callback.
     */
    public void cancel() {
        if (serving) {
            serving = false;
            callback = null;
            if (queryHandle != null) {
                BroadOrderApi.cancelRequest(queryHandle);
                queryHandle = null;
            }
            if (statusHandle != null) {
                BroadOrderApi.cancelRequest(statusHandle);
                statusHandle = null;
            }
        }
    }

    /**
     * A delay of zero or less posts immediately, otherwise after delay ms. Every caller in this
     * class passes 3000.
     */
    private void scheduleQuery(long delay) {
        retryCount++;
        logInfo("BroadOrderRefuser -> queryOrderStriveStatus retry count: " + retryCount);
        if (delay <= 0) {
            ThreadUtils.postMain(retryRunnable);
        } else {
            ThreadUtils.postMainDelayed(retryRunnable, delay);
        }
    }

    /**
     * Logs only when isRelease() is false.
     */
    private static void logInfo(String msg) {
        if (!AppInfoService.getInstance().isRelease()) {
            Logger2.getInstance().d(msg);
        }
    }

    /**
     * Posts refusal outcomes to the cache and reuses StriveOrderCallback for strive outcomes. Each
     * override only adds a log line before delegating.
     */
    public static class RefuseOrderCallback extends BroadOrderStriver.StriveOrderCallback
            implements RefuseCallback {

        public RefuseOrderCallback(BroadOrderCache cache) {
            super(cache);
        }

        @Override
        public void onRefuseSucceed(BroadOrderRefuseResponse response) {
            logInfo("RefuseOrderCallback -> onRefuseSucceed");
            orderCache.postRefuseSucceed(response);
        }

        @Override
        public void onRefuseFailed(BroadOrderRefuseResponse response) {
            logInfo("RefuseOrderCallback -> onRefuseFailed");
            orderCache.postRefuseFailed(response);
        }

        @Override
        public void onStriveSucceed(BroadOrderStriveResult result) {
            logInfo("RefuseOrderCallback -> onStriveSucceed");
            super.onStriveSucceed(result);
        }

        @Override
        public void onOrderStrived(BroadOrderStriveResult result) {
            logInfo("RefuseOrderCallback -> onOrderStrived");
            super.onOrderStrived(result);
        }

        @Override
        public void onOrderCanceled(BroadOrderStriveResult result) {
            logInfo("RefuseOrderCallback -> onOrderCanceled");
            super.onOrderCanceled(result);
        }

        @Override
        public void onGetOtherStriveResult(BroadOrderStriveResult result) {
            logInfo("RefuseOrderCallback -> onGetOtherStriveResult");
            super.onGetOtherStriveResult(result);
        }
    }

    public interface RefuseCallback extends BroadOrderStriver.StriveCallback {
        void onRefuseSucceed(BroadOrderRefuseResponse response);

        void onRefuseFailed(BroadOrderRefuseResponse response);
    }

    /**
     * A failure or a null body is not treated as a failed refusal; it falls back to strive-status
     * queries. A non-null body removes any queued retry and gets the refused order's id stamped on
     * it. Its errno (0 or not) then picks succeed or failed.
     */
    private class RefuseResponseCallback implements NetCallback<BroadOrderRefuseResponse> {

        @Override
        public void onFailure(String orderId, BaseNetResponse error) {
            if (serving) {
                logInfo("BroadOrderRefuser ->  onReceiveError -> queryOrderStriveStatus");
                scheduleQuery(3000L);
            }
        }

        @Override
        public void onSuccess(String orderId, BroadOrderRefuseResponse response) {
            if (!serving) {
                logInfo("BroadOrderRefuser ->  onReceive refuse Response ignored. (no serving)");
                return;
            }
            if (response == null) {
                logInfo("BroadOrderRefuser ->  onReceive refuse Response ignored. (empty result)");
                scheduleQuery(3000L);
            } else {
                ThreadUtils.removeMainCallbacks(retryRunnable);
                response.oid = order != null ? order.mOid : null;
                if (response.errno == 0) {
                    // No null check is needed here: cancel() clears callback only together with
                    // serving, which was checked above.
                    callback.onRefuseSucceed(response);
                } else {
                    callback.onRefuseFailed(response);
                }
            }
        }
    }

    /**
     * Maps the parsed result. SUCCESS notifies the manager, records tracking and reports success.
     * STRIVED_ORDER and ORDER_CANCEL report those outcomes unchanged. WAIT queries again in 3000
     * ms. Any other code goes to onGetOtherStriveResult.
     */
    private class QueryRefuseStatusCallback implements NetCallback<String> {

        BroadOrderStriveResult striveResult;

        @Override
        public void onFailure(String orderId, BaseNetResponse error) {
            if (serving) {
                logInfo("BroadOrderRefuser -> " + getClass().getSimpleName() + " onReceiveError -> queryOrderStriveStatus");
                scheduleQuery(3000L);
            }
        }

        @Override
        public void onSuccess(String orderId, String response) {
            if (!serving) {
                logInfo("BroadOrderRefuser -> " + getClass().getSimpleName() + " onReceiveResponse ignore. (no serving)");
                return;
            }
            // A fresh answer replaces any retry still queued, so it does not run alongside the
            // handling below.
            ThreadUtils.removeMainCallbacks(retryRunnable);
            striveResult = BroadOrderStriveResult.parseFromResponseOfStriveRequest(response);
            if (striveResult == null) {
                logInfo("BroadOrderRefuser -> " + getClass().getSimpleName() + " onReceiveResponse ignore. (empty result)");
                scheduleQuery(3000L);
                return;
            }
            // A blank order id is filled from the order being refused, so tracking and the
            // callback both see an id.
            if (SpannableUtilsKt.isBlankText(striveResult.getOrderID())) {
                striveResult.setOrderID(order.mOid);
            }
            StriveOrderResultCode resultCode = striveResult.getStriveOrderResultCode();
            if (resultCode == StriveOrderResultCode.SUCCESS) {
                BroadOrderManager.getInstance().onStriveSucceed();
                OrderTrackProvider.getInstance().trackStriveSucceed(striveResult.getOrderID());
                if (callback != null) {
                    callback.onStriveSucceed(striveResult);
                }
            } else if (resultCode == StriveOrderResultCode.STRIVED_ORDER) {
                if (callback != null) {
                    callback.onOrderStrived(striveResult);
                }
            } else if (resultCode == StriveOrderResultCode.ORDER_CANCEL) {
                if (callback != null) {
                    callback.onOrderCanceled(striveResult);
                }
            } else if (resultCode == StriveOrderResultCode.WAIT) {
                scheduleQuery(3000L);
            } else {
                if (callback != null) {
                    callback.onGetOtherStriveResult(striveResult);
                }
            }
        }
    }
}
