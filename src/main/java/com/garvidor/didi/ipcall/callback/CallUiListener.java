/*
 * Receives user choices from the call screen: call-type switch, mute toggle and line change.
 */
package com.garvidor.didi.ipcall.callback;

public interface CallUiListener {

    /**
     * 回调，切换通话类型
     */
    void onSwitch(int status);

    void onToggle(boolean mute);

    /**
     * 多线路时变更线路
     */
    void onLineChange(int line);
}
