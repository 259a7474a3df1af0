/*
 * Builds a lookup table from RefreshState ordinals to case numbers 1 to 5 for the pull-to-refresh
 * states, filled once when the class loads.
 */
package com.didi.sdk.business.orderselector.view.list.widgets;

import com.scwang.smart.refresh.layout.constant.RefreshState;

/**
 * Maps the pull-to-refresh related {@link RefreshState} values to switch indices.
 */
public final class RefreshStateSwitchMap {
    /**
     * Any state left out here, such as the load-more ones, keeps the default 0 and so falls
     * outside the 1 to 5 range.
     */
    public static final int[] $SwitchMap$com$scwang$smart$refresh$layout$constant$RefreshState = new int[RefreshState.values().length];

    static {
        $SwitchMap$com$scwang$smart$refresh$layout$constant$RefreshState[RefreshState.None.ordinal()] = 1;
        $SwitchMap$com$scwang$smart$refresh$layout$constant$RefreshState[RefreshState.PullDownToRefresh.ordinal()] = 2;
        $SwitchMap$com$scwang$smart$refresh$layout$constant$RefreshState[RefreshState.ReleaseToRefresh.ordinal()] = 3;
        $SwitchMap$com$scwang$smart$refresh$layout$constant$RefreshState[RefreshState.Refreshing.ordinal()] = 4;
        $SwitchMap$com$scwang$smart$refresh$layout$constant$RefreshState[RefreshState.RefreshReleased.ordinal()] = 5;
    }
}
