/*
 * Sends a strive request for one order and resolves the outcome, polling the strive status every
 * 3000 ms while the answer is WAIT or a request fails. startStrive() sets the order, callback and
 * serving flag read by both nested callbacks. stop() clears them, removes a queued query and
 * cancels both request handles. The strive response is parsed by the same logic as a status query,
 * through StriveCallbackWrapper delegating to its own QueryStriveStatusCallback.
 * createStriveHandle and fixStriveResult are protected hooks, and StriveOrderCallback is an
 * adapter that posts outcomes to a BroadOrderCache.
 */
package com.didi.sdk.business.broadorder;

import com.didi.sdk.business.api.AppInfoService;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.OrderTrackProvider;
import com.didi.sdk.business.broadorder.net.BroadOrderApi;
import com.didi.sdk.business.broadorder.model.BroadOrder;
import com.didi.sdk.business.broadorder.model.BroadOrderStriveResult;
import com.didi.sdk.business.broadorder.model.BroadOrderStriveResult.StriveOrderResultCode;
import com.didi.sdk.business.broadorder.model.TapPointInfo;
import com.didi.sdk.foundation.net.BaseNetResponse;
import com.didi.sdk.foundation.net.NetCallback;
import com.didi.sdk.tools.utils.SpannableUtilsKt;
import com.didi.sdk.tools.utils.ThreadUtils;

public class BroadOrderStriver {

    /**
     * Set by startStrive() and reset when the strive response itself answers WAIT. It is not read
     * anywhere in this class.
     */
    protected long startTime;
    protected boolean serving;
    protected BroadOrder order;
    private StriveCallback callback;
    private Object striveHandle;
    private Object queryHandle;

    private final StriveCallbackWrapper striveCallback = new StriveCallbackWrapper();
    private final QueryStriveStatusCallback queryCallback = new QueryStriveStatusCallback();

    /**
     * A single instance, so stop() and each status response can remove a queued query by identity.
     */
    private final Runnable queryRunnable = new Runnable() {
        @Override
        public void run() {
            if (order != null) {
                logInfo("BroadOrderStriver -> doQueryStriveStatus");
                queryHandle = BroadOrderApi.queryStriveStatus(order, queryCallback);
            }
        }
    };

    /**
     * Used only in the log line and never reset.
     */
    protected int retryCount = 0;

    /**
     * order must be non-null, because its mOid is tracked. The request is sent through
     * createStriveHandle, so a subclass can change how it is made.
     */
    public void startStrive(BroadOrder order, TapPointInfo info, StriveCallback callback) {
        this.order = order;
        this.callback = callback;
        serving = true;
        recordStartTime();
        striveHandle = createStriveHandle(order, info, striveCallback);
        OrderTrackProvider.getInstance().trackStrive(order.mOid);
    }

    protected Object createStriveHandle(BroadOrder order, TapPointInfo info,
                                        StriveCallbackWrapper callback) {
        return BroadOrderApi.striveOrder(order, info, callback);
    }

    /**
     * A second call finds serving false and does nothing.
     */
    public void stop() {
        if (serving) {
            serving = false;
            callback = null;
            ThreadUtils.removeMainCallbacks(queryRunnable);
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

    /**
     * Zero or less posts at once, otherwise after delay ms. Every caller here passes 3000.
     */
    private void scheduleQuery(long delay) {
        retryCount++;
        logInfo("BroadOrderStriver -> queryOrderStriveStatus retry count: " + retryCount);
        if (delay <= 0) {
            ThreadUtils.postMain(queryRunnable);
        } else {
            ThreadUtils.postMainDelayed(queryRunnable, delay);
        }
    }

    private void recordStartTime() {
        startTime = System.currentTimeMillis();
    }

    /**
     * Applied only to STRIVED_ORDER results, with the current order, just before they reach the
     * callback.
     */
    protected void fixStriveResult(BroadOrderStriveResult result) {
        result.fixApiBugAbout_dStrvieOrder(order);
    }

    private static void logInfo(String msg) {
        if (!AppInfoService.getInstance().isRelease()) {
            Logger2.getInstance().d(msg);
        }
    }

    /**
     * Handles the strive response with the query logic, then restarts startTime if that response
     * parsed to WAIT. Example: a WAIT answer queues a query in 3000 ms and sets startTime to now.
     * Its own callback instance keeps this striveResult apart from the outer queryCallback used by
     * later polls.
     */
    protected class StriveCallbackWrapper implements NetCallback<String> {

        private final QueryStriveStatusCallback queryCallback;

        {
            queryCallback = new QueryStriveStatusCallback();
        }

        @Override
        public void onFailure(String orderId, BaseNetResponse error) {
            queryCallback.onFailure(orderId, error);
        }

        @Override
        public void onSuccess(String orderId, String response) {
            queryCallback.onSuccess(orderId, response);
            if (queryCallback.striveResult != null &&
                    queryCallback.striveResult.getStriveOrderResultCode() ==
                            StriveOrderResultCode.WAIT) {
                recordStartTime();
            }
        }
    }

    private class QueryStriveStatusCallback implements NetCallback<String> {

        /**
         * Read by StriveCallbackWrapper right after onSuccess returns, to see whether the answer
         * was WAIT.
         */
        protected BroadOrderStriveResult striveResult;

        @Override
        public void onFailure(String orderId, BaseNetResponse error) {
            if (serving) {
                logInfo("BroadOrderStriver -> " + getClass().getSimpleName() + " onReceiveError -> queryOrderStriveStatus");
                scheduleQuery(3000L);
            }
        }

        @Override
        public void onSuccess(String orderId, String response) {
            if (!serving) {
                logInfo("BroadOrderStriver -> " + getClass().getSimpleName() + " onReceiveResponse ignore. (no serving)");
                return;
            }
            // A fresh answer supersedes any retry still queued.
            ThreadUtils.removeMainCallbacks(queryRunnable);
            striveResult = BroadOrderStriveResult.parseFromResponseOfStriveRequest(response);
            if (striveResult == null) {
                logInfo("BroadOrderStriver -> " + getClass().getSimpleName() + " onReceiveResponse ignore. (empty result)");
                scheduleQuery(3000L);
                return;
            }
            // A blank order id is filled from the current order, so tracking and the callback
            // always get an id.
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
                fixStriveResult(striveResult);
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

    /**
     * Forwards each outcome to the matching post method of the cache.
     */
    public static class StriveOrderCallback implements StriveCallback {

        protected BroadOrderCache orderCache;

        public StriveOrderCallback(BroadOrderCache cache) {
            orderCache = cache;
        }

        @Override
        public void onStriveSucceed(BroadOrderStriveResult result) {
            logInfo("StriveOrderCallback -> onStriveSucceed");
            orderCache.postStriveSucceed(result);
        }

        @Override
        public void onOrderStrived(BroadOrderStriveResult result) {
            logInfo("StriveOrderCallback -> onOrderStrived");
            orderCache.postStrived(result);
        }

        @Override
        public void onOrderCanceled(BroadOrderStriveResult result) {
            logInfo("StriveOrderCallback -> onOrderCanceled");
            orderCache.postCanceledFromApi(result);
        }

        @Override
        public void onGetOtherStriveResult(BroadOrderStriveResult result) {
            logInfo("StriveOrderCallback -> onGetOtherStriveResult");
            // Treats any other code as a cancel. It calls the overridable onOrderCanceled, so a
            // subclass override, such as the one in RefuseOrderCallback that logs again, runs as
            // well.
            onOrderCanceled(result);
        }
    }

    public interface StriveCallback {
        void onStriveSucceed(BroadOrderStriveResult result);

        void onOrderStrived(BroadOrderStriveResult result);

        void onOrderCanceled(BroadOrderStriveResult result);

        void onGetOtherStriveResult(BroadOrderStriveResult result);
    }
}
