/*
 * Holds two lookup tables that turn enum ordinals into fixed case numbers. The first covers the
 * seven listed RefreshLayoutState values, numbered 1 to 7 in listed order. The second covers the
 * eight listed OrderSelectorPageType.Type values, numbered 1 to 8. Each array is sized from
 * values(), so a constant that is not listed reads as 0, a number no listed entry uses.
 */
package com.didi.sdk.business.orderselector.view.list.instant;

import com.didi.sdk.business.orderselector.OrderSelectorConstants;
import com.didi.sdk.business.orderselector.model.OrderSelectorPageType;

/**
 * Maps enum ordinals to switch case indices.
 */
public final class RefreshAndPageTypeSwitchMap {
    public static final int[] $SwitchMap$com$didi$sdk$business$orderselector$OrderSelectorConstants$RefreshLayoutState = new int[OrderSelectorConstants.RefreshLayoutState.values().length];
    /**
     * Declared without an initializer because it is final and must be assigned exactly once; that
     * assignment is made in the static block.
     */
    public static final int[] $SwitchMap$com$didi$sdk$business$orderselector$model$OrderSelectorPageType$Type;

    static {
        // Case numbers follow the order listed here, not the ordinals, so reordering the enum does
        // not change the number a constant maps to.
        $SwitchMap$com$didi$sdk$business$orderselector$OrderSelectorConstants$RefreshLayoutState[OrderSelectorConstants.RefreshLayoutState.AUTO_REFRESH.ordinal()] = 1;
        $SwitchMap$com$didi$sdk$business$orderselector$OrderSelectorConstants$RefreshLayoutState[OrderSelectorConstants.RefreshLayoutState.REFRESH_SUCCEED.ordinal()] = 2;
        $SwitchMap$com$didi$sdk$business$orderselector$OrderSelectorConstants$RefreshLayoutState[OrderSelectorConstants.RefreshLayoutState.REFRESH_SUCCEED_WITH_NO_MORE.ordinal()] = 3;
        $SwitchMap$com$didi$sdk$business$orderselector$OrderSelectorConstants$RefreshLayoutState[OrderSelectorConstants.RefreshLayoutState.REFRESH_FAIL.ordinal()] = 4;
        $SwitchMap$com$didi$sdk$business$orderselector$OrderSelectorConstants$RefreshLayoutState[OrderSelectorConstants.RefreshLayoutState.LOAD_SUCCEED.ordinal()] = 5;
        $SwitchMap$com$didi$sdk$business$orderselector$OrderSelectorConstants$RefreshLayoutState[OrderSelectorConstants.RefreshLayoutState.LOAD_SUCCEED_WITH_NO_MORE.ordinal()] = 6;
        $SwitchMap$com$didi$sdk$business$orderselector$OrderSelectorConstants$RefreshLayoutState[OrderSelectorConstants.RefreshLayoutState.LOAD_FAIL.ordinal()] = 7;
        // This allocation has to come before the writes below, which would otherwise index a null
        // array.
        $SwitchMap$com$didi$sdk$business$orderselector$model$OrderSelectorPageType$Type = new int[OrderSelectorPageType.Type.values().length];
        $SwitchMap$com$didi$sdk$business$orderselector$model$OrderSelectorPageType$Type[OrderSelectorPageType.Type.ORDER_LIST.ordinal()] = 1;
        $SwitchMap$com$didi$sdk$business$orderselector$model$OrderSelectorPageType$Type[OrderSelectorPageType.Type.EMPTY_ORDER_LIST.ordinal()] = 2;
        $SwitchMap$com$didi$sdk$business$orderselector$model$OrderSelectorPageType$Type[OrderSelectorPageType.Type.NET_ERROR.ordinal()] = 3;
        $SwitchMap$com$didi$sdk$business$orderselector$model$OrderSelectorPageType$Type[OrderSelectorPageType.Type.SPEED_ACQUIRE_FAILED.ordinal()] = 4;
        $SwitchMap$com$didi$sdk$business$orderselector$model$OrderSelectorPageType$Type[OrderSelectorPageType.Type.DISALLOW.ordinal()] = 5;
        $SwitchMap$com$didi$sdk$business$orderselector$model$OrderSelectorPageType$Type[OrderSelectorPageType.Type.OVER_SPEEDING.ordinal()] = 6;
        $SwitchMap$com$didi$sdk$business$orderselector$model$OrderSelectorPageType$Type[OrderSelectorPageType.Type.OVER_SPEEDING_ON_GRAB_ORDER.ordinal()] = 7;
        $SwitchMap$com$didi$sdk$business$orderselector$model$OrderSelectorPageType$Type[OrderSelectorPageType.Type.DEFAULT.ordinal()] = 8;
    }
}
