// Stand-in for the maker's map-router SDK (com.didichuxing.map.maprouter), which the tree lacks: a navigator that reports the route it was given.
package com.didichuxing.map.maprouter.sdk.base;

import android.view.View;

public final class MapRouterBase {
    private MapRouterBase() {
    }

    /** Shows a bubble view above the car on the map. */
    public interface BubbleProvider {
        void showBubble(View bubble);

        void hideBubble(View bubble);
    }
}
