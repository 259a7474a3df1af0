// Stand-in for the maker's navigation SDK (com.didi.nav), which the tree lacks.
package com.didi.nav.driving.sdk.params;

/** The place requests of the heat map (the same helper the own-navigation pages use). */
public final class LocationParams {
    private LocationParams() {
    }

    public static PoiParamHelper getInstance() {
        return PoiParamHelper.getInstance();
    }
}
