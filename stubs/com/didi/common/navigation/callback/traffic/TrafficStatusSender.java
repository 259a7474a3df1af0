// Stand-in for the maker's navigation SDK (com.didi.common.navigation), which the tree lacks.
package com.didi.common.navigation.callback.traffic;

/** Sends the navigator's traffic report upstream (the app sends it over its long connection). */
public interface TrafficStatusSender {
    boolean send(long orderId, byte[] data);
}
