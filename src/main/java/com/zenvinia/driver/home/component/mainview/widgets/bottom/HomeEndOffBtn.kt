/*
 * Shows a go-offline button that asks the online-state service to end the shift when tapped. The
 * service's callbacks make it visible while online and gone while offline. A broadcast can force
 * it visible again when the service reports online. The listener and receiver are registered on
 * attach and released on detach in reverse order.
 */
package com.zenvinia.driver.home.component.mainview.widgets.bottom

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import androidx.lifecycle.LifecycleObserver
import com.didi.sdk.business.api.OnlineStateService
import com.didi.sdk.business.api.OnlineStateServiceProvider
import com.didi.sdk.foundation.tools.ResUtils
import com.didi.sdk.foundation.tools.SafeBroadcastRegistrar
import com.didi.sdk.tools.utils.ClickThrottle
import com.zenvinia.driver.R
import com.zenvinia.driver.util.AnalyticsTracker

class HomeEndOffBtn @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0)
    : HomeBottomBtn(context, attributeSet, defStyle), View.OnClickListener, LifecycleObserver,
        OnlineStateServiceProvider.InitialStateListener {

    init {
        // The override below throws, so the button's own listener is set through super; any later
        // setOnClickListener call fails.
        super.setOnClickListener(this)
        // Replaces whatever icon and text the XML attributes set in the parent's init.
        setContent(R.drawable.cx_home_control_off, ResUtils.getString(R.string.cx_home_end_off_off))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        OnlineStateService.getInstance().addOnlineStateListener(this)
        registerStateReceiver()
    }

    override fun onDetachedFromWindow() {
        unregisterStateReceiver()
        OnlineStateService.getInstance().removeOnlineStateListener(this)
        super.onDetachedFromWindow()
    }

    override fun setOnClickListener(l: View.OnClickListener?) {
        throw UnsupportedOperationException("")
    }

    override fun onClick(v: View?) {
        // Repeated taps within the throttle window are dropped before tracking or ending.
        if (ClickThrottle.isFastClick()) {
            return
        }
        AnalyticsTracker.trackHomeOfflineClick()
        OnlineStateService.getInstance().endOff(OnlineStateServiceProvider.Params.createEndOffParams())
    }

    override fun onOnline(force: Boolean, bundle: Bundle?) {
        visibility = View.VISIBLE
    }

    override fun onOffline(force: Boolean, bundle: Bundle?) {
        visibility = View.GONE
    }

    //监听强制刷新出车状态命令
    private fun registerStateReceiver() {
        SafeBroadcastRegistrar.registerActions(stateReceiver, "action_link_state_online")
    }

    /**
     * Initialised after the init block runs, so it exists only once construction finishes; it is
     * first registered on attach.
     */
    private var stateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            // The broadcast can only make the button visible; it never hides it.
            if ("action_link_state_online" == intent?.action) {
                if (OnlineStateService.getInstance().isOnline()) {
                    onOnline(false, null)
                }
            }
        }
    }

    private fun unregisterStateReceiver() {
        try {
            SafeBroadcastRegistrar.unregister(stateReceiver)
        } catch (exception: Throwable) {
        }
    }
}
