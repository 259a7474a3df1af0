/*
 * Reacts to successful grab results posted on the order cache's live data and moves the matching
 * order into serving. Subscribing happens inside the constructor, so creating an instance is what
 * starts delivery. A result is handled only when it is a success, its order id equals the cached
 * order's id, and either its strive type is 1 or the cached order's pull type is 4.
 * handleGrabSuccess then stops pulling, starts serving with a bundle under the "topSpeed" key,
 * drops the order from tracking and clears the cache. getTopSpeedInfo reads a TopSpeedInfo back
 * from an Intent under that same key.
 */
package com.didi.sdk.business.broadorder;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.didi.sdk.business.api.OrderTrackProvider;
import com.didi.sdk.business.api.serving.OrderServingService;
import com.didi.sdk.business.broadorder.model.BroadOrder;
import com.didi.sdk.business.broadorder.model.BroadOrderStriveResult;
import com.didi.sdk.business.broadorder.model.TopSpeedInfo;

class StriveResultObserver implements Observer<BroadOrderStriveResult> {

    private final BroadOrderCache orderController;

    StriveResultObserver(BroadOrderCache orderController) {
        // The field is assigned before subscribing because observeForever can deliver a value the
        // live data already holds at once, and onChanged reads orderController.
        this.orderController = orderController;
        // observeForever is not tied to a lifecycle, so this observer keeps receiving results
        // until it is removed from the live data.
        orderController.getStriveSucceedLive().observeForever(this);
    }

    @Override
    public void onChanged(final BroadOrderStriveResult broadOrderStriveResult) {
        onStriveResult(broadOrderStriveResult);
    }

    /**
     * Null results, non-success codes and an empty cache are all ignored. TextUtils.equals treats
     * two nulls as equal and a single null as unequal. For example, a success for order "A" while
     * order "B" is cached does nothing.
     */
    public void onStriveResult(BroadOrderStriveResult broadOrderStriveResult) {
        if (broadOrderStriveResult != null && broadOrderStriveResult.getStriveOrderResultCode() == BroadOrderStriveResult.StriveOrderResultCode.SUCCESS) {
            BroadOrder desOrder = orderController.getOrder();
            if (desOrder != null) {
                if (TextUtils.equals(desOrder.mOid, broadOrderStriveResult.getOrderID())) {
                    if (broadOrderStriveResult.striveType == 1 || desOrder.mPullType == 4) {
                        handleGrabSuccess(desOrder);
                    }
                }
            }
        }
    }

    /**
     * The cache is cleared last, after the order's id and push token have been passed to serving
     * and tracking.
     */
    void handleGrabSuccess(BroadOrder desOrder) {
        BroadOrderManager.getInstance().stopPulling();

        Bundle bundle = new Bundle();
        // The "topSpeed" key must stay the same as the one read in getTopSpeedInfo.
        bundle.putParcelable("topSpeed", new TopSpeedInfo(desOrder.mOid, desOrder.mPushToken, 4));

        OrderServingService.getInstance().getServingController().startServingWithOptions(desOrder.mOid, false, bundle, null);
        OrderTrackProvider.getInstance().removeOrder(desOrder.mOid);
        orderController.clear();

    }

    /**
     * Returns null when the intent has no extras, when the key is absent, or when the stored value
     * is some other Parcelable type. instanceof is false for null.
     */
    TopSpeedInfo getTopSpeedInfo(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            Parcelable topSpeed = bundle.getParcelable("topSpeed");
            if (topSpeed instanceof TopSpeedInfo) {
                return (TopSpeedInfo) topSpeed;
            }
        }
        return null;
    }
}
