// Stand-in for the maker's map SDK (com.didi.map.outer), which the tree lacks: kept in memory, draws nothing.
package com.didi.map.outer.model;

/** The map side of an overlay: what removes it. */
public interface Overlays {
    void remove(Object overlay);
}
