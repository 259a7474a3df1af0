// Stand-in for the maker's navigation SDK (com.didi.nav), which the tree lacks.
package com.didi.nav.driving.sdk.params;

/** The request identity of the heat map (the same the own-navigation pages use). */
public final class RequestParams {
    private RequestParams() {
    }

    public static SelfDrivingParams getInstance() {
        return SelfDrivingParams.getInstance();
    }
}
