/*
 * Gives every map gesture callback a do-nothing body: the four touch handlers return false and
 * onMapStable is empty, so a subclass overrides only the events it needs.
 */
package com.didi.nav.driving.sdk;

import com.didi.map.outer.model.OnMapGestureListener;

/** A map gesture listener handling nothing: subclasses override what they need. */
public class MapGestureListener implements OnMapGestureListener {
    @Override
    public boolean onDown(float x, float y) {
        return false;
    }

    @Override
    public boolean onUp(float x, float y) {
        return false;
    }

    @Override
    public boolean onScroll(float x, float y) {
        return false;
    }

    @Override
    public boolean onMove(float x, float y) {
        return false;
    }

    @Override
    public void onMapStable() {
    }
}
