// Stand-in for the maker's Omega analytics SDK (com.didichuxing.omega.sdk).
package com.didichuxing.omega.sdk.common.record;

/** Makes records. */
public final class RecordFactory {
    private RecordFactory() {
    }

    public static EventsRecord createEventsRecord() {
        return new EventsRecord();
    }
}
