// Stand-in for the maker's face/security base SDK (com.didichuxing.dfbasesdk), which the tree lacks.
package com.didichuxing.dfbasesdk.utils;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/** The SDK's event bus (Otto): pages register for the events the SDK's steps post. */
public final class BusUtils {
    private static final Bus BUS = new Bus(ThreadEnforcer.ANY);

    private BusUtils() {
    }

    public static void register(Object o) {
        BUS.register(o);
    }

    public static void unregister(Object o) {
        BUS.unregister(o);
    }

    public static void post(Object event) {
        BUS.post(event);
    }
}
