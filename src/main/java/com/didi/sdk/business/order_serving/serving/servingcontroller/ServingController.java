/*
 * Lifecycle contract: startServing sets serving up, exitServing tears it down, and getCurrentState
 * exposes the active state.
 */
package com.didi.sdk.business.order_serving.serving.servingcontroller;

import android.content.Intent;

import com.didi.sdk.business.order_serving.serving.statecontroller.ServingState;

public interface ServingController {

    /**
     * 初始化
     */
    void startServing(Intent intent);

    /**
     * 关闭
     */
    void exitServing();

    ServingState getCurrentState();
}
