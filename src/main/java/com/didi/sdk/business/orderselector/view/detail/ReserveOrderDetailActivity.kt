/*
 * Opens a reserve order's detail. launch packs the source, order id, push token, route and travel
 * ids into an intent. onCreate copies them into the activity-scoped ReserveOrderDetailViewModel
 * before the layout is set. The navigation host is created only on a fresh start and gets the
 * source as its argument. After recreation the fragment manager brings back the existing host.
 */
package com.didi.sdk.business.orderselector.view.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import com.didi.sdk.business.api.AppContextProvider
import com.didi.sdk.business.orderselector.R
import com.didi.sdk.business.orderselector.view.detail.detail.ReserveOrderDetailFragment
import com.didi.sdk.business.view.BaseRawActivity

/**
 * Host of a reserve order's detail (ReserveOrderDetailFragment) and of the recommended orders after
 * a grab, in one navigation graph. Opened from the reserve lists, a grab and the deep link
 * orderpick/reservedetail/tograb (OrderSelectorServiceImpl.open).
 */
class ReserveOrderDetailActivity : BaseRawActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a source extra the page counts as opened from the order selector. The value is
        // an ordinal, so it follows the Source enum's declaration order.
        val source = intent.getIntExtra(EXTRA_SOURCE, ReserveOrderDetailFragment.Source.ORDER_SELECTOR.ordinal)
        ViewModelProvider(this).get(ReserveOrderDetailViewModel::class.java).apply {
            productId = intent.getStringExtra(EXTRA_TRAVEL_ID)
            // A missing oid becomes an empty string, because the model's orderId is non-null.
            orderId = intent.getStringExtra(EXTRA_OID) ?: ""
            routeId = intent.getStringExtra(EXTRA_ROUTE_ID)
            navSource = source
            // This runs on every onCreate, recreation included, and always uses the intent's
            // values. The push token is passed to configure but is not stored here.
            configure(this@ReserveOrderDetailActivity, productId, orderId, intent.getStringExtra(EXTRA_PUSH_TOKEN), routeId, source)
        }
        setContentView(R.layout.activity_reserve_order_detail)
        // Skipped on recreation, so the restored host is not replaced by a new one.
        if (savedInstanceState == null) {
            val host = NavHostFragment.create(R.xml.reserve_order_detail_nav_graph, bundleOf(EXTRA_SOURCE to source))
            supportFragmentManager.beginTransaction()
                .replace(R.id.nav_host, host)
                .setPrimaryNavigationFragment(host)
                .commit()
        }
    }

    companion object {
        private const val EXTRA_SOURCE = "source"
        private const val EXTRA_OID = "oid"
        private const val EXTRA_PUSH_TOKEN = "push_token"
        private const val EXTRA_ROUTE_ID = "route_id"
        private const val EXTRA_TRAVEL_ID = "travel_id"

        /**
         * Opens the detail of order [oid]. [source] is a ReserveOrderDetailFragment.Source ordinal;
         * a null context opens it from the application context.
         */
        @JvmStatic
        @JvmOverloads
        fun launch(source: Int, context: Context?, oid: String?, pushToken: String? = null,
                   routeId: String? = null, travelId: String? = null) {
            // With neither a given context nor an application context, nothing opens.
            val ctx = context ?: AppContextProvider.getInstance().context ?: return
            val intent = Intent(ctx, ReserveOrderDetailActivity::class.java)
                .putExtra(EXTRA_SOURCE, source)
                .putExtra(EXTRA_OID, oid)
                .putExtra(EXTRA_PUSH_TOKEN, pushToken)
                .putExtra(EXTRA_ROUTE_ID, routeId)
                .putExtra(EXTRA_TRAVEL_ID, travelId)
            // A non-activity context needs FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
            if (ctx !is android.app.Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            ctx.startActivity(intent)
        }
    }
}
