/*
 * Builds a lookup table from RefreshState constants to small case numbers for the load-more states
 * None, PullUpToLoad, Loading, LoadReleased, Refreshing and ReleaseToLoad. Callers look up a
 * state's ordinal and branch on the number.
 */
package com.didi.sdk.business.orderselector.view.list.widgets;

import com.scwang.smart.refresh.layout.constant.RefreshState;

/**
 * Maps the load-more related {@link RefreshState} values to switch indices.
 */
public final class LoadStateSwitchMap {
    /**
     * Sized to the full enum, so any state's ordinal is a valid index; states not set in the
     * static block read as 0, which matches no case number.
     */
    public static final int[] $SwitchMap$com$scwang$smart$refresh$layout$constant$RefreshState = new int[RefreshState.values().length];

    static {
        $SwitchMap$com$scwang$smart$refresh$layout$constant$RefreshState[RefreshState.None.ordinal()] = 1;
        $SwitchMap$com$scwang$smart$refresh$layout$constant$RefreshState[RefreshState.PullUpToLoad.ordinal()] = 2;
        $SwitchMap$com$scwang$smart$refresh$layout$constant$RefreshState[RefreshState.Loading.ordinal()] = 3;
        $SwitchMap$com$scwang$smart$refresh$layout$constant$RefreshState[RefreshState.LoadReleased.ordinal()] = 4;
        $SwitchMap$com$scwang$smart$refresh$layout$constant$RefreshState[RefreshState.Refreshing.ordinal()] = 5;
        $SwitchMap$com$scwang$smart$refresh$layout$constant$RefreshState[RefreshState.ReleaseToLoad.ordinal()] = 6;
    }
}
