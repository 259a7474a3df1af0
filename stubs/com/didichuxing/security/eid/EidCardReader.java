// Stand-in for the maker's eID SDK (com.didichuxing.security.eid): the NFC card reader is a device, so the reading is the one passed in (EidCardReader).
package com.didichuxing.security.eid;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The NFC card reader: readings the user (or a test) passes in, taken one per read. With none
 * waiting, no card was read.
 */
public final class EidCardReader {
    private static final Deque<String> READINGS = new ArrayDeque<>();

    private EidCardReader() {
    }

    public static synchronized void supply(String reading) {
        READINGS.addLast(reading);
    }

    public static synchronized String take() {
        return READINGS.pollFirst();
    }

    public static synchronized void clear() {
        READINGS.clear();
    }
}
