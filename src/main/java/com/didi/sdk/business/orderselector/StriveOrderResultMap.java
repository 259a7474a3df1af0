/*
 * Gives three strive result codes the case numbers 1, 2 and 3, stored in an array indexed by enum
 * ordinal, so callers can branch on a plain int.
 */
package com.didi.sdk.business.orderselector;

import com.didi.sdk.business.broadorder.model.BroadOrderStriveResult;

public final class StriveOrderResultMap {
    // Switch case index for each strive result code
    public static final int[] $SwitchMap$com$didi$sdk$business$broadorder$model$BroadOrderStriveResult$StriveOrderResultCode = new int[BroadOrderStriveResult.StriveOrderResultCode.values().length];

    static {
        // The array is sized to `values().length`, so any code not set here keeps 0. For example,
        // a fourth enum constant would map to 0 and match none of these cases.
        $SwitchMap$com$didi$sdk$business$broadorder$model$BroadOrderStriveResult$StriveOrderResultCode[BroadOrderStriveResult.StriveOrderResultCode.ORDER_CANCEL.ordinal()] = 1;
        $SwitchMap$com$didi$sdk$business$broadorder$model$BroadOrderStriveResult$StriveOrderResultCode[BroadOrderStriveResult.StriveOrderResultCode.STRIVED_ORDER.ordinal()] = 2;
        $SwitchMap$com$didi$sdk$business$broadorder$model$BroadOrderStriveResult$StriveOrderResultCode[BroadOrderStriveResult.StriveOrderResultCode.LATE_MISS.ordinal()] = 3;
    }
}
