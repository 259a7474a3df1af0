// Stand-in for the map business interface SDK's extra-message parameter (the SDK is not in the tree).
package com.didi.mapbizinterface.extra;

import com.didichuxing.bigdata.dp.locsdk.DIDILocation;

/** The location a per-point extra message is built for. */
public class ExtraMessageParam {
    public final DIDILocation location;

    public ExtraMessageParam(DIDILocation location) {
        this.location = location;
    }
}
