/*
 * Callback that reports a switch between foreground and background.
 */
package com.didi.map.sug.business.service;

public interface StateListener {
    
    void onStateChanged(boolean isForeground);
    
}
