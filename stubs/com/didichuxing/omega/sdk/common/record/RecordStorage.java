// Stand-in for the maker's Omega analytics SDK (com.didichuxing.omega.sdk).
package com.didichuxing.omega.sdk.common.record;

import java.io.File;
import java.nio.charset.StandardCharsets;

/** Packs records for upload and deletes their files. */
public final class RecordStorage {
    private RecordStorage() {
    }

    /** The record as UTF-8 JSON. */
    public static byte[] packRecord(EventsRecord record) {
        return record.toJson().getBytes(StandardCharsets.UTF_8);
    }

    public static boolean deleteMmkvRecordFile(String path) {
        File f = path == null ? null : new File(path);
        return f == null || !f.exists() || f.delete();
    }
}
