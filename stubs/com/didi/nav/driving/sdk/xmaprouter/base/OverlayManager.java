// Stand-in for the maker's navigation SDK (com.didi.nav), which the tree lacks.
package com.didi.nav.driving.sdk.xmaprouter.base;

import android.content.Context;

import com.didi.map.outer.map.DidiMap;

/** Base of the heat map's overlay managers: the map they draw on, asked for each time (it may change). */
public abstract class OverlayManager {
    public interface MapProvider {
        DidiMap getMap();
    }

    protected final Context context;
    protected final MapProvider provider;

    protected OverlayManager(Context context, MapProvider provider) {
        this.context = context;
        this.provider = provider;
    }

    protected DidiMap map() {
        return provider == null ? null : provider.getMap();
    }

    /** Removes what the manager drew. */
    public abstract void clear();
}
