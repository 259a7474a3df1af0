/*
 * Holds a lookup table that turns a PieceOrderType ordinal into a small case number: SELECTED maps
 * to 1, SELECTING maps to 2, and any other constant reads as 0. The array is sized from values(),
 * so every ordinal is a valid index.
 */
package com.didi.sdk.business.orderselector.view.detail.detail;

/**
 * Maps enum ordinals to switch case indices.
 */
public final class PieceOrderTypeSwitchMap {
    public static final int[] $SwitchMap$com$didi$sdk$business$orderselector$view$detail$detail$ReserveOrderDetailFragment$PieceOrderType = new int[ReserveOrderDetailFragment.PieceOrderType.values().length];

    static {
        $SwitchMap$com$didi$sdk$business$orderselector$view$detail$detail$ReserveOrderDetailFragment$PieceOrderType[ReserveOrderDetailFragment.PieceOrderType.SELECTED.ordinal()] = 1;
        $SwitchMap$com$didi$sdk$business$orderselector$view$detail$detail$ReserveOrderDetailFragment$PieceOrderType[ReserveOrderDetailFragment.PieceOrderType.SELECTING.ordinal()] = 2;
    }
}
