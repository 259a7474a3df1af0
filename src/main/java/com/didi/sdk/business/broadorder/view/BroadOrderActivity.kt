/*
 * Hosts the broad order page, which shows one order fragment at a time. start() launches it in a
 * new task without animation and records whether the app was in the background, and onNewIntent
 * refreshes that flag on a later start. onCreate subscribes the activity to the view model's order
 * LiveData, and each emitted order goes through showBroadOrder, which picks the assign or grab
 * fragment only once per instance. Fragments can then swap other pages into the same container
 * through forwardPage. The back key is swallowed, and onDestroy tells BroadOrderManager that the
 * page is hidden.
 */
package com.didi.sdk.business.broadorder.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.didi.sdk.business.api.AppContextProvider
import com.didi.sdk.business.api.Logger2
import com.didi.sdk.business.api.broadorder.BroadOrderServiceProvider
import com.didi.sdk.business.broadorder.BroadOrderManager
import com.didi.sdk.business.broadorder.BroadOrderTracker
import com.didi.sdk.business.broadorder.model.BroadOrder
import com.didi.sdk.business.broadorder.view.show.BaseBroadOrderFragment
import com.didi.sdk.business.broadorder.view.show.BroadAssignOrderShowFragment
import com.didi.sdk.business.broadorder.view.show.BroadGrabOrderShowFragment
import com.didi.sdk.business.view.BaseRawActivity
import com.didi.sdk.tools.utils.AndroidUtil

@BroadOrderServiceProvider.OrderFiltering(policy = BroadOrderServiceProvider.OrderFilteringPolicy.DISCARD)
class BroadOrderActivity : BaseRawActivity(), Observer<BroadOrder> {
    /**
     * Holds whether the app was in the background when the launch intent was built; it is passed
     * to the open-page tracker on every open.
     */
    private var isOpenFromBackground = false
    /**
     * Set once by showBroadOrder and never cleared in this class, so each activity instance shows
     * at most one order page and later orders are ignored.
     */
    private var currentFragment: BaseBroadOrderFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        transparentStatusBar = false
        activityConfig = BaseRawActivity.ActivityConfig.Builder().setColor(R.color.null_transparent).build()

        // The flag is read here and read again from each new intent in onNewIntent.
        isOpenFromBackground = intent.getBooleanExtra(EXTRA_NAME_OPEN_FROM_BACKGROUND, false)
        setContentView(R.layout.bds_business_broad_order_activity)

        // The view model is scoped to this activity, and this activity is the lifecycle owner, so
        // onChanged only runs while the activity is started.
        val viewModel = ViewModelProviders.of(this).get(BroadOrderViewModel::class.java)
        viewModel.getOrderLiveData().observe(this, this)

        Logger2.getInstance().info("BroadOrderActivity -- > onCreate")

        BroadOrderTracker.events.openPage(isOpenFromBackground)
    }

    /**
     * Runs when a running instance is started again; only the flag and tracking are refreshed, and
     * the page already shown stays.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Logger2.getInstance().info("BroadOrderActivity -- > onNewIntent")
        isOpenFromBackground = intent.getBooleanExtra(EXTRA_NAME_OPEN_FROM_BACKGROUND, false)
        BroadOrderTracker.events.openPage(isOpenFromBackground)
    }

    /**
     * Not calling super means the back key never finishes this activity.
     */
    override fun onBackPressed() {
        // Ignore back pressed.
        Logger2.getInstance().debug("BroadOrderActivity -> onBackPressed")
    }

    override fun onDestroy() {
        super.onDestroy()
        // The manager is notified after super.onDestroy, whatever the reason for destruction.
        BroadOrderManager.getInstance().onOrderPageHidden()
    }

    /**
     * Called by the LiveData; t is null when the order cache is empty.
     */
    override fun onChanged(t: BroadOrder?) {
        showBroadOrder(t)
    }

    fun showBroadOrder(order: BroadOrder?) {
        // Check if the order cache is empty.
        if (order == null) {
            Logger2.getInstance().debug("BroadOrderActivity -> Cancel show broad order. (empty order cache)")
            return
        }

        // Check if there is an existing page.
        if (currentFragment != null) {
            Logger2.getInstance().debug("BroadOrderActivity -> Cancel show broad order. (there is page already)")
            return
        }

        // Show pages based on order type.
        currentFragment = if (order.isFlagged()) BroadAssignOrderShowFragment() else BroadGrabOrderShowFragment()
        supportFragmentManager.beginTransaction()
                .replace(R.id.fl_container, currentFragment!!)
                .commit()
    }

    /**
     * Replaces the container used by showBroadOrder but leaves currentFragment unchanged, so new
     * orders are still refused. An already added fragment is skipped, and a failing commit is only
     * logged.
     */
    fun forwardPage(fragment: Fragment) {
        if (fragment.isAdded) {
            Logger2.getInstance().debug("BroadOrderActivity -> Cancel forward page. (has added already)")
            return
        }
        try {
            Logger2.getInstance().debug("BroadOrderActivity -> forward $fragment")
            supportFragmentManager.beginTransaction()
                    .replace(R.id.fl_container, fragment)
                    .commit()
        } catch (e: Exception) {
            Logger2.getInstance().debug("BroadOrderActivity -> Failed to forward page. $fragment, ${e.localizedMessage}")
        }
    }

    companion object {
        private const val EXTRA_NAME_OPEN_FROM_BACKGROUND = "IS_OPEN_FROM_BACKGROUND"

        @JvmStatic
        fun start(context: Context?) {
            // A null context falls back to the app context; FLAG_ACTIVITY_NEW_TASK is needed
            // because that context need not be an activity.
            val actualContext = context ?: AppContextProvider.getInstance().context
            if (actualContext == null) {
                Logger2.getInstance().debug("BroadOrderActivity -> Cancel to start broad order page. (context is null)")
                return
            }
            val intent = Intent(actualContext, BroadOrderActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            // Background state is measured here at launch time and carried to the page as an
            // extra.
            intent.putExtra(EXTRA_NAME_OPEN_FROM_BACKGROUND, AndroidUtil.AppStateUtil.isAppInBackground(actualContext))
            // Any Throwable from starting is logged and not rethrown.
            try {
                actualContext.startActivity(intent)
            } catch (e: Throwable) {
                Logger2.getInstance().error("BroadOrderActivity -> Failed to start broad order page. ", e)
            }
        }
    }
}
