/*
 * Turns the passenger-cancellation push into a serializable result carrying the order id, the
 * message and the spoken text. parseFromCancelledPush is the factory: it returns null for a null
 * push or one without a usable order id, and otherwise copies the three fields, defaulting absent
 * ones to an empty string.
 */
package com.didi.sdk.business.broadorder.model;

import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.foundation.protobuf.DriverOrderCancelledReq;
import com.didi.sdk.tools.utils.SpannableUtilsKt;
import com.squareup.wire.Wire;

import java.io.Serializable;

/**
 * The passenger cancelled a broadcast order (push DriverOrderCancelled).
 */
public class BroadOrderResultCancelled implements Serializable {
    public String mOrderId;
    public String mMsg;
    public String mTts;

    public BroadOrderResultCancelled(String orderId) {
        this.mOrderId = orderId;
    }

    public String getOrderId() {
        return mOrderId;
    }

    /**
     * Returns null when the push carries no order id.
     */
    public static BroadOrderResultCancelled parseFromCancelledPush(DriverOrderCancelledReq req) {
        if (req == null) {
            return null;
        }
        // Wire.get returns the given default when the field is null, so oid is never null here and
        // the blank check alone decides whether the push is usable.
        String oid = Wire.get(req.oid, "");
        if (SpannableUtilsKt.isBlankText(oid)) {
            Logger2.getInstance().debug("BroadOrderResultCancelled -> Cancel parseFromCancelledPush. (empty oid)");
            return null;
        }
        BroadOrderResultCancelled result = new BroadOrderResultCancelled(oid);
        // msg and tts likewise become "" when absent, so readers of a parsed result never see null
        // in them.
        result.mMsg = Wire.get(req.msg, "");
        result.mTts = Wire.get(req.tts, "");
        return result;
    }

    @Override
    public String toString() {
        // mTts is left out of the string.
        return "BroadOrderResultCancelled{mOrderId='" + mOrderId + "', mMsg='" + mMsg + "'}";
    }
}
