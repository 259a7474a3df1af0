/*
 * Contract that each serving state implements. The state machine calls setController and then
 * onEnter, and calls onExit before replacing the state. onAction receives user actions.
 */
package com.didi.sdk.business.order_serving.serving.statecontroller;

import android.os.Bundle;

import com.didi.sdk.business.order_serving.serving.servingcontroller.ServingContext;

/**
 * 行前行中行后中统一的状态
 *
 */
public interface ServingState {

    void setController(ServingContext controller);

    /**
     * 进入这个状态
     */
    void onEnter(Bundle bundle);
    void onExit();
    /**
     * 处理动作, 比如点击了到达按钮，点击了结束按钮
     * @param bundle 包含动作携带的参数
     */
    void onAction(Bundle bundle);

    /**
     * This code is what the controller's goNextState switches on.
     */
    int getStateCode();
}
