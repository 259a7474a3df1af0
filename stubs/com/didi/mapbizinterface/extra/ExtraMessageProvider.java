// Stand-in for the map business interface SDK's per-point extra message provider (the SDK is not in
// the tree): encodes the point's own fix (provider, accuracy, time) as the extra bytes.
package com.didi.mapbizinterface.extra;

import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import okio.ByteString;

public class ExtraMessageProvider {
    private static final ExtraMessageProvider INSTANCE = new ExtraMessageProvider();

    public static ExtraMessageProvider getInstance() {
        return INSTANCE;
    }

    /** Null when there is no location to describe. */
    public ByteString createMessage(ExtraMessageParam param) {
        if (param == null || param.location == null) return null;
        DIDILocation l = param.location;
        return ByteString.encodeUtf8(l.getProvider() + "|" + l.getAccuracy() + "|" + l.getTime());
    }
}
