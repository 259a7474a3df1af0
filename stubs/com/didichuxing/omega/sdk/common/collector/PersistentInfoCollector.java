// Stand-in for the maker's Omega analytics SDK (com.didichuxing.omega.sdk).
package com.didichuxing.omega.sdk.common.collector;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/** Sequence numbers of events and records, increasing within the process. */
public final class PersistentInfoCollector {
    private static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis() % 100_000L);
    private static final Map<String, AtomicLong> RECORD_SEQ = new HashMap<>();

    private PersistentInfoCollector() {
    }

    public static long getSeqSafe() {
        return SEQ.incrementAndGet();
    }

    public static synchronized long getRecordSeq(String key) {
        AtomicLong s = RECORD_SEQ.get(key);
        if (s == null) {
            s = new AtomicLong();
            RECORD_SEQ.put(key, s);
        }
        return s.incrementAndGet();
    }
}
