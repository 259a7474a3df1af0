package com.didi.nav.driving.sdk;

/** The gesture listener the navigation home subclasses. */
public class MapGestureAdapter extends MapGestureListener {
}
