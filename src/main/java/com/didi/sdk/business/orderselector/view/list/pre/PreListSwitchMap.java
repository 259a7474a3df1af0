/*
 * Holds two lookup tables that turn enum ordinals into fixed case numbers for the pre-order list.
 * RefreshLayoutState values are numbered 1 to 7, and OrderSelectorPageType.Type values 1 to 8, in
 * listed order. The entries match RefreshAndPageTypeSwitchMap exactly, but the two are separate
 * arrays, so a change to one does not affect the other. Any constant not listed reads as 0.
 */
package com.didi.sdk.business.orderselector.view.list.pre;

import com.didi.sdk.business.orderselector.OrderSelectorConstants;
import com.didi.sdk.business.orderselector.model.OrderSelectorPageType;

/**
 * Maps enum ordinals to switch case indices.
 */
public final class PreListSwitchMap {
    public static final int[] $SwitchMap$com$didi$sdk$business$orderselector$OrderSelectorConstants$RefreshLayoutState = new int[OrderSelectorConstants.RefreshLayoutState.values().length];
    /**
     * Left without an initializer so that the static block can assign it exactly once, after the
     * first table is filled.
     */
    public static final int[] $SwitchMap$com$didi$sdk$business$orderselector$model$OrderSelectorPageType$Type;

    static {
        // Numbers come from the listed order rather than from the ordinals, so the mapping holds
        // even if the enum constants are reordered.
        $SwitchMap$com$didi$sdk$business$orderselector$OrderSelectorConstants$RefreshLayoutState[OrderSelectorConstants.RefreshLayoutState.AUTO_REFRESH.ordinal()] = 1;
        $SwitchMap$com$didi$sdk$business$orderselector$OrderSelectorConstants$RefreshLayoutState[OrderSelectorConstants.RefreshLayoutState.REFRESH_SUCCEED.ordinal()] = 2;
        $SwitchMap$com$didi$sdk$business$orderselector$OrderSelectorConstants$RefreshLayoutState[OrderSelectorConstants.RefreshLayoutState.REFRESH_SUCCEED_WITH_NO_MORE.ordinal()] = 3;
        $SwitchMap$com$didi$sdk$business$orderselector$OrderSelectorConstants$RefreshLayoutState[OrderSelectorConstants.RefreshLayoutState.REFRESH_FAIL.ordinal()] = 4;
        $SwitchMap$com$didi$sdk$business$orderselector$OrderSelectorConstants$RefreshLayoutState[OrderSelectorConstants.RefreshLayoutState.LOAD_SUCCEED.ordinal()] = 5;
        $SwitchMap$com$didi$sdk$business$orderselector$OrderSelectorConstants$RefreshLayoutState[OrderSelectorConstants.RefreshLayoutState.LOAD_SUCCEED_WITH_NO_MORE.ordinal()] = 6;
        $SwitchMap$com$didi$sdk$business$orderselector$OrderSelectorConstants$RefreshLayoutState[OrderSelectorConstants.RefreshLayoutState.LOAD_FAIL.ordinal()] = 7;
        // Must be allocated before the entries below are written; without it they would index a
        // null array.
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
