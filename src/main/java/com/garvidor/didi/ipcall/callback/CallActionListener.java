/*
 * Callback contract through which the call flow reports back to its host: plain actions or actions
 * with a status code, a dialog request for an order, messages that can carry a CallUiListener for
 * the user's reply, status changes, errors and warnings.
 */
package com.garvidor.didi.ipcall.callback;

import android.content.Context;

public interface CallActionListener {

    /**
     * 执行某个动作
     */
    void onAction();

    /**
     * 执行某个动作，并回传状态码
     */
    void onActionCode(int callbackCode);

    /**
     * 展示对话框
     */
    void showDialog(Context context, boolean canChoose, String orderId);

    /**
     * 提示信息
     */
    void onMessage(String message);

    /**
     * 可配置回调的提示信息
     */
    void onMessageWithCallback(String message, CallUiListener callback);

    /**
     * 修改状态的
     */
    void onStatus(int status);

    /**
     * 提示错误
     */
    void onError(String errorInfo);

    /**
     * 提示警告
     */
    void onWarning(String warningInfo);
}
