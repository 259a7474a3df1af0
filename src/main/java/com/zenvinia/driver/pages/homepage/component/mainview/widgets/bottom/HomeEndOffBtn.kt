/*
 * Off-duty button that is visible while the driver is online and gone once they go off. It follows
 * status through a CarStatusManager listener and a broadcast receiver, both registered on attach
 * and removed on detach. A click sends the off-duty action through ApiManager.
 */
package com.zenvinia.driver.pages.homepage.component.mainview.widgets.bottom

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import androidx.lifecycle.LifecycleObserver
import com.didi.sdk.business.api.ApiActions
import com.didi.sdk.business.api.ApiManager
import com.didi.sdk.foundation.tools.BroadcastUtils
import com.zenvinia.driver.R
import com.zenvinia.driver.carstatus.CarStatusManager
import com.zenvinia.driver.orderselector.view.DimenUtil
import com.zenvinia.driver.util.ClickUtil
import com.zenvinia.driver.util.TrackUtil

class HomeEndOffBtn @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HomeBottomBtn(
    context, attrs, defStyleAttr
), View.OnClickListener, LifecycleObserver, CarStatusManager.CarStatusListener {

    init {
        // Calls the base implementation directly because this class's own setOnClickListener
        // override throws.
        super.setOnClickListener(this)
        // Runs after the base init, so this icon and caption replace any set in XML.
        setContent(R.drawable.bt_home_end_off, DimenUtil.getString(R.string.off_duty))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        CarStatusManager.getInstance()
            .addListener(this)
        registerReceiver()

        // Sets the starting visibility from the current online state rather than waiting for a
        // broadcast.
        if (CarStatusManager.getInstance().isOnline()) {
            showButton(true)
        } else {
            hideButton(true)
        }
    }

    override fun onDetachedFromWindow() {
        // Tears down in the reverse order of onAttachedToWindow.
        unregisterReceiver()
        CarStatusManager.getInstance()
            .removeListener(this)
        super.onDetachedFromWindow()
    }

    override fun onClick(v: View?) {
        // Drops clicks that ClickUtil judges too close to the previous one, so the off-duty action
        // is not sent twice.
        if (ClickUtil.isFastClick()) {
            return
        }
        TrackUtil.trackEndOffClick()
        ApiManager.getInstance()
            .execute(ApiActions.Driver.endOffAction())
    }

    // Clicks are always handled by this button itself
    @Throws(UnsupportedOperationException::class)
    override fun setOnClickListener(l: View.OnClickListener?) {
        throw UnsupportedOperationException("")
    }

    /**
     * Only a true argument changes anything, and false leaves visibility as it is; showButton
     * follows the same rule.
     */
    override fun hideButton(hide: Boolean) {
        if (hide) visibility = GONE
    }

    override fun showButton(show: Boolean) {
        if (show) visibility = VISIBLE
    }

    private fun registerReceiver() {
        BroadcastUtils.register(
            statusReceiver,
            listOf(
                "action_start_off_success",
                "action_car_status_off",
                "action_link_state_online",
            )
        )
    }

    private fun unregisterReceiver() {
        // Any exception from unregistering is caught and discarded, so detaching cannot fail here.
        kotlin.runCatching { BroadcastUtils.unregister(statusReceiver) }
    }

    private val statusReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A link-online event shows the button only when CarStatusManager also reports online;
            // otherwise the current visibility is kept.
            when (intent.action) {
                "action_start_off_success" -> showButton(true)
                "action_car_status_off" -> hideButton(true)
                "action_link_state_online" -> if (CarStatusManager.getInstance()
                        .isOnline()
                ) {
                    showButton(true)
                }
            }
        }
    }
}
