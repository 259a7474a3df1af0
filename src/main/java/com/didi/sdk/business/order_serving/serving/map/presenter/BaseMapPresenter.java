/*
 * Abstract map presenter that forwards each component lifecycle call to its MapRouterContract view
 * and keeps the router presenter taken from it in onCreate. Subclasses call the package-private
 * helpers to play near-destination speech, apply a passenger's new destination, stop navigation
 * and pass on traffic data. Helpers that use routerPresenter return without action until onCreate
 * has set it. onCreate and onDestroy cast the context to Activity to register and unregister
 * one-key reporting, so the context must be an Activity.
 */
package com.didi.sdk.business.order_serving.serving.map.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.didi.common.map.model.LatLng;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.order_serving.modifydestination.model.ModifyDestinationResultModel;
import com.didi.sdk.business.order_serving.serving.map.router.MapRouterContract;
import com.didi.sdk.business.order_serving.serving.model.NOrderInfo;
import com.didi.sdk.business.order_serving.serving.ordercache.OrderCache2;
import com.didi.sdk.business.view.base.IPresenter;
import com.didi.sdk.foundation.map.MapHelper;
import com.didichuxing.map.maprouter.sdk.base.IMapRouter;
import com.didichuxing.map.maprouter.sdk.base.NaviStopCallback;
import com.didichuxing.map.maprouter.sdk.base.RoutePoint;

/**
 * 服务中地图功能基类
 */

public abstract class BaseMapPresenter extends IPresenter<MapRouterContract> {
	/**
	 * Null until onCreate copies it from the view.
	 */
	IMapRouter.RouterPresenter routerPresenter;
	/**
	 * Optional receiver of navigation start and stop events raised by subclass route callbacks;
	 * may stay null.
	 */
	MapPresenterCallback listener;

	public BaseMapPresenter(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view is created before its presenter is read, so the router is set up first.
		mView.onCreate(savedInstanceState);
		routerPresenter = mView.getPresenter();
        // Throws ClassCastException if mContext is not an Activity; paired with the unregister in
        // onDestroy.
        MapHelper.registerOneKeyReport((Activity) mContext);
	}

	public IMapRouter.RouterPresenter getRouterPresenter() {
		return routerPresenter;
	}

	/**
	 * The map's layout slots (title bar, cards, bottom bar, status bar). Read from the router view
	 * the component attached, so it is there before onCreate.
	 */
	public com.didichuxing.map.maprouter.sdk.base.layout.MapLayoutOwner getLayoutOwner() {
		// Falls back to the view's presenter so the layout slots are reachable before onCreate;
		// returns null when neither exists.
		IMapRouter.RouterPresenter presenter = routerPresenter != null ? routerPresenter : (mView != null ? mView.getPresenter() : null);
		return presenter != null ? presenter.getLayoutOwner() : null;
	}

	public void setListener(MapPresenterCallback listener) {
		this.listener = listener;
	}

	@Override
	protected void onStart() {
		mView.onStart();
	}

	@Override
	protected void onResume() {
		mView.onResume();
	}

	@Override
	protected void onPause() {
		mView.onPause();
	}

	@Override
	protected void onStop() {
		mView.onStop();
	}

	@Override
	protected void onDestroy() {
        // Unregisters before the view is destroyed, mirroring the order in onCreate.
        MapHelper.unregisterOneKeyReport((Activity) mContext);
		mView.onDestroy();
	}

	/**
	 * 请求当距下一个点远的TTS播报
	 *
	 * @param dist 距离
	 */
	/*package*/ void requestNearDestTTS(int dist) {
        Logger2.getInstance().info("BaseFlowMapPresenter -> requestNearDestTTS  dist = " + dist);
		NOrderInfo orderInfo = OrderCache2.getCurrentOrder();
		if (orderInfo != null) {
			// Statuses -2 and 1 play the pickup prompt and status 4 the serving prompt; any other
			// status plays nothing, and dist is only logged.
			int nOrderStatus = orderInfo.getOrderStatus();
			switch (nOrderStatus) {
				case -2:
				case 1:
					MapHelper.playPickupNearTts();
					break;
				case 4:
					MapHelper.playServingNearTts();
					break;
			}
		}

	}

	/**
	 * 通过 意向单 修改目的地
	 *
	 * @param accept
	 */
    /*package*/ void handleModifyDestinationResult(ModifyDestinationResultModel accept, boolean isReroute) {
		// Skips a null model, a rejected change, or a call before onCreate has set
		// routerPresenter.
		if (accept == null || !accept.isAccept || routerPresenter == null) {
            Logger2.getInstance().info("BaseFlowMapPresenter -> cancel handleModifyDestinationResult.(presenter or model is null)");
			return;
		}
		// Builds the new destination from the model's coordinates and name, with no POI id.
		RoutePoint dest = new RoutePoint(new LatLng(accept.toLat, accept.toLng), accept.toName);
        Logger2.getInstance().info("BaseFlowMapPresenter -> handleModifyDestinationResult: " + dest);
        // isReroute chooses between changing the destination with a fresh route and changing it
        // alone.
        if (isReroute) {
            routerPresenter.changeDestinationAndReroute(dest);
        } else {
            routerPresenter.changeDestination(dest);
        }
	}


    /*package*/ void stopNavigationImmediately() {
        // Stops only a running navigation and passes no completion callback.
        if (routerPresenter != null && routerPresenter.isNavigating()) {
            Logger2.getInstance().info("BaseFlowMapPresenter -> stopNavigationImmediately");
            routerPresenter.stopNavigation((NaviStopCallback) null);
        }
    }

	/**
	 * 向全息地图发送路况数据
	 */
    protected void sendRouteData(Intent intent) {
		if (routerPresenter != null) {
			// intent must be non-null; the "data" byte array is passed on unchanged, null if the
			// extra is absent.
			byte[] data = intent.getByteArrayExtra("data");
			routerPresenter.sendTrafficData(data);
		}
	}

	/**
	 * Implemented by the owner of the presenter to track whether navigation is running.
	 */
	public interface MapPresenterCallback {

		void onNaviStarted();

		void onNaviStopped();
	}
}
