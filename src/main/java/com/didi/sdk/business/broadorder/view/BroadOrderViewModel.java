package com.didi.sdk.business.broadorder.view;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.didi.sdk.business.api.AppInfoService;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.broadorder.BroadOrderCache;
import com.didi.sdk.business.broadorder.BroadOrderManager;
import com.didi.sdk.business.broadorder.BroadOrderRefuser;
import com.didi.sdk.business.broadorder.BroadOrderStriver;
import com.didi.sdk.business.broadorder.net.BroadOrderApi;
import com.didi.sdk.business.broadorder.model.BroadOrder;
import com.didi.sdk.business.broadorder.model.BroadOrderRefuseResponse;
import com.didi.sdk.business.broadorder.model.BroadOrderResultCancelled;
import com.didi.sdk.business.broadorder.model.BroadOrderStriveResult;
import com.didi.sdk.business.broadorder.model.TapPointInfo;
import com.didi.sdk.foundation.protobuf.DriverOrderFilterType;
import com.didi.sdk.foundation.tools.KeepAliveManager;
import com.didi.sdk.tools.imageloader.ImageLoader;
import com.didi.sdk.tools.utils.CountDownTimer2;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives grab, refuse and countdown for the current order held in the shared BroadOrderCache. init
 * must run before the start and cancel methods, which dereference the striver and refuser.
 */
public class BroadOrderViewModel extends ViewModel {
    private CountDownTimer2 countDownTimer;

    private BroadOrderStriver orderDispatcher;
    private BroadOrderRefuser refuseHelper;
    private final BroadOrderCache repository;

    private final BroadOrderStriver.StriveCallback grabCallback;
    private final BroadOrderRefuser.RefuseCallback refuseCallback;
    private final LiveData<BroadOrder> orderLiveData;

    public BroadOrderViewModel() {
        repository = BroadOrderManager.getInstance().getCache();
        grabCallback = new BroadOrderStriver.StriveOrderCallback(repository);
        refuseCallback = new BroadOrderRefuser.RefuseOrderCallback(repository);
        // Every emitted order passes through fillTagInfo, which changes the cached object in
        // place.
        orderLiveData = Transformations.map(repository.getOrderLive(), new Function<BroadOrder, BroadOrder>() {
            @Override
            public BroadOrder apply(BroadOrder input) {
                return fillTagInfo(input);
            }
        });
    }

    public void init(BroadOrderStriver orderStriver) {
        orderDispatcher = orderStriver;
        refuseHelper = new BroadOrderRefuser();
    }

    public LiveData<BroadOrder> getOrderLiveData() {
        return orderLiveData;
    }

    public void setStriver(BroadOrderStriver orderStriver) {
        init(orderStriver);
    }

    /** The grab succeeded. */
    public LiveData<BroadOrderStriveResult> getStriveSucceedResult() {
        return repository.getStriveSucceedLive();
    }

    public LiveData<BroadOrderStriveResult> getStriveSuccessLiveData() {
        return repository.getStriveSucceedLive();
    }

    /** The grab reply said the order is gone (cancelled or another result). */
    public LiveData<BroadOrderStriveResult> getStriveResult() {
        return repository.getCancelApiLive();
    }

    public LiveData<BroadOrderStriveResult> getStriveCancelLiveData() {
        return repository.getCancelApiLive();
    }

    /** The passenger cancelled (push). */
    public LiveData<BroadOrderResultCancelled> getCancelledResult() {
        return repository.getCancelPushLive();
    }

    public LiveData<BroadOrderResultCancelled> getOrderCancelledLiveData() {
        return repository.getCancelPushLive();
    }

    /** The grab failed (push). */
    public LiveData<BroadOrderStriveResult> getStriveFailedResult() {
        return repository.getStrivedFailedLive();
    }

    public LiveData<BroadOrderStriveResult> getStriveFailedLiveData() {
        return repository.getStrivedFailedLive();
    }

    /** Another driver got the order. */
    public LiveData<BroadOrderStriveResult> getLateMissResult() {
        return repository.getStrivedLive();
    }

    public LiveData<BroadOrderStriveResult> getStrivedLiveData() {
        return repository.getStrivedLive();
    }

    public LiveData<BroadOrderRefuseResponse> getRefuseResult() {
        return repository.getRefuseSucceedLive();
    }

    public LiveData<BroadOrderRefuseResponse> getRefuseSuccessLiveData() {
        return repository.getRefuseSucceedLive();
    }

    public LiveData<BroadOrderRefuseResponse> getRefuseFailedResult() {
        return repository.getRefuseFailedLive();
    }

    public LiveData<BroadOrderRefuseResponse> getRefuseFailedLiveData() {
        return repository.getRefuseFailedLive();
    }

    public void striveOrder(TapPointInfo tapPointInfo) {
        startGrabOrder(tapPointInfo);
    }

    public void startGrabOrder(TapPointInfo tapPointInfo) {
        BroadOrder curOrder = repository.getOrder();
        if (curOrder == null) {
            logDebug("BroadOrderViewModel -> cancel grab order. (order is null)");
            return;
        }

        logDebug("BroadOrderViewModel -> startGrabOrder " + curOrder.mOid);

        // Stops the countdown first so onCountDownFinish cannot fire while the grab is running.
        stopCountDown();
        orderDispatcher.startStrive(curOrder, tapPointInfo, grabCallback);
    }

    public void startRefuseOrder() {
        BroadOrder curOrder = repository.getOrder();
        if (curOrder == null) {
            logDebug("BroadOrderViewModel -> cancel refuse order. (order is null)");
            return;
        }

        logDebug("BroadOrderViewModel -> startRefuseOrder " + curOrder.mOid);

        stopCountDown();
        refuseHelper.refuse(curOrder, true, refuseCallback);
    }

    public void cancelBroadGrabOrder() {
        BroadOrder curOrder = repository.getOrder();
        if (curOrder == null) {
            logDebug("BroadOrderViewModel -> cancel cancelBroadGrabOrder. (order is null)");
            return;
        }

        stopCountDown();
        // Clears the cache before stopping the striver and refuser. Then the keep-alive hold 16 is
        // released.
        repository.clear();
        orderDispatcher.stop();
        refuseHelper.cancel();
        KeepAliveManager.getInstance().release(16);
    }

    public void cancelOrderWithReason(boolean pushInform) {
        BroadOrder curOrder = repository.getOrder();
        if (curOrder == null) {
            logDebug("BroadOrderViewModel -> cancel cancelBroadGrabOrder. (order is null)");
            return;
        }

        // Only non-zhipai orders report to the server. Every order then goes through the local
        // cancel.
        if (curOrder.isNotZhipaiOrder()) {
            BroadOrderApi.pushDispatch(curOrder, pushInform, null);
        }
        cancelBroadGrabOrder();
    }

    private CountDownCallback countDownCallback;

    public void setCountDownCallback(CountDownCallback callback) {
        countDownCallback = callback;
    }

    /** Starts the countdown for the callback set with setCountDownCallback. */
    public void startCountDown() {
        if (countDownCallback != null) {
            startCountDown(countDownCallback);
        }
    }

    public void startCountDown(CountDownCallback callback) {
        BroadOrder curOrder = repository.getOrder();
        if (curOrder == null) {
            logDebug("BroadOrderViewModel -> cancel startCountDown. (order is null)");
            return;
        }

        // Records the filter every time a countdown starts, before the timer exists.
        BroadOrderManager.getInstance().recordFilter(curOrder, DriverOrderFilterType.DriverOrderFilterType_NewOrderBroadcast.getValue());

        // A non-positive mTWait falls back to 10 seconds.
        int orderWaitingTime = curOrder.mTWait > 0 ? curOrder.mTWait : 10;
        String desc = curOrder.mTWaitDesc;

        // Shows the full value at once, before the timer runs.
        callback.onCountDownTick(orderWaitingTime, desc);

        // Call stopCountDown before starting again; this assignment does not cancel a running
        // timer.
        countDownTimer = new CountDownTimer2(orderWaitingTime * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds. 9500 ms left shows 10, and anything under 1000 ms
                // shows 1.
                callback.onCountDownTick(millisUntilFinished / 1000 + 1, desc);
            }

            @Override
            public void onFinish() {
                callback.onCountDownFinish();
            }

            @Override
            public void onTickRaw(long tag) {
                onTick(tag);
            }
        }.start();
    }

    public void stopCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private static void logDebug(String message) {
        Logger2.getInstance().debug(message);
    }

    public interface CountDownCallback {
        void onCountDownTick(long second, String desc);

        void onCountDownFinish();
    }

    /**
     * A null order passes through. Otherwise the order always ends up with an orderTagInfo and at
     * least one normal tag. When the list is null or empty, a default local-drawable tag with -1
     * is added. The same order object is changed and returned.
     */
    public static BroadOrder fillTagInfo(BroadOrder order) {
        if (order == null) {
            return null;
        }
        if (order.orderTagInfo == null) {
            order.orderTagInfo = new BroadOrder.OrderTagInfo();
        }

        //normal tag 当为默认tag时 以客户端样式为准
        List<BroadOrder.OrderTagInfo.TagInfo> normalTagList = order.orderTagInfo.normalTagInfo;
        if (normalTagList == null || normalTagList.isEmpty()) {
            normalTagList = new ArrayList<>();
            BroadOrder.OrderTagInfo.TagInfo defaultTagInfo = new BroadOrder.OrderTagInfo.TagInfo(ImageLoader.Companion.getResourceUri(AppInfoService.getInstance().getContext(), 2131231449).toString(), -1);
            normalTagList.add(defaultTagInfo);
        }
        order.orderTagInfo.normalTagInfo = normalTagList;
        return order;
    }
}
