// Stand-in for the maker's quality-monitoring SDK (com.didichuxing.mas.sdk.quality.init.MASSDK):
// keeps the HTTP transaction events it is given, in order, in memory.
package com.didichuxing.mas.sdk.quality.init;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MASSDK {
    private static final List<Map<String, Object>> HTTP_EVENTS = Collections.synchronizedList(new ArrayList<>());

    private MASSDK() {
    }

    public static void trackHttpTransactionEvent(Map<String, Object> event) {
        HTTP_EVENTS.add(new HashMap<>(event));
    }

    public static List<Map<String, Object>> getHttpTransactionEvents() {
        synchronized (HTTP_EVENTS) {
            return new ArrayList<>(HTTP_EVENTS);
        }
    }
}
