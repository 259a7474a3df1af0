/*
 * Callback surface that the state machine hands to each state, letting states reach the activity
 * and request the next state.
 */
package com.didi.sdk.business.order_serving.serving.servingcontroller;

import androidx.fragment.app.FragmentActivity;

/**
 * 这个东西目的是是 r状态机和 controller 间的通信
 *
 */
public interface ServingContext {

    FragmentActivity getActivity();

    /**
     * 不同业务的状态变化
     */
    void goNextState(Object data);
}
