/* Stand-in for the maker's device-identity SDK: one random suuid per process. */
package com.didi.sdk.identity;

import java.util.UUID;

/**
 * Stand-in for the maker's device-identity SDK (not in the tree): the device's suuid, one random
 * id kept for the life of the process.
 */
public final class SuuidProvider {
    private static final String SUUID = UUID.randomUUID().toString().replace("-", "").toUpperCase();

    private SuuidProvider() {
    }

    public static String getSuuid() {
        return SUUID;
    }
}
