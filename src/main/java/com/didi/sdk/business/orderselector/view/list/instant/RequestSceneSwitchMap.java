/*
 * Lookup table that turns a RequestScene ordinal into a case number. Only FIRST_IN is given a case
 * (1), and every other scene reads as 0.
 */
package com.didi.sdk.business.orderselector.view.list.instant;

import com.didi.sdk.business.orderselector.OrderSelectorConstants;

/**
 * Maps enum ordinals to switch case indices.
 */
public final class RequestSceneSwitchMap {
    public static final int[] $SwitchMap$com$didi$sdk$business$orderselector$OrderSelectorConstants$RequestScene = new int[OrderSelectorConstants.RequestScene.values().length];

    static {
        $SwitchMap$com$didi$sdk$business$orderselector$OrderSelectorConstants$RequestScene[OrderSelectorConstants.RequestScene.FIRST_IN.ordinal()] = 1;
    }
}
