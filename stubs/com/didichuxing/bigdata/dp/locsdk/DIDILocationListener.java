// Stand-in for the maker's location SDK (com.didichuxing.bigdata.dp.locsdk), which the tree lacks: Android's LocationManager gives the places.
package com.didichuxing.bigdata.dp.locsdk;

/** Hears new places. */
public interface DIDILocationListener {
    void onLocationChanged(DIDILocation location);

    /** No place could be had ([type] and the reason). */
    default void onLocationError(int type, ErrInfo error) {
    }

    /** A provider's state changed. */
    default void onStatusUpdate(String name, int status, String desc) {
    }
}
