/*
 * Submits a payment, then polls the server for its result, reporting each step to a PayView held
 * by a weak reference. submitPayment reports with stage code 2 and poll with 3, through
 * showLoading, onSuccess, onFailure and onNetworkError. poll counts attempts in pollCount and
 * stops at the limit in HebeConstants.configStore. Requests are spaced by
 * HebeConstants.lastStriveSuccessTime, counted from the start of the previous request, either
 * right away or through PollingHandler messages. Each callback first checks that the view is still
 * an added fragment, and a final result or error resets the counters.
 */
package com.garmetro.finance.hebe.presenter;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import androidx.fragment.app.Fragment;

import com.garmetro.finance.hebe.HebeConstants;
import com.garmetro.finance.hebe.HebeSdk;
import com.garmetro.finance.hebe.net.PayApi;
import com.garmetro.finance.hebe.net.PayCallback;
import com.garmetro.finance.hebe.net.response.HebeBaseResponse;
import com.garmetro.finance.hebe.net.response.HebeOrderInfo;
import com.garmetro.finance.hebe.net.response.HebePayResult;
import com.garmetro.finance.hebe.net.response.HebeUnifyResponse;
import com.garmetro.finance.hebe.util.HebeLog;
import com.garmetro.finance.hebe.view.PayView;

import java.lang.ref.WeakReference;

public class PaymentPoller {

    /**
     * Cleared when the attempt limit is reached; later poll calls then return early until
     * resetPolling.
     */
    private boolean polling = true;

    /**
     * Zero means the next poll is the first of a run and fires onPollingStart.
     */
    private int pollCount;

    /**
     * elapsedRealtime is monotonic, so changes to the wall clock do not skew the interval.
     */
    private long lastPollTime;

    /**
     * Weak, so a pending request or queued message does not keep a finished view alive.
     */
    private WeakReference<PayView> view;

    /**
     * Handler's no-argument constructor binds to the creating thread's Looper, so the poller must
     * be built on a thread that has one, such as the main thread.
     */
    private final PollingHandler handler;

    public PaymentPoller(PayView view) {
        this.view = new WeakReference<>(view);
        this.handler = new PollingHandler(this);
    }

    /**
     * 提交支付
     */
    public void submitPayment(int payablePrice, int originalPrice,
                              byte channelId, HebeOrderInfo.Discount discount) {

        if (isViewGone())
            return;

        // Stage 2 marks the prepay step in every view callback below.
        view.get().showLoading(2);

        PayApi.getInstance().prePay(payablePrice, originalPrice, channelId,
                discount, new PayCallback() {
                    @Override
                    public void success(Object response) {
                        handleSuccess((HebeBaseResponse)response);
                    }

                    @Override
                    public void error(Object response) {
                        handleFailure((HebeBaseResponse)response);
                    }

                    @Override
                    public void onError() {

                        if (isViewGone())
                            return;

                        view.get().onNetworkError(2);
                    }

                    public void handleSuccess(HebeBaseResponse response) {

                        if (isViewGone())
                            return;

                        // Only errorCode and errorMsg are copied into the unified response;
                        // nothing else from the prepay response is passed on.
                        HebeUnifyResponse unifyResponse = new HebeUnifyResponse();
                        unifyResponse.errorCode = response.errorCode;
                        unifyResponse.errorMsg = response.errorMsg;

                        view.get().onSuccess(unifyResponse,
                                2);
                    }

                    public void handleFailure(HebeBaseResponse response) {

                        if (isViewGone())
                            return;

                        HebeUnifyResponse unifyResponse = new HebeUnifyResponse();
                        unifyResponse.errorCode = response.errorCode;
                        unifyResponse.errorMsg = response.errorMsg;

                        view.get().onFailure(unifyResponse,
                                2);
                    }
                });
    }

    public void poll() {

        if (isViewGone())
            return;

        if (!polling)
            return;

        // onPollingStart fires once per run, before the limit check.
        if (pollCount == 0) {
            HebeLog.debug("start polling , mPollingTimes=%1s,pollingInterval=%2s," +
                            "maxPollingTimes=%3s,orderId=%4s", pollCount,
                    HebeConstants.lastStriveSuccessTime,
                    HebeConstants.configStore, getOrderId());

            view.get().onPollingStart();
        }

        // With a limit of 5, requests go out at counts 0 through 4 and the call at count 5 reports
        // the timeout, so 5 requests in all. A limit of 0 times out right after onPollingStart.
        if (pollCount >= HebeConstants.configStore) {

            HebeLog.debug("stop polling , mPollingTimes=%1s,pollingInterval=%2s,maxPollingTimes" +
                            "=%3s,orderId=%4s", pollCount,
                    HebeConstants.lastStriveSuccessTime,
                    HebeConstants.configStore, getOrderId());

            view.get().onPollingTimeout();

            polling = false;

            return;
        }

        // Stamped before the request, so the interval includes the request's own time.
        lastPollTime = SystemClock.elapsedRealtime();

        view.get().showLoading(3);

        PayApi.getInstance().queryPayResult(new PayCallback() {
            @Override
            public void success(Object response) {
                handleSuccess((HebeUnifyResponse<HebePayResult>)response);
            }

            @Override
            public void error(Object response) {
                handleFailure((HebeUnifyResponse<HebePayResult>)response);
            }

            @Override
            public void onError() {

                if (isViewGone())
                    return;

                // A transport error resets the counters, so a later poll starts a fresh run.
                resetPolling();

                view.get().onNetworkError(3);
            }

            public void handleSuccess(HebeUnifyResponse<HebePayResult> response) {

                if (isViewGone())
                    return;

                // SUCCESS and FAIL both end the run and go to onSuccess, so the view must read the
                // outcome from the response data. Any other value keeps polling.
                HebePayResult payResult = response.data;

                // 支付成功
                if ("SUCCESS".equals(payResult.getPayResultEnum())) {

                    resetPolling();

                    view.get().onSuccess(response,
                            3);
                }

                // 支付失败
                else if ("FAIL".equals(payResult.getPayResultEnum())) {

                    resetPolling();

                    view.get().onSuccess(response,
                            3);
                }

                // 继续轮询
                else {
                    // Schedules the next attempt.
                    scheduleNextPoll();
                }
            }

            public void handleFailure(HebeUnifyResponse<HebePayResult> response) {
                if (isViewGone())
                    return;

                resetPolling();

                view.get().onFailure(response,
                        3);
            }
        });
    }

    /**
     * 轮询
     */
    private void scheduleNextPoll() {

        // Waits only for the part of the interval the request did not use. With a 2000 ms
        // interval, a 500 ms request gives a 1500 ms delay; a 2500 ms request gives -500, so the
        // next poll runs at once. Either way pollCount rises by one, either here or in the
        // handler.
        long diff = HebeConstants.lastStriveSuccessTime
                - (SystemClock.elapsedRealtime() - lastPollTime);

        HebeLog.debug("diff = %1s interval = %2s", diff, HebeConstants.lastStriveSuccessTime);

        if (diff <= 0) {
            pollCount += 1;
            poll();
        } else {
            handler.sendEmptyMessageDelayed(HebeConstants.MSG_POLL, diff);
        }
    }

    /**
     * Leaves any queued poll message in place.
     */
    public void resetPolling() {
        if (!polling)
            polling = true;

        pollCount = 0;
    }

    // Fragment dead or not
    private boolean isViewGone() {
        if (view == null || view.get() == null)
            return true;
        // The PayView must be a Fragment, or this cast throws.
        Fragment fragment = (Fragment) view.get();
        return !fragment.isAdded() || fragment.isDetached();
    }

    private String getOrderId() {
        // Returns an empty string when the SDK or its params are missing; it is used only in log
        // lines.
        return HebeSdk.getInstance() == null
                || HebeSdk.getInstance().getPayParams() == null
                ? "" : HebeSdk.getInstance().getPayParams().getOrderId();
    }

    /**
     * Static, with a weak reference to its owner, so queued messages do not keep the poller alive.
     */
    private static class PollingHandler extends Handler {

        private WeakReference<PaymentPoller> owner;

        public PollingHandler(PaymentPoller presenter) {
            this.owner = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {

            if (owner.get() == null)
                return;

            if (msg.what == HebeConstants.MSG_POLL) {
                // Counts the attempt before polling, the same as the immediate path in
                // scheduleNextPoll.
                owner.get().pollCount++;

                owner.get().poll();
            }
        }
    }

}
