// Stand-in for the map business interface SDK's extra-data parameter (the SDK is not in the tree).
package com.didi.mapbizinterface.extra;

import com.didichuxing.bigdata.dp.locsdk.DIDILocation;

/** Who uploads (user, track) and the raw location of one collect tick. */
public class ExtraDataParam {
    public final String userId;
    public final String trackId;
    public final DIDILocation location;

    public ExtraDataParam(String userId, String trackId, DIDILocation location) {
        this.userId = userId;
        this.trackId = trackId;
        this.location = location;
    }
}
