/*
 * Hosts the filter-result navigation graph, launched either with a whole Route or with a start and
 * end Poi. The companion starters put these under fixed extra keys, and onCreate reads them back,
 * preferring the route's own pois over the separate extras. It then passes all three to the graph
 * as start arguments.
 */
package com.zenvinia.driver.orderselector.view.list.pre

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.core.os.bundleOf
import androidx.navigation.Navigation
import com.zenvinia.driver.R
import com.zenvinia.driver.orderselector.model.Poi
import com.zenvinia.driver.orderselector.model.Route
import com.zenvinia.driver.pages.base.BaseRawActivity
import java.io.Serializable

class ReserveFilterResultActivity : BaseRawActivity() {
    companion object {
        fun startWithRoute(context: Context, route: Route) {
            val intent = Intent(context, ReserveFilterResultActivity::class.java)
            // Stored as Serializable under "route" and read back with get in onCreate, so the keys
            // must match.
            intent.putExtra("route", route as Serializable)
            context.startActivity(intent)
        }

        fun startWithPois(context: Context, startPoi: Poi, endPoi: Poi) {
            val intent = Intent(context, ReserveFilterResultActivity::class.java)
            intent.putExtra("fromPoi", startPoi as Parcelable)
            intent.putExtra("toPoi", endPoi as Parcelable)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        paused = false
        firstLocation = BaseRawActivity.Config.Builder(BaseRawActivity.Config.getDefault()).setEnabled(true).build()
        setContentView(R.layout.activity_filter_result)

        val route = (intent.extras?.get("route") as? Route)
        // When a route is present its startPoi wins over any fromPoi extra; with neither, startPoi
        // is null. endPoi follows the same rule.
        val startPoi = route?.startPoi ?: intent.extras?.get("fromPoi") as? Poi
        val endPoi = route?.endPoi ?: intent.extras?.get("toPoi") as? Poi
        // putSerializable writes route again under the same key, replacing the value bundleOf
        // stored.
        val args = bundleOf("route" to route, "fromPoi" to startPoi, "toPoi" to endPoi).apply {
            putSerializable("route", route)
        }
        // The args become the arguments of the graph's start destination.
        Navigation.findNavController(this, R.id.nav_host).setGraph(R.navigation.filter_result_nav_graph, args)
    }
}
