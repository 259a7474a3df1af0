// Stand-in for the maker's map SDK (com.didi.map.outer), which the tree lacks: kept in memory, draws nothing.
package com.didi.map.outer.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A view holding one map; the map is ready as soon as the view exists. */
public class MapView extends FrameLayout {
    private final MapOptions options;
    private final DidiMapExt map = new DidiMapExt();
    private String state = "created";

    public MapView(Context context) {
        this(context, (AttributeSet) null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.options = new MapOptions();
    }

    public MapView(Context context, MapOptions options) {
        super(context);
        this.options = options == null ? new MapOptions() : options;
        map.setTrafficEnabled(this.options.isTrafficEnabled());
    }

    /** @param mapType the SDK's map type; one kind of map here */
    public MapView(Context context, int mapType, MapOptions options) {
        this(context, options);
    }

    public MapOptions getOptions() {
        return options;
    }

    public DidiMap getMap() {
        return map;
    }

    /** Calls back at once with the map. */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (callback != null) {
            callback.onMapReady(map);
        }
    }

    public void onCreate(Bundle savedInstanceState) { state = "created"; }
    public void onStart() { state = "started"; }
    public void onResume() { state = "resumed"; map.wakeUp(); }
    public void onPause() { state = "paused"; }
    public void onStop() { state = "stopped"; }
    public void onDestroy() { state = "destroyed"; map.clear(); }
    public void onLowMemory() { map.hibernate(); }
    public void onSaveInstanceState(Bundle out) { }

    /** The last lifecycle call the view got: created, started, resumed, paused, stopped or destroyed. */
    public String getLifecycleState() {
        return state;
    }
}
