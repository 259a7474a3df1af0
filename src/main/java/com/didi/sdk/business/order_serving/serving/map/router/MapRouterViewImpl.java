/*
 * Wraps a MapRouterView created for the given context, exposes it as the component view and
 * forwards every lifecycle call to it. The router presenter is fetched once in the constructor, so
 * getPresenter already works before onCreate, which BaseMapPresenter.getLayoutOwner relies on.
 */
package com.didi.sdk.business.order_serving.serving.map.router;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.didichuxing.map.maprouter.sdk.base.IMapRouter;
import com.didichuxing.map.maprouter.sdk.base.MapRouterView;

/**
 * Maprouter 的视图实现类
 */
public class MapRouterViewImpl implements MapRouterContract {
	private final IMapRouter.RouterView mapView;
	private final Context context;
	private final IMapRouter.RouterPresenter presenter;

	public MapRouterViewImpl(Context context) {
		this.context = context;
		mapView = new MapRouterView(this.context);
		// Cached here so every caller gets the same router presenter instance.
		presenter = mapView.getPresenter();
	}

	@Override
	public View getView() {
		// The cast throws ClassCastException if the router view is not an Android View.
		return (View) mapView;
	}

	@Override
	public IMapRouter.RouterPresenter getPresenter() {
		return presenter;
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (mapView != null) {
            mapView.onCreate(savedInstanceState);
        }
    }

	@Override
	public void onStart() {
        if (mapView != null) {
            mapView.onStart();
        }
	}

	@Override
	public void onResume() {
        if (mapView != null) {
            mapView.onResume();
        }
	}

	@Override
	public void onPause() {
        if (mapView != null) {
            mapView.onPause();
        }
	}

	@Override
	public void onStop() {
        if (mapView != null) {
            mapView.onStop();
        }
	}

	@Override
	public void onDestroy() {
        if (mapView != null) {
            mapView.onDestroy();
        }
	}
}
