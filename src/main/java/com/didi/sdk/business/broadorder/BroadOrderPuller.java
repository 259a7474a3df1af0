/*
 * Drives the follow-up for one broadcast order after it arrives. start() sends a pull request. Its
 * callback then does one of three things: hands the pulled order to the listener, reports an end
 * result, or falls back to polling the strive status every 3000 ms through StriveStatusTask. Every
 * callback and the status task first consult orderCache through shouldIgnoreResult(), so a
 * response that lands after the cache is emptied, or after it already holds a strive result, is
 * dropped. stop() cancels the request handles pullTask and striveTask and removes the delayed
 * main-thread posts of striveStatusTask and pollRunnable. Results leave only through the
 * PullerCallback given at construction.
 */
package com.didi.sdk.business.broadorder;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.api.AppInfoService;
import com.didi.sdk.business.api.DialogManager;
import com.didi.sdk.business.api.DialogServiceProvider;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.OnlineStateManager;
import com.didi.sdk.business.api.OnlineStateServiceProvider;
import com.didi.sdk.business.api.TtsPlayer;
import com.didi.sdk.business.broadorder.net.BroadOrderApi;
import com.didi.sdk.business.broadorder.model.BroadOrder;
import com.didi.sdk.business.broadorder.model.BroadOrderPullResponse;
import com.didi.sdk.business.broadorder.model.BroadOrderStriveResult;
import com.didi.sdk.foundation.net.BaseNetResponse;
import com.didi.sdk.foundation.net.NetCallback;
import com.didi.sdk.foundation.tools.NotificationHelper;
import com.didi.sdk.tools.utils.SpannableUtilsKt;
import com.didi.sdk.tools.utils.ThreadUtils;
import com.didi.sdk.tools.utils.AndroidUtil.AppStateUtil;

class BroadOrderPuller {

    /**
     * One instance serves every pull request. It keeps no per-request state and reads the shared
     * fields each time it is called.
     */
    private final PullOrderCallback pullCallback = new PullOrderCallback();
    /**
     * stop() removes pending posts by this exact object, so it must stay a single shared instance
     * rather than be created per post.
     */
    private final StriveStatusTask striveStatusTask = new StriveStatusTask();
    /**
     * Handle returned by BroadOrderApi.pullOrder. It is set by start() and cleared only by
     * cancelPending(), not when the request completes.
     */
    private Object pullTask;
    /**
     * Handle from queryStriveStatus. It is set by each StriveStatusTask run and, like pullTask,
     * cleared only by cancelPending().
     */
    private Object striveTask;
    /** True from start() until reset()/stop(). */
    private boolean pulling;
    /**
     * Owned elsewhere. Its current order and its strive-result flag decide whether any callback in
     * this class still acts.
     */
    private final BroadOrderCache orderCache;
    /**
     * Gets onOrderReceived for a usable order, and onStriveResult (null or a parsed result) when
     * the pull ends any other way.
     */
    private final PullerCallback listener;

    BroadOrderPuller(BroadOrderCache cache, PullerCallback listener) {
        this.orderCache = cache;
        this.listener = listener;
    }

    /**
     * broadOrder must be non-null, because its mOid is read for the log before anything else.
     * pollRunnable is armed for 15 seconds when isNotZhipaiOrder() is true, otherwise for 3600000
     * ms, which is one hour.
     */
    void start(BroadOrder broadOrder) {
        logInfo("BroadOrderPuller -> handleBroadOrderReceived -> start pull order " + broadOrder.mOid);
        pulling = true;
        pullTask = BroadOrderApi.pullOrder(broadOrder, pullCallback);
        if (broadOrder.isNotZhipaiOrder()) {
            ThreadUtils.repostMainDelayed(pollRunnable, 15_000L);
        } else {
            ThreadUtils.repostMainDelayed(pollRunnable, 3600000L);
        }
    }

    /**
     * Late network callbacks are not filtered by the pulling flag but by shouldIgnoreResult(), so
     * clearing the flag alone would not silence them.
     */
    void stop() {
        pulling = false;
        ThreadUtils.removeMainCallbacks(striveStatusTask);
        ThreadUtils.removeMainCallbacks(pollRunnable);
        cancelPending();
    }

    boolean isPulling() {
        return pulling;
    }

    /** Ends the pull: timers and requests are dropped. */
    void reset() {
        stop();
    }

    /**
     * Because the handles are cleared only in cancelPending(), a request that has already
     * completed still counts here until stop() or the next strive-status run.
     */
    boolean hasPendingWork() {
        return pullTask != null || striveTask != null;
    }

    /**
     * Nulling each handle after cancelling it means a second call cancels nothing twice, and
     * hasPendingWork() turns false afterwards.
     */
    private void cancelPending() {
        if (pullTask != null) {
            BroadOrderApi.cancelRequest(pullTask);
            pullTask = null;
        }
        if (striveTask != null) {
            BroadOrderApi.cancelRequest(striveTask);
            striveTask = null;
        }
    }

    // Timeout task; running it has no effect.
    private final Runnable pollRunnable = () -> {
    };

    /**
     * A result is stale when the cache holds no order, or when it already has a strive result from
     * another path.
     */
    private boolean shouldIgnoreResult() {
        return orderCache.getOrder() == null || orderCache.isThereStriveResult();
    }

    /**
     * A network failure or a null body does not end the pull. Either one falls back to a
     * strive-status query 3000 ms later.
     */
    private class PullOrderCallback implements NetCallback<BroadOrderPullResponse> {

        @Override
        public void onFailure(String orderId, BaseNetResponse error) {
            if (shouldIgnoreResult()) {
                logInfo("BroadOrderPuller -> " + "PullOrderRequestCallback onReceiveError -> cancel queryStriveStatus. (empty order cache || there is broadorder result)");
            } else {
                ThreadUtils.repostMainDelayed(striveStatusTask, 3000L);
            }
        }

        @Override
        public void onSuccess(String orderId, BroadOrderPullResponse response) {
            if (shouldIgnoreResult()) {
                logInfo("BroadOrderPuller -> " + "PullOrderRequestCallback onReceiveResponse -> cancel handle. (empty order cache || there is broadorder result)");
                return;
            }
            if (response != null) {
                handlePullResult(response);
            } else {
                ThreadUtils.repostMainDelayed(striveStatusTask, 3000L);
            }
        }

        /**
         * Dispatch on errno. 0 delivers the order on the main thread. 22700 queues a strive-status
         * query in 3000 ms and may post a background notice. 22900 (showDialog) and 22901 (forced,
         * plus the intercept dialog) both change the online state. 22900, 22901 and any unknown
         * code all end the pull with a null result.
         */
        private void handlePullResult(BroadOrderPullResponse response) {
            switch (response.errno) {
                case 0:
                    // Deferred to the main thread, so the cache refresh and the listener call
                    // happen there rather than on the callback's thread.
                    ThreadUtils.postMain(() -> handleOrderReceived(response));
                    break;
                case 22700:
                    ThreadUtils.repostMainDelayed(striveStatusTask, 3000L);
                    showNoticeAboveAndroidO(response);
                    break;
                case 22900:
                    OnlineStateManager.getInstance().setOnlineState(OnlineStateServiceProvider.OnlineStateOption.showDialog(response.mEndOffScene));
                    listener.onStriveResult(BroadOrderPuller.this, null);
                    break;
                case 22901:
                    OnlineStateManager.getInstance().setOnlineState(OnlineStateServiceProvider.OnlineStateOption.forced(response.mEndOffScene));
                    ThreadUtils.postMain(() -> showInterceptDialogLater(response));
                    listener.onStriveResult(BroadOrderPuller.this, null);
                    break;
                default:
                    logInfo("BroadOrderPuller -> handlePullResult unknown err code: " + response.errno);
                    listener.onStriveResult(BroadOrderPuller.this, null);
                    break;
            }
        }

        /**
         * Only an order that refreshOrder() accepts reaches the listener and the notice. A null
         * order, or a refresh that returns false, is dropped without a log.
         */
        private void handleOrderReceived(BroadOrderPullResponse response) {
            if (response.mBroadOrder != null && orderCache.refreshOrder(response.mBroadOrder)) {
                listener.onOrderReceived(BroadOrderPuller.this, response.mBroadOrder);
                showNoticeAboveAndroidO(response);
            }
        }

        private void showInterceptDialogLater(BroadOrderPullResponse response) {
            showInterceptDialog(response);
        }

        /**
         * Every guard must pass: Android O (API 26) or newer, an order in the cache, the app not
         * in the foreground, hasRequiredPermission false, and a non-blank mPlayTxt. Example: a
         * backgrounded app on API 28 without the permission and with text gets the notification,
         * plus TTS if isSupportCancel() is true.
         */
        private void showNoticeAboveAndroidO(BroadOrderPullResponse response) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                logInfo("BroadOrderPuller -> cancel showNoticeAboveAndroidO. (low sys version)");
                return;
            }

            if (orderCache.getOrder() == null) {
                logInfo("BroadOrderPuller -> cancel showNoticeAboveAndroidO. (empty order cache)");
                return;
            }

            Context context = AppContextProvider.getInstance().getAppContext();
            if (AppStateUtil.isAppInForeground(context)) {
                logInfo("BroadOrderPuller -> cancel showNoticeAboveAndroidO. (app run on foreground)");
                return;
            }

            if (AppStateUtil.hasRequiredPermission(context)) {
                logInfo("BroadOrderPuller -> cancel showNoticeAboveAndroidO. (can resume app from background)");
                return;
            }

            BroadOrder order = orderCache.getOrder();
            String ttsMsg = order.mPlayTxt;
            if (SpannableUtilsKt.isBlankText(ttsMsg)) {
                logInfo("BroadOrderPuller -> cancel showNoticeAboveAndroidO. (empty tts msg)");
                return;
            }

            // TTS plays only for orders that support cancel, while the notification below is shown
            // in every case that reaches here.
            if (order.isSupportCancel()) {
                TtsPlayer.getInstance().speak(ttsMsg, 4);
            }
            showNotification(ttsMsg);
        }

        /**
         * The text comes from a string resource filled with the TTS message and the app name. The
         * notification id is the current time in ms cast to int, so successive calls normally get
         * distinct ids instead of replacing one another.
         */
        private void showNotification(String ttsMsg) {
            Context context = AppContextProvider.getInstance().getAppContext();
            String content = context.getString(R.string.common_notification_echo_tts_msg, ttsMsg,
                    AppInfoService.getInstance().getAppName());
            int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED;
            Intent intent = new Intent("android.intent.action.notify").addCategory("android.intent.category.notify").addFlags(flags);
            NotificationHelper.NotificationOption option = new NotificationHelper.NotificationOption(content, true, 0, 1, intent);
            NotificationHelper.showNotification((int) System.currentTimeMillis(), NotificationHelper.buildNotification(option));
        }

        /**
         * The server-supplied mInterceptPageInfo is used when present. Otherwise a one-button
         * dialog is built with errmsg as content and detail, or a default string when errmsg is
         * empty. The built dialog is stored back on the response before it is shown over the top
         * activity.
         */
        private void showInterceptDialog(BroadOrderPullResponse response) {
            if (response.mInterceptPageInfo == null) {
                Context context = AppContextProvider.getInstance().getAppContext();
                Resources res = context.getResources();
                String contentTxt = !TextUtils.isEmpty(response.errmsg) ? response.errmsg :
                        res.getString(R.string.broad_order_intercept_content_txt_default);
                response.mInterceptPageInfo = new DialogServiceProvider.DialogInfo.DialogInfoBuilder()
                        .setTitle(res.getString(R.string.broad_order_intercept_title_txt))
                        .setContent(contentTxt).setDetail(contentTxt)
                        .addButton(new DialogServiceProvider.DialogInfo.DialogButtonInfo.DialogButtonInfoBuilder()
                                .setText(res.getString(R.string.broad_order_intercept_button_know))
                                .setHighlight(true).setType(2).build())
                        .build();
            }
            DialogManager.getInstance().showDialog(AppContextProvider.getInstance().getTopActivity(), response.mInterceptPageInfo);
        }
    }

    /**
     * Runs one strive-status query per execution and is reposted by the callbacks every 3000 ms
     * until a final result arrives. Each run first cancels any in-flight pull or query, so only
     * the newest request stays live.
     */
    private class StriveStatusTask implements Runnable {

        private final QueryStriveStatusCallback queryCallback = new QueryStriveStatusCallback();

        @Override
        public void run() {
            if (shouldIgnoreResult()) {
                logInfo("BroadOrderPuller -> cancel queryStriveStatus. (empty order cache || there is broadorder result)");
                return;
            }
            logInfo("BroadOrderPuller -> StriveStatusTask run");
            cancelPending();
            BroadOrder order = orderCache.getOrder();

            striveTask = BroadOrderApi.queryStriveStatus(order, queryCallback);
            // Rearms the timeout only for isNotZhipaiOrder orders. Other orders leave the earlier
            // post from start() as it is.
            if (order.isNotZhipaiOrder()) {
                ThreadUtils.repostMainDelayed(pollRunnable, 15_000L);
            }
        }

    }

    /**
     * errno 0 reports the cached order to the listener. 22130 queries again after 3000 ms. Any
     * other code ends the pull with the parsed result.
     */
    private class QueryStriveStatusCallback implements NetCallback<String> {

        @Override
        public void onFailure(String orderId, BaseNetResponse error) {
            if (shouldIgnoreResult()) {
                logInfo("BroadOrderPuller -> " + "QueryStriveStatusCallback onReceiveError -> cancel queryStriveStatus. (empty order cache || there is broadorder result)");
            } else {
                ThreadUtils.repostMainDelayed(striveStatusTask, 3000L);
            }
        }

        @Override
        public void onSuccess(String orderId, String response) {
            if (shouldIgnoreResult()) {
                logInfo("BroadOrderPuller -> " + "cancel handle QueryStriveStatusCallback response. (empty order cache || there is broadorder result)");
                return;
            }

            logInfo("BroadOrderPuller -> " + "QueryStriveStatusCallback onReceiveResponse");
            BroadOrderStriveResult strive = BroadOrderStriveResult.parseFromResponseOfStriveRequest(response);
            switch (strive.errno) {
                case 0:
                    listener.onOrderReceived(BroadOrderPuller.this, orderCache.getOrder());
                    break;
                case 22130:
                    ThreadUtils.repostMainDelayed(striveStatusTask, 3000L);
                    break;
                default:
                    listener.onStriveResult(BroadOrderPuller.this, strive);
                    break;
            }
        }
    }

    private static void logInfo(String msg) {
        Logger2.getInstance().d(msg);
    }

    /**
     * Both methods pass the reporting puller, so the receiver can tell which instance the result
     * came from.
     */
    interface PullerCallback {
        void onOrderReceived(BroadOrderPuller puller, BroadOrder broadOrder);

        void onStriveResult(BroadOrderPuller puller, BroadOrderStriveResult result);
    }
}
