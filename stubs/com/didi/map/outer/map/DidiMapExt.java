// Stand-in for the maker's map SDK (com.didi.map.outer), which the tree lacks: kept in memory, draws nothing.
package com.didi.map.outer.map;

/** The map with the SDK's memory controls. */
public class DidiMapExt extends DidiMap {
    private boolean hibernating;

    /** Frees the map's render memory until the next resume; here only a flag. */
    public void hibernate() {
        hibernating = true;
    }

    public void wakeUp() {
        hibernating = false;
    }

    public boolean isHibernating() {
        return hibernating;
    }
}
