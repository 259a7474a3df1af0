// Stand-in for the maker's map-router SDK (com.didichuxing.map.maprouter), which the tree lacks: a navigator that reports the route it was given.
package com.didichuxing.map.maprouter.sdk.base;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.didi.map.outer.map.DidiMap;
import com.didi.map.outer.map.MapView;
import com.didichuxing.map.maprouter.sdk.base.layout.MapLayoutOwner;

/**
 * The trip map: a map with the app's title bar, cards and bottom bar laid over it, and a
 * presenter that draws and "navigates" the routes it is given.
 */
public class MapRouterView extends FrameLayout implements IMapRouter.RouterView, MapLayoutOwner {
    private final MapView mapView;
    private final LinearLayout top;
    private final LinearLayout bottom;
    private final FrameLayout bubbles;
    private final MapRouterPresenter presenter;
    private View statusBar;

    public MapRouterView(Context context) {
        this(context, null);
    }

    public MapRouterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mapView = new MapView(context);
        addView(mapView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        bubbles = new FrameLayout(context);
        addView(bubbles, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        top = new LinearLayout(context);
        top.setOrientation(LinearLayout.VERTICAL);
        addView(top, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        bottom = new LinearLayout(context);
        bottom.setOrientation(LinearLayout.VERTICAL);
        addView(bottom, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        presenter = new MapRouterPresenter(mapView.getMap(), this, bubbles);
    }

    public DidiMap getMap() {
        return mapView.getMap();
    }

    public MapView getMapView() {
        return mapView;
    }

    @Override
    public IMapRouter.RouterPresenter getPresenter() {
        return presenter;
    }

    /** While navigating, the volume keys go to the map (the navigation voice). */
    public boolean isOnKeyDownAction() {
        return presenter.isNavigating();
    }

    @Override public void onCreate(Bundle savedInstanceState) { mapView.onCreate(savedInstanceState); }
    @Override public void onStart() { mapView.onStart(); }
    @Override public void onResume() { mapView.onResume(); }
    @Override public void onPause() { mapView.onPause(); }
    @Override public void onStop() { mapView.onStop(); }

    @Override
    public void onDestroy() {
        if (presenter.isNavigating()) {
            presenter.stopNavigation(null);
        }
        mapView.onDestroy();
    }

    @Override
    public void addTitleBar(View view) {
        top.addView(view, 0);
    }

    @Override
    public void addPlaceholderView(View view) {
        top.addView(view);
    }

    @Override
    public void addCardView(View view) {
        bottom.addView(view, 0);
    }

    @Override
    public View addBottomBar(View view) {
        bottom.addView(view);
        return bottom;
    }

    @Override
    public void showStatusBar(View view) {
        hideStatusBar();
        statusBar = view;
        top.addView(view);
    }

    @Override
    public void hideStatusBar() {
        if (statusBar != null) {
            top.removeView(statusBar);
            statusBar = null;
        }
    }
}
