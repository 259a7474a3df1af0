/*
 * Hosts the reserve filter result screen. It is started either with a whole Route or with separate
 * start and end Pois, through the companion launcher. onCreate works out the two points, with the
 * Route taking priority. It then hands them to the navigation host's result fragment as arguments,
 * but only on first creation.
 */
package com.didi.sdk.business.orderselector.view.list.pre

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.Navigation
import com.didi.sdk.business.api.MapServiceProvider
import com.didi.sdk.business.orderselector.model.Route
import com.didi.sdk.business.view.BaseRawActivity
import java.io.Serializable

class ReserveFilterResultActivity : BaseRawActivity() {
    companion object Launcher {
        fun startWithRoute(context: Context, route: Route) {
            val intent = Intent(context, ReserveFilterResultActivity::class.java)
            // The route goes in under the key route, which onCreate reads back before the fromPoi
            // and toPoi keys.
            intent.putExtra("route", route as Serializable)
            context.startActivity(intent)
        }

        fun startWithPois(context: Context, startPoi: MapServiceProvider.Poi, endPoi: MapServiceProvider.Poi) {
            val intent = Intent(context, ReserveFilterResultActivity::class.java)
            intent.putExtra("fromPoi", startPoi as Serializable)
            intent.putExtra("toPoi", endPoi as Serializable)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        activityConfig = BaseRawActivity.ActivityConfig.ActivityConfigBuilder(BaseRawActivity.ActivityConfig.defaultConfig())
            .setImmersive(false)
            .build()

        setContentView(R.layout.activity_reserve_filter_result)

        val route = intent.extras?.get("route") as? Route
        // The route's points win when present. If the route is missing or its startPoi is null,
        // the fromPoi extra is used instead; toPoi works the same way.
        val fromPoi = route?.startPoi ?: intent.extras?.get("fromPoi") as? MapServiceProvider.Poi
        val toPoi = route?.endPoi ?: intent.extras?.get("toPoi") as? MapServiceProvider.Poi

        val args = bundleOf("route" to route, "fromPoi" to fromPoi, "toPoi" to toPoi)
        // The route is put again explicitly as a Serializable under the same key, replacing the
        // value bundleOf stored.
        args.putSerializable("route", route)

        // When the activity is recreated with saved state, it does not navigate again, so a second
        // copy of the fragment is not pushed.
        if (savedInstanceState == null) {
            Navigation.findNavController(this, R.id.nav_host).navigate(R.id.reserveFilterResultFragment, args)
        }
    }
}
