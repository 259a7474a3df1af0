/*
 * Receives call state changes, either as a named event with order details or as a status code.
 */
package com.garvidor.didi.ipcall.callback;

public interface CallStateListener {

    /**
     * 根据通知，切换电话状态
     */
    void notifyCallEvent(String callEvent, String orderId, Class clazz, boolean foregroundActivity, int state);

    /**
     * 根据状态码，切换电话状态
     */
    void onCallStatus(int state);

}
