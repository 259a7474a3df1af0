// Stand-in for the maker's location SDK (com.didichuxing.bigdata.dp.locsdk), which the tree lacks: Android's LocationManager gives the places.
package com.didichuxing.bigdata.dp.locsdk;

/** Hears new places. */
public interface DIDILocationListener {
    void onLocationChanged(DIDILocation location);
}
