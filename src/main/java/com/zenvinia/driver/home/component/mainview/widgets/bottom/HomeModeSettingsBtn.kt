/*
 * Shows a settings button that opens the mode settings page when tapped. Its visibility has two
 * writers. The shared mode-settings LiveData can show or hide it, while the online-state callbacks
 * and the forced-refresh broadcast only ever show it. Whichever fires last decides. All three
 * subscriptions are made on attach and dropped on detach.
 */
package com.zenvinia.driver.home.component.mainview.widgets.bottom

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import com.didi.sdk.business.api.ModeSettingsService
import com.didi.sdk.business.api.OnlineStateService
import com.didi.sdk.business.api.OnlineStateServiceProvider
import com.didi.sdk.foundation.tools.ResUtils
import com.didi.sdk.foundation.tools.SafeBroadcastRegistrar
import com.didi.sdk.tools.utils.ClickThrottle
import com.zenvinia.driver.R
import com.zenvinia.driver.home.HomePageManager
import com.zenvinia.driver.util.AnalyticsTracker

class HomeModeSettingsBtn @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0)
    : HomeBottomBtn(context, attributeSet, defStyle), View.OnClickListener, LifecycleObserver, Observer<Any?>,
        OnlineStateServiceProvider.OnlineStateListener {

    init {
        super.setOnClickListener(this)
        setContent(R.drawable.cx_home_control_setting, ResUtils.getString(R.string.setting))
    }

    override fun onChanged(t: Any?) {
        // A non-Boolean value would fail the cast; null is passed through and ignored by
        // updateVisibility.
        updateVisibility(t as Boolean?)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        HomePageManager.getModeSettingsVisibleLiveData().observeForever(this)
        OnlineStateService.getInstance().addOnlineStateListener(this)
        registerStateReceiver()
    }

    override fun onDetachedFromWindow() {
        HomePageManager.getModeSettingsVisibleLiveData().removeObserver(this)
        OnlineStateService.getInstance().removeOnlineStateListener(this)
        unregisterStateReceiver()
        super.onDetachedFromWindow()
    }

    /**
     * Throws for callers; init registers the button itself through super.setOnClickListener, which
     * bypasses this override.
     */
    override fun setOnClickListener(l: View.OnClickListener?) {
        throw UnsupportedOperationException("")
    }

    override fun onClick(v: View?) {
        if (ClickThrottle.isFastClick()) {
            return
        }
        AnalyticsTracker.trackHomeOrderFilterClick()
        ModeSettingsService.getInstance().showSettingsPage()
    }

    /**
     * This overrides a false from the LiveData: for example, the LiveData hides the button, then
     * an online callback makes it visible again.
     */
    override fun onOnline(force: Boolean, bundle: Bundle?) {
        visibility = View.VISIBLE
    }

    /**
     * Going offline leaves visibility as it is.
     */
    override fun onOffline(force: Boolean, bundle: Bundle?) {}

    //监听强制刷新出车状态命令
    private fun registerStateReceiver() {
        SafeBroadcastRegistrar.registerActions(stateReceiver, "action_link_state_online")
    }

    /**
     * Declared after the init block and initialised in that order, so it exists only after
     * construction; it is first registered on attach.
     */
    private var stateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if ("action_link_state_online" == intent?.action) {
                if (OnlineStateService.getInstance().isOnline()) {
                    visibility = View.VISIBLE
                }
            }
        }
    }

    fun updateVisibility(expanded: Boolean?) {
        // null leaves the current visibility unchanged.
        expanded ?: return
        visibility = if (expanded) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    private fun unregisterStateReceiver() {
        try {
            SafeBroadcastRegistrar.unregister(stateReceiver)
        } catch (exception: Throwable) {
        }
    }
}
