// Stand-in for the maker's map-router SDK (com.didichuxing.map.maprouter), which the tree lacks: a navigator that reports the route it was given.
package com.didichuxing.map.maprouter.sdk.base.event;

/** Posted on the app's event bus when the navigator wants the screen kept on (1) or released (0). */
public class MapScreenEvent {
    private final int screenState;

    public MapScreenEvent(int screenState) {
        this.screenState = screenState;
    }

    public int getScreenState() {
        return screenState;
    }
}
