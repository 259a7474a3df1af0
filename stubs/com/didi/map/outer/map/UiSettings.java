// Stand-in for the maker's map SDK (com.didi.map.outer), which the tree lacks: kept in memory, draws nothing.
package com.didi.map.outer.map;

/** Which controls and gestures the map allows. */
public class UiSettings {
    /**
     * The stub only stores these flags: it draws no controls and handles no gestures, so changing
     * them has no visible effect.
     */
    private boolean zoomControls = true, compass = true, scaleView = true, myLocationButton;
    private boolean scrollGestures = true, zoomGestures = true, rotateGestures = true, tiltGestures = true;

    public void setZoomControlsEnabled(boolean b) { zoomControls = b; }
    public boolean isZoomControlsEnabled() { return zoomControls; }
    public void setCompassEnabled(boolean b) { compass = b; }
    public boolean isCompassEnabled() { return compass; }
    public void setScaleViewEnabled(boolean b) { scaleView = b; }
    public void setScaleControlsEnabled(boolean b) { scaleView = b; }
    public boolean isScaleViewEnabled() { return scaleView; }
    public void setMyLocationButtonEnabled(boolean b) { myLocationButton = b; }
    public boolean isMyLocationButtonEnabled() { return myLocationButton; }
    public void setScrollGesturesEnabled(boolean b) { scrollGestures = b; }
    public boolean isScrollGesturesEnabled() { return scrollGestures; }
    public void setZoomGesturesEnabled(boolean b) { zoomGestures = b; }
    public boolean isZoomGesturesEnabled() { return zoomGestures; }
    public void setRotateGesturesEnabled(boolean b) { rotateGestures = b; }
    public boolean isRotateGesturesEnabled() { return rotateGestures; }
    public void setTiltGesturesEnabled(boolean b) { tiltGestures = b; }
    public boolean isTiltGesturesEnabled() { return tiltGestures; }

    public void setAllGesturesEnabled(boolean b) {
        scrollGestures = zoomGestures = rotateGestures = tiltGestures = b;
    }
}
