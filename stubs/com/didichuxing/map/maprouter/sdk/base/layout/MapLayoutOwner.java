// Stand-in for the maker's map-router SDK (com.didichuxing.map.maprouter), which the tree lacks: a navigator that reports the route it was given.
package com.didichuxing.map.maprouter.sdk.base.layout;

import android.view.View;

/** The slots of the trip map page that the app fills with its own views. */
public interface MapLayoutOwner {
    void addTitleBar(View view);

    void addPlaceholderView(View view);

    void addCardView(View view);

    /** Adds the bottom bar and returns the view that holds it. */
    View addBottomBar(View view);

    void showStatusBar(View view);

    void hideStatusBar();
}
