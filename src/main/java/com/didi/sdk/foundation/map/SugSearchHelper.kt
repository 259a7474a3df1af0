/*
 * Opens the suggestion search screen from a fragment and, when a distance checker is given, lets
 * that checker decide on the place the user picks. startSearch wraps the checker, registers
 * one-shot lifecycle callbacks that wait for the next SugSearchActivity to be created, and then
 * starts it. On creation, the activity's list click listener is replaced, so each item click first
 * installs the wrapper as the activity class's static distance model and then runs the original
 * handler. The model either reports distance 0 for the target spot itself or asks the route
 * service for a distance, showing a loading dialog meanwhile.
 */
package com.didi.sdk.foundation.map

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import androidx.fragment.app.Fragment
import com.didi.common.map.model.LatLng
import com.didi.map.sdk.sharetrack.callback.NaviDistanceListener
import com.didi.map.sdk.sharetrack.navi.NaviRouteManager
import com.didi.map.sdk.sharetrack.navi.RouteDistanceParams
import com.didi.map.sug.business.callback.CheckDistanceModel
import com.didi.map.sug.business.service.StateListener
import com.didi.map.sug.business.data.POI
import com.didi.map.sug.business.view.SugSearchActivity
import com.didi.sdk.business.api.AppInfoService
import com.didi.sdk.business.api.ContextProviderService
import com.didi.sdk.business.api.DialogManager
import com.didi.sdk.business.api.DialogServiceProvider
import com.didi.sdk.business.api.DriverInfoService
import com.didi.sdk.business.api.LocationServiceProvider.LatLng2
import com.didi.sdk.business.api.Logger2
import com.didi.sdk.business.api.MapServiceProvider
import com.didi.sdk.business.api.SimpleActivityLifecycleCallbacks
import com.didi.sdk.tools.utils.ReflectUtils

class SugSearchHelper private constructor() {
    companion object {

        private val instance = InstanceHolder.getInstance()

        @JvmStatic
        fun parsePoi(intent: Intent?): MapServiceProvider.Poi? {
            // A null intent, a missing "params_poi" extra or a value of another type all give
            // null.
            val poi = intent?.getParcelableExtra("params_poi") as? POI
            return if (poi != null) {
                // A missing display name becomes an empty string, and the numeric id is turned
                // into text.
                MapServiceProvider.Poi(poi.latitude, poi.longitude, poi.displayName ?: "", poi.poiId.toString())
            } else {
                null
            }
        }

        @JvmStatic
        @JvmOverloads
        fun startSearch(
            fragment: Fragment,
            title: String = "",
            requestCode: Int,
            targetLocation: LatLng2? = null,
            orderId: String? = null,
            searchFlag: Boolean = false,
            callback: MapServiceProvider.DistanceChecker? = null
        ) {
            // Without a checker no wrapper is made, so no lifecycle callbacks are registered and
            // clicks are not hooked.
            val callbackWrapper = callback?.let { CheckDistanceCallback(requestCode, it, targetLocation) }
            // Registration has to come before the start call, so the callbacks are already in
            // place when the activity is created.
            registerCallback(callbackWrapper)
            SugSearchActivity.start(
                fragment,
                callbackWrapper,
                DriverInfoService.getInstance().phoneNum,
                SugDriverInfoHelper.buildDriverInfo(orderId),
                title,
                requestCode,
                searchFlag
            )
        }

        /**
         * Returns the wrapper it was given, or null. The registered callbacks keep a reference to
         * it until a SugSearchActivity is created.
         */
        private fun registerCallback(callbackWrapper: CheckDistanceCallback?): CheckDistanceCallback? {
            return callbackWrapper?.also {
                val application = ContextProviderService.getInstance().app
                application.registerActivityLifecycleCallbacks(SearchActivityCallbacks(application, it))
            }
        }

        private class SearchActivityCallbacks(private val application: Application, private val callback: CheckDistanceCallback) :
            SimpleActivityLifecycleCallbacks() {
            override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
                if (activity is SugSearchActivity) {
                    // Unregisters on the first SugSearchActivity created, so the hook is applied
                    // once per startSearch call. If no such activity is ever created, the
                    // callbacks stay registered.
                    application.unregisterActivityLifecycleCallbacks(this)
                    hookListItemClick(activity, callback)
                }
            }

            // Wraps the activity's list click listener so the distance model is installed before the original handler runs.
            private fun hookListItemClick(activity: Activity, callback: CheckDistanceCallback) {
                (ReflectUtils.getFieldValue(activity, "mSearchListItemClickListener") as AdapterView.OnItemClickListener?)?.let { listener ->
                    val hookListener = object : AdapterView.OnItemClickListener {
                        override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                            registerDistanceModel(callback)
                            listener.onItemClick(parent, view, position, id)
                        }
                    }
                    // If the field holds no listener, nothing is replaced and clicks never install
                    // the distance model.
                    ReflectUtils.setFieldValue(activity, "mSearchListItemClickListener", hookListener)
                }
            }

            // Sets the static distance model of SugSearchActivity unless one is already present.
            private fun registerDistanceModel(callback: CheckDistanceCallback) {
                val model = ReflectUtils.getFieldValue(SugSearchActivity::class.java, "mCheckDistanceModel") as CheckDistanceModel?
                if (model == null) {
                    // The field is static. While it holds an earlier model, this wrapper is not
                    // installed and the earlier one keeps answering.
                    ReflectUtils.setFieldValue(SugSearchActivity::class.java, "mCheckDistanceModel", callback)
                }
            }
        }

        /**
         * Adapts the screen's distance model to the caller's DistanceChecker. requestCode is
         * passed through unchanged to every check call.
         */
        private class CheckDistanceCallback(
            val requestCode: Int,
            val callback: MapServiceProvider.DistanceChecker?,
            val targetLocation: LatLng2?
        ) : CheckDistanceModel {
            override fun checkDistance(context: Context, poi: POI, listener: StateListener?) {
                // Coordinates are compared by their printed text, so they match only when both
                // sides print the same digits. With no target location at all, the listener gets
                // false.
                targetLocation?.let { target ->
                    if (target.lat.toString() == poi.latitude.toString() &&
                        target.lng.toString() == poi.longitude.toString()
                    ) {
                        // A pick at the target spot is checked as distance 0. With no checker the
                        // result is false.
                        listener?.onStateChanged(callback?.check(context, 0, requestCode) ?: false)
                    } else {
                        // The loading dialog is given the context only if it is an Activity;
                        // otherwise it gets null.
                        val dialog = DialogManager.getInstance().showLoading(context as? Activity)
                        NaviRouteManager.getInstance(ContextProviderService.getInstance().context).requestNaviRouteDistance(
                            buildRouteRequest(poi, target),
                            RouteDistanceCallback(dialog, this, poi, listener, context)
                        )
                    }
                } ?: listener?.onStateChanged(false)
            }

            /**
             * Identity fields are read from the driver and app services at call time, so each
             * request carries the current ticket and city id. A null target leaves targetLatLng
             * null.
             */
            private fun buildRouteRequest(poi: POI, targetLocation: LatLng2?): RouteDistanceParams.Request {
                return RouteDistanceParams.Request().also {
                    it.appVersion = AppInfoService.getInstance().appVersion
                    it.ticket = DriverInfoService.getInstance().ticket
                    it.driverId = DriverInfoService.getInstance().driverId
                    it.phoneNum = DriverInfoService.getInstance().phoneNum
                    it.poiLatLng = LatLng(poi.latitude, poi.longitude)
                    it.targetLatLng = targetLocation?.let { it2 -> LatLng(it2.lat, it2.lng) }
                    it.cityId = DriverInfoService.getInstance().cityId
                }
            }

            /**
             * Holds what is needed to finish one pending check when the route service answers.
             */
            private class RouteDistanceCallback(
                private val dialog: DialogServiceProvider.LoadingDialog?,
                private val checkCallback: CheckDistanceCallback,
                private val poi: POI,
                private val listener: StateListener?,
                private val context: Context
            ) : NaviDistanceListener {
                override fun onSuccess(distance: Int) {
                    // Dismisses the dialog that showLoading returned. If there was none, it falls
                    // back to the manager's dismissLoading.
                    dialog?.dismiss() ?: DialogManager.getInstance().dismissLoading()
                    // The route distance goes to the checker with the original requestCode. A null
                    // checker gives false.
                    listener?.onStateChanged(checkCallback.callback?.check(context, distance, checkCallback.requestCode) ?: false)
                }

                override fun onFailure() {
                    // A failed route lookup is logged with both places, the dialog is closed, and
                    // the listener gets false.
                    Logger2.getInstance().error("Failed to check distance between ${checkCallback.targetLocation} and ${poi.toString()}")
                    dialog?.dismiss() ?: DialogManager.getInstance().dismissLoading()
                    listener?.onStateChanged(false)
                }
            }
        }
    }

    private object InstanceHolder {

        private val instance = SugSearchHelper()

        fun getInstance(): SugSearchHelper {
            return instance
        }
    }
}
