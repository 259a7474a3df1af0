// Stand-in for the maker's map SDK (com.didi.map), which the tree lacks: kept in memory, draws nothing.
package com.didi.map.core.poi;

/** A text label the map shows on its own layer. */
public class MapLabel {
    private final String text;

    public MapLabel(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
