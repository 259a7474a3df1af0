// Stand-in for the map business interface SDK's extra-data encoder (the SDK is not in the tree):
// encodes user, track and the fix's time and provider as the upload's extra bytes.
package com.didi.mapbizinterface.extra;

import okio.ByteString;

public class ExtraDataManager {
    private static final ExtraDataManager INSTANCE = new ExtraDataManager();

    public static ExtraDataManager getInstance() {
        return INSTANCE;
    }

    public ByteString encode(ExtraDataParam param) {
        if (param == null) return null;
        StringBuilder sb = new StringBuilder().append(param.userId).append('|').append(param.trackId);
        if (param.location != null) {
            sb.append('|').append(param.location.getProvider()).append('|').append(param.location.getTime());
        }
        return ByteString.encodeUtf8(sb.toString());
    }
}
