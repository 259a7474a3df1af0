/*
 * Backs the destination mode view: on construction it reads a remote feature toggle to set the
 * shared distance threshold, and it passes a point picked on the address suggestion page back to
 * the view. DestView opens that page with request code 1001 and a RouteNearListener. The result
 * arrives in onActivityResult, is parsed into a Poi and goes through routeToPoi to
 * DestView.onPoiSelected. The listener reads the same companion-level preferDistance that this
 * constructor writes.
 */
package com.didi.sdk.business.modesettings.dest

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.didi.sdk.business.api.DialogServiceProvider.DialogInfo
import com.didi.sdk.business.api.MapServiceProvider
import com.didi.sdk.business.api.MapServiceProvider.Poi
import com.didi.sdk.business.modesettings.ModeSettingsKt
import com.didi.sdk.business.modesettings.model.ListenModeResponse
import com.didi.sdk.business.modesettings.view.base.BaseModePresenter
import com.didichuxing.apollo.sdk.Apollo

class DestPresenter(context: Context, view: DestView) : BaseModePresenter<DestView>(context, view) {

    /**
     * preferDistance lives in the companion, so each new presenter overwrites the value every
     * RouteNearListener reads. It stays at 3000 when the toggle is off, when there is no
     * experiment, or when the experiment lacks a "distance" param.
     */
    init {
        var distance: Float = defaultPreferDistance
        val preferDistanceToggle = Apollo.getToggle("kfdriver_order_settings_prefer_distance")
        if (preferDistanceToggle.allow()) {
            val experiment = preferDistanceToggle.experiment
            if (experiment != null) {
                distance = experiment.getParam("distance", defaultPreferDistance)
            }
        }
        preferDistance = distance
    }

    override fun onResponse(data: ListenModeResponse?) {
        if (data != null && data!!.data != null) {
            if (data!!.data!!.fiterOrder != null) {
            }
        }
    }

    /**
     * Only an OK result for request code 1001 that carries data is handled. A result that parses
     * to no Poi is dropped silently.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null &&
            requestCode == 1001) {
            val poi = ModeSettingsKt.parse(data)
            if (poi != null) {
                routeToPoi(poi)
            }
        }
    }

    fun routeToPoi(poi: Poi) {
        view.onPoiSelected(poi)
    }

    companion object {
        /**
         * 显示导航目的地卡片的距离
         */
        var preferDistance = 0f
            private set
        private val defaultPreferDistance = 3000f

        /**
         * Returns true to consume the route action when the distance is at or below
         * preferDistance. With 3000, a distance of 2500 shows the dialog and returns true, while
         * 3500 returns false. The title shows the threshold in kilometres as a float string, so
         * 3000 becomes "3.0".
         */
        class RouteNearListener : MapServiceProvider.DistanceInterceptor {
            override fun intercept(context: Context?, distance: Int, actionType: Int): Boolean {
                if (distance <= preferDistance) {
                    val resources = ModeSettingsKt.appContext().resources
                    ModeSettingsKt.showDialogWithCallback(context, DialogInfo.Builder()
                        .pageShowEvent(DialogInfo.TrackEvent("kf_direct_route_near_card_sw"))
                        .title(resources.getString(R.string.order_mode_longest_title, (preferDistance / 1000).toString()))
                        .addButton(DialogInfo.DialogButtonInfo.Builder()
                            .type(2)
                            .text(resources.getString(R.string.dialog_button_text))
                            .highlight(true)
                            .clickEvent(DialogInfo.TrackEvent("kf_direct_route_near_card_ck"))
                            .build())
                        .build(), null)
                    return true
                }
                return false
            }
        }
    }
}
