// Stand-in for the maker's share-track SDK (com.didi.map.sdk.sharetrack), which the tree lacks.
package com.didi.map.sdk.sharetrack.callback;

public interface NaviDistanceListener {
    /** Driving distance in metres. */
    void onSuccess(int distance);

    void onFailure();
}
