/*
 * Runs one order grab for the live order flow on top of SelectableOrderStriver and reports each
 * outcome to a single OrderStriverListener. startStrive checks that the shared BroadOrderCache
 * holds no order and that the network is up, then stores the order in the cache and starts the
 * base request with an internal callback. Some outcomes reach the listener straight from that
 * callback. Success, strived and API-cancel results are posted to the cache and come back through
 * the observers that observe() registers. Each handler here stops the strive, removes those
 * observers and clears the cache, so observe() has to be called again before the next strive.
 */
package com.didi.sdk.business.orderselector.request;

import androidx.lifecycle.LifecycleOwner;

import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.api.DialogServiceProvider;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.OnlineStateServiceProvider;
import com.didi.sdk.business.broadorder.BroadOrderCache;
import com.didi.sdk.business.broadorder.BroadOrderManager;
import com.didi.sdk.business.broadorder.model.BroadOrder;
import com.didi.sdk.business.broadorder.model.BroadOrderResultCancelled;
import com.didi.sdk.business.broadorder.model.BroadOrderStriveResult;
import com.didi.sdk.business.orderselector.model.OrderSelectorDisableInfo;
import com.didi.sdk.business.orderselector.model.OrderSelectorSpeedInterceptInfo;
import com.didi.sdk.business.orderselector.model.SceneOperationPair;
import com.didi.sdk.business.orderselector.model.SelectableOrderGrabResult;
import com.didi.sdk.business.orderselector.model.SelectorBroadOrder;
import com.didi.sdk.business.orderselector.view.detail.detail.ReserveOrderDetailManager;
import com.didi.sdk.util.ConnectivityUtils;

public class LiveOrderStriver extends SelectableOrderStriver {
    /**
     * Shared cache taken from the BroadOrderManager singleton. It holds the order being grabbed
     * and the result streams that this class both posts to, through BaseStriveOrderCallback, and
     * observes.
     */
    private final BroadOrderCache broadOrderManager;
    /**
     * Owner of the observers registered by observe(), kept so stop() removes exactly those; null
     * whenever none are registered.
     */
    private LifecycleOwner lifecycleOwner;
    private final OrderStriverListener striverListener;
    /**
     * Built once in the constructor and handed to the base startStrive on every strive in place of
     * the caller's listener.
     */
    private final StriveListener striveCallback;

    /**
     * onStriveReset is called when there is no network and onBroadOrderChanged when another order
     * is still cached; the onLive methods carry the strive's results.
     */
    public interface OrderStriverListener{
        void onStriveReset();
        void onBroadOrderChanged(BroadOrder oldBroadOrder, BroadOrder newBroadOrder);
        void onLiveStriveSucceed(SelectableOrderGrabResult liveResult);
        void onLiveOnlineStatusError(SceneOperationPair scene, OnlineStateServiceProvider.SetOnlineStatusResponse response);
        void onLiveDisabled(SceneOperationPair scene, OrderSelectorDisableInfo disabledInfo);
        void onLiveOverSpeeding(SceneOperationPair scene, OrderSelectorSpeedInterceptInfo info);
        void onLiveStriveStart();

        void onLiveStriveSucceeded(SelectableOrderGrabResult result);
        void onLiveSpeedIntercepted(SceneOperationPair scene, OrderSelectorSpeedInterceptInfo info);
        void onLiveOrderStrived(SelectableOrderGrabResult liveResult);
        void onLiveOrderCanceled(SelectableOrderGrabResult liveResult);
    }

    public LiveOrderStriver(OrderStriverListener listener) {
        this.broadOrderManager = BroadOrderManager.getInstance().getBroadOrderCache();
        this.striverListener = listener;

        // Each handler below calls this class's private markStartTime(), so the strive is stopped
        // and the cache reset before striverListener hears the outcome. Success, strived and cancel
        // results are not overridden here, so they are posted to the cache rather than sent to
        // striverListener.
        this.striveCallback = new BaseStriveOrderCallback(broadOrderManager) {
            @Override
            public void onDisabled(SceneOperationPair scene, OrderSelectorDisableInfo disabledInfo) {
                markStartTime();
                striverListener.onLiveDisabled(scene, disabledInfo);
            }

            @Override
            public void onOnlineStatusError(SceneOperationPair scene, OnlineStateServiceProvider.SetOnlineStatusResponse response) {
                markStartTime();
                striverListener.onLiveOnlineStatusError(scene, response);
            }

            @Override
            public void onOverSpeeding(SceneOperationPair scene, OrderSelectorSpeedInterceptInfo speedInterceptInfo) {
                markStartTime();
                striverListener.onLiveOverSpeeding(scene, speedInterceptInfo);
            }

            @Override
            public void onSpeedIntercepted(SceneOperationPair scene, OrderSelectorSpeedInterceptInfo info) {
                markStartTime();
                striverListener.onLiveSpeedIntercepted(scene, info);
            }

            // Dialog outcomes reach the listener only when it also implements
            // ReserveOrderDetailManager.GrabOrderCallback; otherwise the strive is still stopped
            // but nothing is reported.
            @Override
            public void onDialogDisallowed(SceneOperationPair scene, DialogServiceProvider.DialogInfo disallowInfo) {
                markStartTime();
                if (striverListener instanceof ReserveOrderDetailManager.GrabOrderCallback) {
                    ((ReserveOrderDetailManager.GrabOrderCallback) striverListener).onGrabDialog(disallowInfo);
                }
            }

            @Override
            public void onNoRightDialog(SceneOperationPair scene, DialogServiceProvider.DialogInfo alertInfo) {
                markStartTime();
                if (striverListener instanceof ReserveOrderDetailManager.GrabOrderCallback) {
                    ((ReserveOrderDetailManager.GrabOrderCallback) striverListener).onGrabFailureDialog(alertInfo);
                }
            }

            // Sent to striverListener as a cancellation instead of being posted to the cache as the
            // base callback would.
            @Override
            public void onOtherStriveResult(SelectableOrderGrabResult result) {
                markStartTime();
                striverListener.onLiveOrderCanceled(result);
            }
        };
    }

    /**
     * stop() runs first, which cancels any strive in progress and drops the previous owner's
     * observers. Calling this after startStrive therefore ends that strive, so it belongs before
     * startStrive.
     */
    public void observe(LifecycleOwner lifecycleOwner) {
        stop();

        this.lifecycleOwner = lifecycleOwner;
        broadOrderManager.getStriveSucceedLive().observe(lifecycleOwner, lis -> onLiveStriveResult(lis));
        broadOrderManager.getCancelApiLive().observe(lifecycleOwner, result -> onLiveOrderCanceledFromApi(result));
        broadOrderManager.getCancelPushLive().observe(lifecycleOwner, can -> onLiveOrderCanceledFromPush(can));
        broadOrderManager.getStrivedLive().observe(lifecycleOwner, result -> onLiveOrderStrived(result));
        broadOrderManager.getStrivedFailedLive().observe(lifecycleOwner, result -> onLiveStriveFailed(result));
    }

    /**
     * Null values from a stream are skipped; a non-null result stops the strive and clears the
     * cache before the converted result reaches the listener.
     */
    private void onLiveStriveResult(BroadOrderStriveResult result) {
        if (result != null) {
            Logger2.getInstance().d("OrderSelectorStriver -> ", "liveResultStriveSucceed");
            markStartTime();
            striverListener.onLiveStriveSucceed(SelectableOrderGrabResult.parseFrom(result));
        }
    }

    /**
     * Cancels from getCancelApiLive and from getCancelPushLive are both converted to
     * SelectableOrderGrabResult and sent to onLiveOrderCanceled, so the listener cannot tell them
     * apart.
     */
    private void onLiveOrderCanceledFromApi(BroadOrderStriveResult broadOrderStriveResult) {
        if (broadOrderStriveResult != null) {
            Logger2.getInstance().d("OrderSelectorStriver -> ", "liveResultOrderCanceledFromApi");
            markStartTime();
            striverListener.onLiveOrderCanceled(SelectableOrderGrabResult.parseFrom(broadOrderStriveResult));
        }
    }

    private void onLiveOrderCanceledFromPush(BroadOrderResultCancelled broadOrderStriveResult) {
        if (broadOrderStriveResult != null) {
            Logger2.getInstance().d("OrderSelectorStriver -> ", "liveResultOrderCanceledFromPush");
            markStartTime();
            striverListener.onLiveOrderCanceled(SelectableOrderGrabResult.parseFrom(broadOrderStriveResult));
        }
    }

    private void onLiveOrderStrived(BroadOrderStriveResult broadOrderStriveResult) {
        if (broadOrderStriveResult != null) {
            Logger2.getInstance().d("OrderSelectorStriver -> ", "liveResultOrderStrived");
            markStartTime();
            striverListener.onLiveOrderStrived(SelectableOrderGrabResult.parseFrom(broadOrderStriveResult));
        }
    }

    private void onLiveStriveFailed(BroadOrderStriveResult broadOrderStriveResult) {
        if (broadOrderStriveResult != null) {
            Logger2.getInstance().d("OrderSelectorStriver -> ", "liveResultStrivedFailed");
            markStartTime();
            striverListener.onLiveStriveSucceeded(SelectableOrderGrabResult.parseFrom(broadOrderStriveResult));
        }
    }

    @Override
    public void startStrive(BroadOrder order, SelectorBroadOrder selectorBroadOrder, OrderListRequester requester, StriveListener listener) {
        if (broadOrderManager.getOrder() != null) {
            striverListener.onBroadOrderChanged(broadOrderManager.getOrder() , order);
            return;
        }

        // Without a connection the listener is told to reset, and neither the cache nor the base
        // strive state is touched.
        if (!ConnectivityUtils.isNetworkConnected(AppContextProvider.getInstance().getContext())) {
            striverListener.onStriveReset();
            return;
        }

        striverListener.onLiveStriveStart();
        // The cache holds this order before the request goes out, so a second startStrive arriving
        // before an outcome is turned away by the first check.
        prepareBroadOrder(order);
        // The caller's listener is ignored; the internal striveCallback is passed so every outcome
        // goes through striverListener or the cache.
        super.startStrive(order, selectorBroadOrder, requester, striveCallback);
    }

    @Override
    public void stop() {
        // super.stop() acts only while striving, and observer removal only while an owner is set,
        // so a second call finds both cleared and does nothing.
        super.stop();

        if (lifecycleOwner != null) {
            broadOrderManager.getStriveSucceedLive().removeObservers(lifecycleOwner);
            broadOrderManager.getCancelApiLive().removeObservers(lifecycleOwner);
            broadOrderManager.getCancelPushLive().removeObservers(lifecycleOwner);
            broadOrderManager.getStrivedLive().removeObservers(lifecycleOwner);
            broadOrderManager.getStrivedFailedLive().removeObservers(lifecycleOwner);
            lifecycleOwner = null;
        }
    }

    private void prepareBroadOrder(BroadOrder order) {
        broadOrderManager.clear();
        broadOrderManager.setOrder(order);
    }

    // Stops striving and clears the cached broad order state.
    private void markStartTime() {
        // Because stop() also removes the observers, results posted to the cache after this reach
        // no handler until observe() is called again.
        stop();
        broadOrderManager.clear();
    }
}
