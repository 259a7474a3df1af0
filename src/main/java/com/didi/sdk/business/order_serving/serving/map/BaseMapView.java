/*
 * A component that builds the map router view and picks a presenter from the order cached at
 * creation time. Carpool orders get CarpoolMapPresenter; any other order, or no cached order, gets
 * RealTImeFlowMapPresenter. The base-class hooks createView, resolvePresenter and
 * bindViewAndPresenter delegate to createMapView, createPresenter and bindMapViewAndPresenter,
 * which subclasses may override.
 */
package com.didi.sdk.business.order_serving.serving.map;

import android.content.Context;
import android.view.ViewGroup;

import com.didi.sdk.business.order_serving.serving.map.presenter.BaseMapPresenter;
import com.didi.sdk.business.order_serving.serving.map.presenter.CarpoolMapPresenter;
import com.didi.sdk.business.order_serving.serving.map.presenter.RealTImeFlowMapPresenter;
import com.didi.sdk.business.order_serving.serving.map.router.MapRouterContract;
import com.didi.sdk.business.order_serving.serving.map.router.MapRouterViewImpl;
import com.didi.sdk.business.order_serving.serving.model.NOrderInfo;
import com.didi.sdk.business.order_serving.serving.ordercache.OrderCache2;
import com.didi.sdk.business.view.base.BaseComponent;
import com.didi.sdk.business.view.base.BaseView2;
import com.didi.sdk.business.view.base.IPresenter;

public class BaseMapView extends BaseComponent {
	@Override
	protected void bindViewAndPresenter(BaseView2 view, IPresenter presenter) {
		// Both casts throw ClassCastException unless the view is a MapRouterContract and the
		// presenter a BaseMapPresenter, which the factory methods below guarantee by default.
		bindMapViewAndPresenter((MapRouterContract) view, (BaseMapPresenter) presenter);
	}
	
	/**
	 * No-op hook; subclasses override it to wire the typed view and presenter together.
	 */
	protected void bindMapViewAndPresenter(MapRouterContract view, BaseMapPresenter presenter) {
		// impl a child
	}
	
	@Override
	protected IPresenter resolvePresenter(Context context, String from) {
		return createPresenter(context, from);
	}
	
	@Override
	protected BaseView2 createView(Context context, ViewGroup container, String from) {
		return createMapView(context, container, from);
	}
	
	/**
	 * Returns null when context is null, so callers must handle a missing view.
	 */
	protected MapRouterContract createMapView(Context context, ViewGroup container, String from) {
		MapRouterContract contract = null;
		if (context != null) {
			contract = new MapRouterViewImpl(context);
		}
		return contract;
	}
	
	protected BaseMapPresenter createPresenter(Context context, String from) {
		return choosePresenter(context);
	}
	
	/**
	 * The order is read once, when the presenter is created, so a later carpool flag change in the
	 * cache does not swap the presenter.
	 */
	private BaseMapPresenter choosePresenter(Context context) {
		NOrderInfo info = OrderCache2.getCurrentOrder();
		BaseMapPresenter presenter;
		if (info != null && info.isCarpool()) {
			presenter = new CarpoolMapPresenter(context);
		} else {
			presenter = new RealTImeFlowMapPresenter(context);
		}
		return presenter;
	}
}
