/*
 * Drives the go-online control. A tap asks the online-state service to start, after which the view
 * plays its parent's animation and disables itself until the service reports offline. It also
 * supplies the parent's text-animation steps. Its subscriptions are tied to the hosting
 * FragmentActivity's lifecycle rather than to window attach and detach, so registration happens in
 * init and release in ON_DESTROY. Lifecycle events replay or reset the animation to match the
 * current online state.
 */
package com.zenvinia.driver.home.component.mainview.widgets.bottom

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.didi.sdk.business.api.ModeSettingsService
import com.didi.sdk.business.api.OnlineStateService
import com.didi.sdk.business.api.OnlineStateServiceProvider
import com.didi.sdk.business.api.push.PushService
import com.didi.sdk.foundation.tools.SafeBroadcastRegistrar
import com.didi.sdk.tools.utils.ClickThrottle
import com.didi.sdk.tools.utils.SpannableUtilsKt
import com.zenvinia.driver.R
import com.zenvinia.driver.util.AnalyticsTracker

class HomeStartOffBtn @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0)
    : HomeStartOffView(context, attributeSet, defStyle), View.OnClickListener, LifecycleObserver,
    OnlineStateServiceProvider.InitialStateListener, HomeStartOffView.TextAnimProvider {

    /**
     * Declared above the init block so it is initialised before init passes it to
     * registerStateReceiver.
     */
    private var stateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if ("action_link_state_online" == intent?.action) {
                // The text is refreshed on every matching broadcast, whether online or not.
                refreshText()
                if (OnlineStateService.getInstance().isOnline()) {
                    onOnline(false, null)
                }
            }
        }
    }

    private val lifecycle by lazy {
        // Constructing the view with any context that is not itself a FragmentActivity, such as a
        // wrapping context, throws here and in init.
        if (context is FragmentActivity) {
            (context as FragmentActivity).lifecycle
        } else {
            throw IllegalArgumentException("The type of context must be FragmentActivity.")
        }
    }

    /**
     * When isBlankText is true for the mode name, the first greeting resource is used, otherwise
     * the _with_no_night_switcher variant; startStepTwo picks its offset by the same test.
     */
    override fun startStepOne(): String = resources.getString(if (SpannableUtilsKt.isBlankText(ModeSettingsService.getInstance().settings.modeName)) {
        R.string.cx_home_start_off_greet_line1
    } else {
        R.string.cx_home_start_off_greet_line1_with_no_night_switcher
    })

    override fun startStepTwo(): Float = resources.getDimensionPixelSize(if (SpannableUtilsKt.isBlankText(ModeSettingsService.getInstance().settings.modeName)) {
        R.dimen.cx_home_start_off_greet_line1_offset
    } else {
        R.dimen.cx_home_start_off_greet_line1_offset_with_no_night_switcher
    }).toFloat()

    override fun startStepThree(): String = resources.getString(R.string.cx_home_control_panel_start_off)

    init {
        if (context is FragmentActivity) {
            lifecycle.addObserver(this)
            super.setOnClickListener(this)
            setTextAnimListener(this)
        } else {
            throw IllegalArgumentException("The type of context must be FragmentActivity.")
        }
        OnlineStateService.getInstance().addOnlineStateListener(this)
        registerStateReceiver()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // On resume the animation is brought in line with the state: online jumps to the end
        // phase, offline resets.
        if (OnlineStateService.getInstance().isOnline()) {
            playEndPhase()
        } else {
            resetAnimations(false)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        if (isBeingPerformed) {
            resetAnimations(false)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    override fun onDestroy() {
        lifecycle.removeObserver(this)
        unregisterStateReceiver()
        OnlineStateService.getInstance().removeOnlineStateListener(this)
        super.onDestroy()
    }

    override fun setOnClickListener(l: OnClickListener?) {
        throw UnsupportedOperationException("")
    }


    override fun onClick(v: View?) {
        if (!ClickThrottle.isFastClick()) {
            OnlineStateService.getInstance().startOff()
        }
        // The analytics event is recorded for every tap, including ones the throttle drops.
        AnalyticsTracker.trackHomeOnlineClick()
    }

    //监听强制刷新出车状态命令
    private fun registerStateReceiver() {
        SafeBroadcastRegistrar.registerActions(stateReceiver, "action_link_state_online")
    }

    private fun unregisterStateReceiver() {
        SafeBroadcastRegistrar.unregister(stateReceiver)
    }

    override fun onOnline(force: Boolean, bundle: Bundle?) {
        if (PushService.getInstance().isConnected()) {
            refreshText()
        }
        startAnimation()
        // Disabling stops further taps while online; onOffline re-enables the view.
        isEnabled = false
    }

    override fun onOffline(force: Boolean, bundle: Bundle?) {
        resetAnimations(false)
        isEnabled = true
    }
}
