// Stand-in for the maker's map-router SDK (com.didichuxing.map.maprouter), which the tree lacks: a navigator that reports the route it was given.
package com.didichuxing.map.maprouter.sdk.base;

import android.os.Parcelable;

public interface IHeatNavEntrance {
    /** Lets the navigation page hand its spoken prompts back to the app. */
    interface NavTtsBroadcastCallback extends Parcelable {
    }
}
