/*
 * Start-off button built on HomeStartOffView's text animation and bound to the hosting
 * FragmentActivity's lifecycle rather than to window attach. Its constructor registers a lifecycle
 * observer, a CarStatusManager listener and a broadcast receiver, and ON_DESTROY removes all
 * three. Going online or a start-off broadcast starts the animation and disables the view; going
 * off resets it and enables the view. Clicks start off through ApiManager, and the texts and text
 * size depend on whether the panelState preference is empty.
 */
package com.zenvinia.driver.pages.homepage.component.mainview.widgets.bottom

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.didi.sdk.business.api.ApiManager
import com.didi.sdk.foundation.tools.BroadcastUtils
import com.didi.sdk.tpush.manager.TPushManager
import com.zenvinia.driver.R
import com.zenvinia.driver.carstatus.CarStatusManager
import com.zenvinia.driver.config.SettingPreferences
import com.zenvinia.driver.util.ClickUtil
import com.zenvinia.driver.util.StringUtils
import com.zenvinia.driver.util.TrackUtil

class HomeStartOffBtn @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HomeStartOffView(context, attrs, defStyleAttr), View.OnClickListener, LifecycleObserver,
    CarStatusManager.CarStatusListener, HomeStartOffView.TextAnimListener {
    /**
     * Declared before init because property initializers and init blocks run in source order, and
     * init registers this receiver.
     */
    private val statusReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "action_start_off_success" -> showButton(true)
                "action_car_status_off" -> hideButton(true)
                "action_link_state_online" -> {
                    // Refreshes the text on every link-online event, but shows the button only
                    // when CarStatusManager also reports online.
                    updateText()
                    if (CarStatusManager.getInstance().isOnline()) {
                        showButton(true)
                    }
                }
            }
        }
    }

    private lateinit var lifecycle: Lifecycle

    init {
        // Any other context, including a wrapper around an activity, makes construction throw.
        if (context is FragmentActivity) {
            lifecycle = context.lifecycle
            lifecycle.addObserver(this)
        } else throw IllegalArgumentException("The type of context must be FragmentActivity.")

        super.setOnClickListener(this)
        setTextAnimListener(this)
        CarStatusManager.getInstance().addListener(this)
        BroadcastUtils.register(
            statusReceiver,
            listOf(
                "action_start_off_success",
                "action_car_status_off",
                "action_link_state_online",
            )
        )
        if (CarStatusManager.getInstance().isOnline()) {
            showButton(true)
        } else {
            hideButton(true)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        if (CarStatusManager.getInstance().isOnline()) {
            playFinalAnimation()
        } else {
            reset(false)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        // Only an animation still in progress is reset when the activity stops.
        if (isBeingPerformed) {
            reset(false)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    override fun onDestroy() {
        lifecycle.removeObserver(this)
        BroadcastUtils.unregister(statusReceiver)
        CarStatusManager.getInstance().removeListener(this)
        super.onDestroy()
    }

    override fun onClick(v: View?) {
        // The tracking call below runs even for clicks dropped as too fast.
        if (!ClickUtil.isFastClick()) {
            ApiManager.getInstance().startOff()
        }
        TrackUtil.trackStartOffClick()
    }

    // Clicks are always handled by this button itself
    @Throws(UnsupportedOperationException::class)
    override fun setOnClickListener(l: View.OnClickListener?) {
        throw UnsupportedOperationException("")
    }

    override fun getEnterText() = resources.getString(
        when (StringUtils.isEmpty(SettingPreferences.getInstance().panelState)) {
            false -> R.string.tip_send_order_real_car_tapaction
            true -> R.string.tip_send_order_taxi_taparction
        }
    )

    override fun getTextSize() = resources.getDimensionPixelSize(
        when (StringUtils.isEmpty(SettingPreferences.getInstance().panelState)) {
            false -> R.dimen.sw_101
            true -> R.dimen.sw_134
        }
    ).toFloat()

    override fun getExitText() = resources.getString(R.string.tip_send_order_real_car_mobile)

    override fun showButton(show: Boolean) {
        if (show) {
            // The text is refreshed only while TPushManager reports a connection; the animation
            // starts either way.
            if (TPushManager.getInstance().isConnected) updateText()
            startAnimation()
            this@HomeStartOffBtn.isEnabled = false
        }
    }

    override fun hideButton(hide: Boolean) {
        if (hide) {
            reset(false)
            // isEnabled is set opposite to showButton: the view is enabled while hidden and
            // disabled while its animation shows.
            this@HomeStartOffBtn.isEnabled = true
        }
    }
}
