// Stand-in for the maker's navigation SDK (com.didi.nav), which the tree lacks.
package com.didi.nav.driving.sdk.xmaprouter.route;

import com.didi.nav.driving.sdk.xmaprouter.data.RouteItem;

/** The normal and selected looks of one area. */
public class RouteStyle {
    private final RouteItem item;

    RouteStyle(RouteItem item) {
        this.item = item;
    }

    /** The selected look, or the given one when the item has none. */
    public RouteItem.Style toSelected(RouteItem.Style current) {
        return item.selectedStyle != null ? item.selectedStyle : current;
    }

    public RouteItem.Style toNormal() {
        return item.style;
    }
}
